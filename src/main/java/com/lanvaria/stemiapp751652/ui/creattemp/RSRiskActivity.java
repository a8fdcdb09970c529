/*
 * Shows a checklist of coded yes/no items for the patient named by the "pid" extra and saves the
 * answers back. onCreate picks one of three hard-coded lists from the "dCode" and "longTime"
 * extras, then builds the view and asks the presenter for saved answers to every code. The answers
 * come back in getDataSuccess, which copies saved ids onto the rows and ticks the matching rows.
 * The top bar's right button sends one "是" or "否" entry per row. The list, the adapter's check
 * list and the submitted data are all tied together by row index.
 */
package com.lanvaria.stemiapp751652.ui.creattemp;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.adapter.RsRiskAdapter;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.DataBeanNoId;
import com.lanvaria.stemiapp751652.bean.InfoBasicReq;
import com.lanvaria.stemiapp751652.bean.QueryDataResp;
import com.lanvaria.stemiapp751652.bean.RSRisk;
import com.lanvaria.stemiapp751652.bean.UserInfoBean;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;
import com.lanvaria.stemiapp751652.widget.TopBar;

import java.util.LinkedList;
import java.util.List;

public class RSRiskActivity extends MvpActivity<PatientCreatePresenter> implements BaseView {
    /**
     * Single source of rows. The adapter gets this same instance, and query, the response handler
     * and the submit listener all index into it, so position i here must match position i in the
     * adapter's check list.
     */
    private List<RSRisk> list;

    private TopBar topbar;
    private RecyclerView rv;
    private RsRiskAdapter mAdapter;
    private String pid;
    private String dCode;
    private String longTime = "";

