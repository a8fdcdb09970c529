/*
 * Holds string codes of the form COM_I plus three digits, duration constants in milliseconds and a
 * few mutable static values shared across the app. The final strings never change, while BASE_URL,
 * pid, TFCALL, phonenum and TIMETOTIME are plain statics, so any class can overwrite them and
 * every reader sees the last write.
 */
package com.lanvaria.stemiapp751652.bean;

public class Code {
    public static String BASE_URL = " http://service.example/hgc-mobile/";

    /**
     * Each code is compared as plain text, so a lookup depends on the exact string; names do not
     * follow the numeric order, e.g. SFZH is COM_I002 while XM is COM_I001.
     */
    public static final String SFZH = "COM_I002";//身份证号
    public static final String XM = "COM_I001";//姓名

    public static final String XB = "COM_I003";//性别
    public static final String NL = "COM_I004";//年龄
    public static final String ZS = "COM_I005";//主述
    public static final String SJ_FB = "COM_I006";//症状发病
    public static final String XL = "COM_I007";
    public static final String SSY = "COM_I008";//收缩压
    public static final String SZY = "COM_I009";//舒张压
    public static final String CP_Z_ZF = "COM_I010";
    public static final String CPS_Z_SZ = "COM_I011";
    public static final String CPS_Z_XZ = "COM_I012";
    public static final String CPS_Z_YQ = "COM_I013";
    public static final String CPS_Z_YS = "COM_I014";
    public static final String CPS_Z_YY = "COM_I015";
    public static final String CP_Y_ZF = "COM_I040";
    public static final String CPS_Y_SZ = "COM_I016";
    public static final String CPS_Y_XZ = "COM_I017";
    public static final String CPS_Y_YQ = "COM_I018";
    public static final String CPS_Y_YS = "COM_I019";
    public static final String CPS_Y_YY = "COM_I020";
    public static final String CPS_Y = "COM_I040";
    public static final String SJ_ZQKS = "COM_I026";
    public static final String SJ_ZQJS = "COM_I027";
    public static final String SJ_DDYY = "COM_I028";//到达医院时间
    public static final String SJ_RM = "COM_I029";
    public static final String SJ_RSJZ = "COM_I033";
    public static final String XGRSTJ = "COM_I035";
    public static final String CZRSTJ = "COM_I034";
    public static final String LYFS = "COM_I036";//来院方式
    public static final String ZYH = "COM_I037";//住院号
    public static final String LXDH = "COM_I038";//联系电话
    public static final String BS = "COM_I039";//病史
    public static final String PFJGJH = "COM_I041";
    public static final String FBLX = "COM_I042";//发病类型
    public static final String JJYY = "COM_I043";
    public static final String RSGY = "COM_I044";
    public static final String NIHSS = "COM_I030";

    /**
     * These four take consecutive codes COM_I182 to COM_I185, a start time and a signing time for
     * each of two paths.
     */
    public static final String RsStartKnowTime = "COM_I182";//溶栓开始知情时间
    public static final String RsSignTime = "COM_I183";//溶栓签字时间

    public static final String InStartKnowTime = "COM_I184";//介入开始知情时间
    public static final String InSignTime = "COM_I185";//介入签字时间

    /**
     * Five consecutive codes, COM_I187 to COM_I191, with inXdtTime placed after emXdtTime in
     * number.
     */
    public static final String inXdtTime = "COM_I188";
    public static final String emXdtTime = "COM_I187";
    public static final String emPttTime = "COM_I189";
    public static final String emPtt = "COM_I190";
    public static final String emCreDistance = "COM_I191";

    /**
     * Result codes run COM_I194 to COM_I197 in declaration order.
     */
    public static final String rsResult = "COM_I194";//溶栓治疗结果
    public static final String pciResult = "COM_I195";//急诊冠脉介入
    public static final String jmrsResult = "COM_I196";
    public static final String xgnResult = "COM_I197";//血管内介入
    /**
     * Starts as an empty string, so code that reads it before it is set gets "" rather than null.
     */
    public static String pid = "";//患者id

    public static final String NIHSS_SCORE = "COM_I058";//NIHSS 得分
    public static final String RS_FXPG = "COM_I057";//溶栓风险评估
    public static final String CT = "COM_I031";
    public static final String CTA = "COM_I032";