    /**
     * Twelve items, used only when dCode is "D001".
     */
    private void initList() {
        list = new LinkedList<>();
        list.add(new RSRisk("COM_I045", "严重的持续性胸痛发作≥30分钟，症状不缓解"));
        list.add(new RSRisk("COM_I046", "相邻2个或两个以上导联T波增高增宽，ST-T融合抬高"));
        list.add(new RSRisk("COM_I047", "起病时间<12小时，年龄<75岁,无溶栓禁忌证者"));
        list.add(new RSRisk("COM_I048", "患者年龄≥75岁，经慎重权衡缺血/出血利弊后考虑减量或半量溶栓治疗"));
        list.add(new RSRisk("COM_I049", "发病时间已达12~24小时，仍有进行性缺血性胸痛或血流动力学不稳定"));
        list.add(new RSRisk("COM_I050", "患者和（或）家属同意签署知情同意书"));
        list.add(new RSRisk("COM_I051", "既往有脑出血、出血性卒中或蛛网膜下腔出血史者"));
        list.add(new RSRisk("COM_I052", "怀疑有主动脉夹层动脉瘤、感染性心内膜炎，不能排除前述诊断者"));
        list.add(new RSRisk("COM_I053", "4周内有出血、外伤和内脏手术史（包括活体组织检查），或明确目前有活动性消化道溃疡病患者"));
        list.add(new RSRisk("COM_I054", "3个月内的严重头部闭合性创伤或面部创伤者"));
        list.add(new RSRisk("COM_I055", "经扩容及使用血管活性药物无效的心源性休克或严重左心衰竭"));
        list.add(new RSRisk("COM_I056", "高血压病患者经积极降压治疗后，血压仍≥180/110mmHg者"));
    }
/**
 * Twenty-seven entries. The rows coded COM_I054, COM_I055 and COM_I056 hold heading text, yet
 * nothing sets them apart, so they are queried, ticked and submitted like any other item.
 */
private void initStrokeList(){
    list = new LinkedList<>();
        list.add(new RSRisk("COM_I054", "溶栓适应症"));
        list.add(new RSRisk("COM_I068", "有缺血性卒中导致的神经功能缺损症状"));
        list.add(new RSRisk("COM_I069", "症状出现< 3小时 "));
        list.add(new RSRisk("COM_I070", "年龄≥18岁 "));
        list.add(new RSRisk("COM_I071", "患者或家属签署知情同意书 "));
        list.add(new RSRisk("COM_I055", "溶栓禁忌症"));
        list.add(new RSRisk("COM_I072", "近3个月有重大头颅外伤史或卒中史"));
        list.add(new RSRisk("COM_I073", "可疑蛛网膜下腔出血 "));
        list.add(new RSRisk("COM_I074", "近一周内有不易压迫止血部位的动脉穿刺"));
        list.add(new RSRisk("COM_I075", "既往颅内出血"));
        list.add(new RSRisk("COM_I076", "颅内肿瘤，动静脉畸形，动脉瘤"));
        list.add(new RSRisk("COM_I077", "近期有颅内或椎管内手术"));
        list.add(new RSRisk("COM_I078", "血压升高：收缩压≥180mmHg, 或舒张压≥100mmHg"));
        list.add(new RSRisk("COM_I079", "活动性内出血"));
        list.add(new RSRisk("COM_I080", "急性出血倾向"));
        list.add(new RSRisk("COM_I081", "48小时内接受肝素治疗（APTT超出正常范围上限）"));
        list.add(new RSRisk("COM_I082", "已口服抗凝药者INR>1.7或PT>15S"));
        list.add(new RSRisk("COM_I083", "目前正在使用凝血酶抑制剂或Xa 因子抑制剂，各种敏感的实验室检查异常（如APTT，INR，血小板计数、ECT；TT或恰当的Xa因子活性测定等）"));
        list.add(new RSRisk("COM_I084", "血糖<2.7mmol/L "));
        list.add(new RSRisk("COM_I085", "CT提示多脑叶梗死（低密度影>1/3大脑半球）"));
        list.add(new RSRisk("COM_I056", "溶栓相对禁忌症"));
        list.add(new RSRisk("COM_I086", "轻型卒中或症状快速改善的卒中"));
        list.add(new RSRisk("COM_I087", "妊娠"));
        list.add(new RSRisk("COM_I088", "痫性发作后出现的神经功能损害症状"));
        list.add(new RSRisk("COM_I089", "近两周内有大型外科手术或严重创伤"));
        list.add(new RSRisk("COM_I090", "近3周内有胃肠或泌尿系统出血"));
        list.add(new RSRisk("COM_I091", "近三个月内有心肌梗死史"));
}
/**
 * Thirty-one entries, chosen when a "longTime" extra is present. It keeps the same three heading
 * codes as the shorter list, uses COM_I141 to COM_I164 for the items the two lists share, and adds
 * four more at the end.
 */
private void initLongStrokeList(){
    list = new LinkedList<>();
        list.add(new RSRisk("COM_I054", "溶栓适应症"));
        list.add(new RSRisk("COM_I141", "有缺血性卒中导致的神经功能缺损症状"));
        list.add(new RSRisk("COM_I142", "症状持续3-4.5小时"));
        list.add(new RSRisk("COM_I143", "年龄≥18岁 "));
        list.add(new RSRisk("COM_I144", "患者或家属签署知情同意书 "));
        list.add(new RSRisk("COM_I055","溶栓禁忌症"));
        list.add(new RSRisk("COM_I145", "近3个月有重大头颅外伤史或卒中史"));
        list.add(new RSRisk("COM_I146", "可疑蛛网膜下腔出血 "));
        list.add(new RSRisk("COM_I147", "近一周内有不易压迫止血部位的动脉穿刺"));
        list.add(new RSRisk("COM_I148", "既往颅内出血"));
        list.add(new RSRisk("COM_I149", "颅内肿瘤，动静脉畸形，动脉瘤"));
        list.add(new RSRisk("COM_I150", "近期有颅内或椎管内手术"));
        list.add(new RSRisk("COM_I151", "血压升高：收缩压≥180mmHg, 或舒张压≥100mmHg"));
        list.add(new RSRisk("COM_I152", "活动性内出血"));
        list.add(new RSRisk("COM_I153", "急性出血倾向"));
        list.add(new RSRisk("COM_I154", "48小时内接受肝素治疗（APTT超出正常范围上限）"));
        list.add(new RSRisk("COM_I155", "已口服抗凝药者INR>1.7或PT>15S"));
        list.add(new RSRisk("COM_I156", "目前正在使用凝血酶抑制剂或Xa 因子抑制剂，各种敏感的实验室检查异常（如APTT，INR，血小板计数、ECT；TT或恰当的Xa因子活性测定等）"));
        list.add(new RSRisk("COM_I157", "血糖<2.7mmol/L "));
        list.add(new RSRisk("COM_I158", "CT提示多脑叶梗死（低密度影>1/3大脑半球）"));
        list.add(new RSRisk("COM_I056", "溶栓相对禁忌症"));
        list.add(new RSRisk("COM_I159", "轻型卒中或症状快速改善的卒中"));
        list.add(new RSRisk("COM_I160", "妊娠"));
        list.add(new RSRisk("COM_I161", "痫性发作后出现的神经功能损害症状"));
        list.add(new RSRisk("COM_I162", "近两周内有大型外科手术或严重创伤"));
        list.add(new RSRisk("COM_I163", "近3周内有胃肠或泌尿系统出血"));
        list.add(new RSRisk("COM_I164", "近三个月内有心肌梗死史"));
        list.add(new RSRisk("COM_I165", "年龄>80岁"));
        list.add(new RSRisk("COM_I166", "严重卒中（NIHSS评分>25分）"));
        list.add(new RSRisk("COM_I167", "口服抗凝药（不考虑INR水平）"));
        list.add(new RSRisk("COM_I168", "有糖尿病和缺血性卒中病史"));
}

    /**
     * Builds one request per row code, in list order. The answers come back through getDataSuccess
     * with the queryData flag.
     */
    private void query() {
        List<InfoBasicReq> data = new LinkedList<>();
        for (int i = 0; i < list.size(); i++) {
            data.add(new InfoBasicReq(list.get(i).getCode()));
        }
        mPresenter.queryData(pid, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rs_risk_layout);
        pid = getIntent().getStringExtra("pid");
        dCode = getIntent().getStringExtra("dCode");
        longTime = getIntent().getStringExtra("longTime");
        // The intent must carry "dCode", because equals is called on it directly.
        if (dCode.equals("D001")){
            initList();
        }else {
            // Only null is tested here, so an empty "longTime" string still selects the long list.
            if (longTime!=null){
                initLongStrokeList();
            }else {
                initStrokeList();
            }
        }
        // Order matters: the list must exist before initView hands it to the adapter, and mAdapter
        // and topbar must exist before query and the docType check below use them.
        initView();
        query();
        // Doctor type 3 gets a read-only screen. The query response later calls
        // setChangable(docType != 3) again, and that keeps it false for this type.
        if (UserInfoBean.getInstance().getDocType() == 3) {
            topbar.getRightButton().setVisibility(View.GONE);
            mAdapter.setChangable(false);
        }
    }

    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this, this);
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        switch (flag) {
            case R.integer.patient_addupdate_data:
                // After a save succeeds, the screen closes.
                showToastRight("提交成功");
                finish();
                break;

            // For each row, a linear search through the response finds the first entry with the
            // same code. That entry's id is stored on the row so the next save updates it, and its
            // value "是" ticks the row; any other value, or no match, leaves it unticked. Example:
            // rows [A, B] and a response of [{B, "是", id 7}] give checkedPos [false, true], and B
            // gets id 7.
            case R.integer.queryData:
                List<Boolean> checkedPos = new LinkedList<>();
                QueryDataResp bean = (QueryDataResp) data;
                for (int i = 0; i < list.size(); i++) {
                    boolean haveSame = false;
                    for (int j = 0; j < bean.getData().size(); j++) {
                        if (bean.getData().get(j).getCode().equals(list.get(i).getCode())) {
                            // 有相同的code 修改listdata 并返回
                            list.get(i).setId(bean.getData().get(j).getId());
                            if (bean.getData().get(j).getValue().equals("是")) {
                                checkedPos.add(true);
                            } else {
                                checkedPos.add(false);
                            }
                            haveSame = true;
                            break;
                        }
                    }
                    //没找到
                    if (!haveSame) {
                        checkedPos.add(false);
                    }
                }
                //设置打钩
                mAdapter.setCheckList(checkedPos);
                //设置能否编辑
                if (bean.getData().size() == 0) {
                        mAdapter.setChangable(UserInfoBean.getInstance().getDocType() != 3);
                } else {
                    mAdapter.setChangable(UserInfoBean.getInstance().getDocType() != 3);
                }
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void getDataFailed(String msg) {
        showToastCross(msg);
    }


    private void initView() {
        rv = (RecyclerView) findViewById(R.id.rv);
        mAdapter = new RsRiskAdapter();
        // Starts locked, so rows can't be toggled before the saved answers load.
        mAdapter.setChangable(false);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(mAdapter);
        mAdapter.setmList(list);
        topbar = (TopBar) findViewById(R.id.topbar);
        //保存提交
        topbar.setRightButtonClickListener(new TopBar.RightButtonClickListener() {
            @Override
            public void onRightButtonClick(View v) {
                // Sends one entry per check-list position, paired with the list row at that index.
                // A row the query never matched sends the id its RSRisk was built with.
                List<DataBeanNoId> data = new LinkedList<>();
                List<Boolean> checkList = mAdapter.getCheckList();
                for (int i = 0; i < checkList.size(); i++) {
                    if (checkList.get(i)) {
                        data.add(new DataBeanNoId("是", list.get(i).getCode(), list.get(i).getId()));
                    } else {
                        data.add(new DataBeanNoId("否", list.get(i).getCode(), list.get(i).getId()));
                    }
                }
                // On success, getDataSuccess receives the patient_addupdate_data flag.
                mPresenter.addOrUppdateData(pid, data);
            }
        });
    }
}