    public static final String BE_READY_PCI = "COM_I061";
    public static final String ED_Leave = "COM_I060";
    public static final String PCI_TIME = "COM_I059";
    public static final String EMT_Arrive_Time = "COM_I065";
    public static final String EMT_Leave_Time = "COM_I066";
    /**
     * The product is computed in int up to the last factor and then widened by 1000L:
     * 3*30*24*60*60 = 7,776,000 fits in int, and times 1000 it becomes 7,776,000,000 ms, which an
     * int could not hold.
     */
    public static final long three_month = 3 * 30 * 24 * 60 * 60 * 1000L;
    /**
     * Twice three_month: 15,552,000 s times 1000 gives 15,552,000,000 ms.
     */
    public static final long six_month = 6 * 30 * 24 * 60 * 60 * 1000L;
    /**
     * Uses 365 days rather than twelve 30-day months: 31,536,000,000 ms against 31,104,000,000 ms
     * for twelve of the a_month constant.
     */
    public static final long a_year = 365 * 24 * 60 * 60 * 1000L;
    /**
     * A fixed 30 days, 2,592,000,000 ms, so it does not track calendar month lengths; a_week is
     * 604,800,000 ms.
     */
    public static final long a_month = 30 * 24 * 60 * 60 * 1000L;
    public static final long a_week = 7 * 24 * 60 * 60 * 1000L;
    /**
     * A one-letter string rather than a boolean, so checks must compare the text, and any value
     * other than "T" or "F" matches neither state.
     */
    public static String TFCALL = "F";//是否已经开始拨打电话 T拨打  F未拨打
    /**
     * Starts empty and is writable from anywhere, like pid.
     */
    public static String phonenum = "";
    /**
     * Mutable long shared by every caller, starting at 0.
     */
    public static long TIMETOTIME = 0L;

    /**
     * These three take consecutive codes COM_I103 to COM_I105, while Two, Three and Four continue
     * at COM_I106.
     */
    public static final String oneA = "COM_I103";
    public static final String oneB = "COM_I104";
    public static final String oneC = "COM_I105";

    public static final String APTT = "COM_I101";
    public static final String PTT = "COM_I025";
    public static final String INR = "COM_I100";
    public static final String CREA = "COM_I102";

    public static final String HGB = "COM_I097";//血红蛋白
    public static final String PLT = "COM_I099";//血小板
    public static final String RuTang = "COM_I098";//乳糖

    public static final String Two = "COM_I106";
    public static final String Three = "COM_I107";
    public static final String Four = "COM_I108";

    public static final String FiveA = "COM_I109";
    public static final String FiveB = "COM_I110";
    public static final String SixA = "COM_I111";
    public static final String SixB = "COM_I112";
    public static final String Seven = "COM_I113";

    public static final String Eight = "COM_I114";
    public static final String Nine = "COM_I115";
    public static final String Ten = "COM_I116";

    public static final String Eleven = "COM_I117";
    /**
     * RR, SpO2 and body_weight take COM_I093 to COM_I095, below the codes declared just above
     * them.
     */
    public static final String RR = "COM_I093";
    public static final String SpO2 = "COM_I094";
    public static final String body_weight = "COM_I095";
    /**
     * Bracket takes COM_I137 even though it is listed among the COM_I12x codes.
     */
    public static final String Bracket = "COM_I137";
    public static final String TFXueGuanNei = "COM_I121";
    public static final String RSJL = "COM_I120";
    public static final String TFDongMai = "COM_I122";
    public static final String TFQuShuan = "COM_I123";
    public static final String TFZhiJia = "COM_I124";
    public static final String INDongMai = "COM_I125";
    public static final String INQuShuan = "COM_I126";
    public static final String INZhiJia = "COM_I127";
    public static final String EmResult = "COM_I128";
    public static final String EmResultReason = "COM_I129";
    public static final String rtPA = "COM_I130";
    public static final String puncture_time = "COM_I131";//穿刺时间
    public static final String radiography_time = "COM_I132";
    public static final String recanalization_time = "COM_I133";

    public static final String ops_finish_time = "COM_I134";//术毕时间
    public static final String Intra_arterial_thrombolysis = "COM_I135";//动脉内溶栓
    public static final String Mechanics_embolectomy = "COM_I136";//机械取栓
    public static final String ct_finish_time = "COM_I138";//ct完成时间
    public static final String em_start_time = "COM_I139";//造影开始时间
    public static final String em_finish_time = "COM_I140";//造影结束时间

    /**
     * The four FAST codes are consecutive, COM_I021 to COM_I024.
     */
    public static final String FAST_JL = "COM_I021";
    public static final String FAST_MT = "COM_I022";//FAST 面瘫
    public static final String FAST_WL = "COM_I023";//FAST 肢体无力
    public static final String FAST_YY = "COM_I024";//FAST 言语不清

    public static final String MRS = "COM_I118";//MRS 评分

    public static final String xt_diagnosis = "COM_I173";
    public static final String zz_diagnosis = "COM_I174";//最终诊断

    public static final String other_diagnosis = "COM_I180";
    public static final String myloc = "COM_I181";//定位

    public static final String cta_finish_time = "COM_I172";//CTA完成时间
    public static final String pci_ready_time = "COM_I171";//PCI准备时间

}
