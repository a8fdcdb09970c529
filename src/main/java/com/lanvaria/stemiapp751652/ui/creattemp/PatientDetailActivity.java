/*
 * Shows and edits one patient's emergency record. On each resume it asks the presenter for the
 * stored field values, score lists, chief complaint, vital signs, assist checks, transfer details,
 * image count, drill mode and emergency status. Replies come back through getDataSuccess with a
 * flag that picks how to fill the views; failures come back through getDataFailed. Edits from the
 * time pickers, the four yes/no switches and the NIHSS dialog are sent through addOrUppdateData,
 * and their reply returns to getDataSuccess as well. The status pes, together with the intent
 * flags and the user's docType, decides which rows and buttons are visible; later status replies
 * override the first layout chosen in onCreate. A Handler re-posts itself every second to run an
 * onset stopwatch, and the field saving tracks the switch whose listener is detached while its
 * save is under way.
 */
package com.lanvaria.stemiapp751652.ui.creattemp;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvaria.stemiapp751652.LocUploadService;
import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.adapter.ActionInChiefAdpter;
import com.lanvaria.stemiapp751652.adapter.CuZhongPingFenAdpter;
import com.lanvaria.stemiapp751652.adapter.VitalSignsV3_2Adpter;
import com.lanvaria.stemiapp751652.adapter.VitalSignsV3_ElistAdpter;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.AssistCheck;
import com.lanvaria.stemiapp751652.bean.BaseReq;
import com.lanvaria.stemiapp751652.bean.CuZhongPingFenResp;
import com.lanvaria.stemiapp751652.bean.CureResult;
import com.lanvaria.stemiapp751652.bean.DataBeanNoId;
import com.lanvaria.stemiapp751652.bean.InfoBasicReq;
import com.lanvaria.stemiapp751652.bean.OutTransfer;
import com.lanvaria.stemiapp751652.bean.PatientEmStatusResp;
import com.lanvaria.stemiapp751652.bean.PidInfoResp;
import com.lanvaria.stemiapp751652.bean.PositionResp;
import com.lanvaria.stemiapp751652.bean.PushInnerHostpital;
import com.lanvaria.stemiapp751652.bean.QueryCuZhongPingFenListResp;
import com.lanvaria.stemiapp751652.bean.QueryDataResp;
import com.lanvaria.stemiapp751652.bean.QueryImgsResp;
import com.lanvaria.stemiapp751652.bean.RoutePlanResult;
import com.lanvaria.stemiapp751652.bean.UserInfoBean;
import com.lanvaria.stemiapp751652.bean.VitalSigns;
import com.lanvaria.stemiapp751652.bean.getPatienDrillModel;
import com.lanvaria.stemiapp751652.bean.queryValueDomain;
import com.lanvaria.stemiapp751652.dialog.SelectPingFenDialog;
import com.lanvaria.stemiapp751652.dialog.SimpleNoteDialog;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;
import com.lanvaria.stemiapp751652.ui.mainpage.ActionInChiefActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.AuxiliaryCheckV3Activity;
import com.lanvaria.stemiapp751652.ui.mainpage.CSelect;
import com.lanvaria.stemiapp751652.ui.mainpage.DiagnosisActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.GlucoseActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.HospitalReferralActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.InHospitalFinishV3Activity;
import com.lanvaria.stemiapp751652.ui.mainpage.MedicalHistoryActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.MrsActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.NihssActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.PatientCpsssDetailActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.PatientCreateInfoActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.PatientCuZhongScoreActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.PatientFastDetailActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.PatientIdCardCameraActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.PatientPictureAddActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.TransferDetailActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.VitalSignsActivityV3;
import com.lanvaria.stemiapp751652.ui.mainpage.XiongTongZgzActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.ZuZhongZgzActivity;
import com.lanvaria.stemiapp751652.utils.TalkCustomization;
import com.lanvaria.stemiapp751652.utils.TimeUtil;
import com.lanvaria.stemiapp751652.widget.CustomExpandableListView;
import com.lanvaria.stemiapp751652.widget.JumpPermissionManagement;
import com.lanvaria.stemiapp751652.widget.SelectCardType;
import com.lanvaria.stemiapp751652.widget.TopBar;
import com.lanvaria.stemiapp751652.widget.datepicker.BottomDatePickerDialog;
import com.kyleduo.switchbutton.SwitchButton;
import com.netease.nim.uikit.CustomPushContentProvider;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Serves as the presenter's view: each request made through mPresenter answers in getDataSuccess
 * with a flag, or in getDataFailed with a message. It is also the OnClickListener for most rows,
 * and onClick dispatches on the view id.
 */
public class PatientDetailActivity extends MvpActivity<PatientCreatePresenter> implements BaseView, View.OnClickListener {


    private TextView RunningState;
    private ImageView ivScan,RedPoint;
    /**
     * pid identifies the patient record in every query and save. Empty or null means nothing is
     * stored yet, and onResume then loads nothing. Several replies and child-screen results
     * overwrite it with the id they return. The other strings hold server ids of single stored
     * fields: updateUI reads them, and they are sent back when that field is saved.
     */
    private String pid = "",pttId,ELID,pttTimeId,emXdtTimeId,inXdtTimeId;//病例id
    /**
     * Emergency status from the getPatientEmStatus reply; it stays 0 until that reply arrives. The
     * status branch of getDataSuccess labels 1 as in transfer, 2 as in hospital and 3 as finished.
     */
    private int pes;//急救状态
    /**
     * phonenum comes from the in-transfer reply and feeds the call button. Groupid comes from the
     * intent and is only used for the unread count; the chat row fetches its own group id. FBID,
     * RMID, NIID and BE_READY_PCI_ID are field ids filled by updateUI.
     */
    private String phonenum,dcode,FBID,Groupid,RMID,NIID,BE_READY_PCI_ID;
    /**
     * Both flags come from the intent and only shape the first layout. A status reply can change
     * the same rows afterwards.
     */
    private boolean isView;//是否是在院
    private boolean isViewTrans;//是否在转运
    private TopBar topbar;//标题栏
    private TextView tvEta, h_data, m_data, s_data, ImageNum;
    private TextView tvDiseaseTime, tvBasicInfo, tvInDoorTime, EdLeaveTime, tvNIHSSTime, pci_time, cta_time, ct_time,
                     fbtitle,btDetail,overTime,txPttTime,txEmPtt,txEmXdtTime,txInXdtTime;
    private SwitchButton sbCT, sbCTA, sbCTRS, BeReadyPci;
    /** The switch whose save is under way, without its listener; null when none. */
    private SwitchButton saving;
    private LinearLayout llZCDetail, llFCDetail, llAtInhospital, emResult;
    private boolean finish;//是否结束急救
    private boolean tf;//发病时间字体颜色
    private RelativeLayout rlChat, rlTakePhoto, rlFinish, rlAka, rlNihss, Diagnosis, start_know_time, sign_time;
    private RelativeLayout zgzzl,ActionInChief,Vital_Signs,RVEMPTT,RVEMPTTTIME;
    private RelativeLayout transfer_info, hospital_transfer, timeRL;
    private RelativeLayout rlEta, rlPushInHospital, llAt120, rlAddBasicInfo, rlRecord;
    /**
     * Stopwatch state. hour, min and seacond are the elapsed time since onset, which the handler
     * advances. fabing is the onset time in epoch milliseconds, and ReduceTime is now minus
     * fabing. Example: 7,507,000 ms gives hour 2, min 5 and seacond 7.
     */
    private long hour, min, seacond, fabing, ReduceTime;
    private RelativeLayout rvEmPtt,rvEmXdtTime,rvInXdtTime,rvPttTime;
    private ScrollView MainScrollView;
    private LinearLayout MainLinearLayout;
    private RelativeLayout msTop;
    private RelativeLayout msBottom;
    private LinearLayout MyHospitalResult, OtherHospitalResult, be_read_pci;
    private RelativeLayout addCZ, addFZ;
    private ImageView MyHosZGZ, OtherHosZGZ, emZGZ;
    private RecyclerView rvCZDetail;
    private TextView transfer_hospital, transfer_name, OtherHospitalResultName, MyHospitalResultText, OtherHospitalResultText, emResultText,
                  DiagnosisText, StartKnowTime, SignTime, nihssScore;
    private String h_time, m_time, s_time, rtime;
    /**
     * 2 means notifications are muted, shown by the quit_clock icon; any other value counts as not
     * muted. It changes only in the setMessageMute and cancelMessageMute replies, so a failed
     * request leaves both the icon and the value as they were.
     */
    private int ismute = 1;
    /**
     * CTID, CTAID and RSID are the ids of the sbCT, sbCTA and sbCTRS fields. TransferPid is the
     * record id taken from the out-transfer reply and used by the two result buttons that look
     * outside this record. DiagnosisSearch holds the stored admission diagnosis value until the
     * value-domain reply maps it to a label.
     */
    private String CTID, CTAID, SktId="", StId="", XtDiaId="",ZzDiaId="", TransferPid="",RSID, DiagnosisSearch;
    //发病计时，每秒刷新一次
    public Handler handler = new Handler() {
        // Message 0 is one tick: it adds a second, carries into minutes and hours, redraws the
        // three labels and schedules the next tick. Message 1 only cancels the pending tick.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Drops any tick already queued. Both updateUI and the COM_I006 save reply
                    // post message 0, and this removal keeps one chain running instead of two
                    // chains that each add a second.
                    PatientDetailActivity.this.handler.removeMessages(0);
                    // Carry example: 1 h 59 min 59 s becomes 2 h 0 min 0 s on the next tick.
                    seacond++;
                    if (seacond > 59) {
                        seacond = 0;
                        min++;
                        if (min > 59) {
                            hour++;
                            min = 0;
                        }
                    }
                    // From 100 hours on, the digits are replaced by XX and the overTime notice is
                    // shown; counting still goes on underneath.
                    if (hour < 100) {
                        h_data.setText(String.valueOf(hour));
                        m_data.setText(String.valueOf(min));
                        s_data.setText(String.valueOf(seacond));
                        overTime.setVisibility(View.GONE);
                    } else {
                        h_data.setText("XX");
                        m_data.setText("XX");
                        s_data.setText("XX");
                        overTime.setVisibility(View.VISIBLE);
                    }
                    // tf flips every tick, so the title alternates between grey and white once per
                    // second.
                    if (tf) {
                        fbtitle.setTextColor(Color.parseColor("#BDBDBD"));
                    } else {
                        fbtitle.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                    tf = !tf;
                    // Re-posts itself. The chain ends only when a pending message 0 is removed, as
                    // message 1 and onDestroy do.
                    PatientDetailActivity.this.handler.sendEmptyMessageDelayed(0, 1000);
                    break;
                case 1:
                    PatientDetailActivity.this.handler.removeMessages(0);
                    break;
                default:
                    break;
            }
        }
    };
    private int unread;
    private ImageView transefer_goto, transfer_phone;
    private String transferpatientId;
    private CustomExpandableListView vital_signs;
    /**
     * Request codes for startActivityForResult. onActivityResult only reads a new pid back for
     * each of them, and several different screens reuse REQCODE_AIC.
     */
    private final int REQCODE_CZ = 2001;
    private final int REQCODE_FZ = 2002;
    private final int REQCODE_AIC = 2003;
    private final int REQCODE_MYCAMERA = 2004;
    private int jieshu, yuannei, yuanqian;
    private String NISCOREID;
    private CustomExpandableListView rvFZDetail;
    private LinearLayout llInHospital;
    private RelativeLayout ctLayout;
    private BottomDatePickerDialog mPickerDialog;
    private Context mContext;
    /**
     * Basic-info parts filled by updateUI: xm (COM_I001), nl (COM_I004), xb (COM_I003) and fbsj,
     * the onset time string (COM_I006). An empty xb is the test for whether basic info exists. szy
     * holds COM_I009, and ssy holds whichever of COM_I008 and COM_I007 comes later in the reply.
     */
    private String xm = "", nl = "", xb = "", fbsj = "", szy = "", ssy = "", xl = "";

    @Override
    protected void onDestroy() {
        // Ends the stopwatch's tick chain.
        handler.removeMessages(0);
        super.onDestroy();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the launch extras. dcode must be present, because it is compared with equals
        // further down in this method. initView has to run before the visibility blocks below,
        // which use the views it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patient_detail_layout);
        mContext=this;
        pid = getIntent().getStringExtra("pid");
        dcode = getIntent().getStringExtra("dcode");
        isView = getIntent().getBooleanExtra("isview", false);
        isViewTrans = getIntent().getBooleanExtra("isViewTrans", false);
        finish = getIntent().getBooleanExtra("finish", false);
        ismute = getIntent().getIntExtra("ismute", 1);
        Groupid = getIntent().getStringExtra("Groupid");
        RunningState=(TextView)findViewById(R.id.RunningState);
        // A new patient has no pid yet, so there is no status to ask for.
        if(!TextUtils.isEmpty(pid)){
            getPEmStatus();
        }

        // These checks run in order, so when several flags are set the last match wins:
        // isViewTrans over isView, and isView over finish.
        if(finish){
            RunningState.setText("结束");
        }
        if (isView) {
            RunningState.setText("院内");
        }
        if(isViewTrans){
            RunningState.setText("转运中");
        }
        initView();
        // The unread count is only looked up when a group id came with the intent and the user is
        // not docType 3.
        if(Groupid!=null&&UserInfoBean.getInstance().getDocType()!=3){
            GetUnRead();
        }

        if (dcode.equals("D001")) {
            rlAka.setVisibility(View.GONE);
        }

        // With neither flag set, the notify-arrival row shows and llAt120 hides. With either flag
        // set it is the reverse; the else-if and else branches lay out the same.
        if (!isViewTrans&&!isView) {//未转运且未在院时出现通知到院按钮
            llAt120.setVisibility(View.GONE);
            rlPushInHospital.setVisibility(View.VISIBLE);
        }else if(isView){
            rlPushInHospital.setVisibility(View.GONE);
            llAt120.setVisibility(View.VISIBLE);

        }else {//详情页出现转运信息
            rlPushInHospital.setVisibility(View.GONE);
            llAt120.setVisibility(View.VISIBLE);
        }


        // Starts a chain of replies: the position reply leads to a route plan, whose result fills
        // tvEta.
        if (isViewTrans&& UserInfoBean.getInstance().getDocType() != 1&&!TextUtils.isEmpty(pid)) {//转运页面不是120医生出现定位UI
            mPresenter.getPatientPosition(pid);
        }

        // In transfer, docType 1 gets the finish row and the topbar arrival button. The blocks
        // below hide the finish row for other users in transfer and for docType 1 in hospital.
        if (isViewTrans && UserInfoBean.getInstance().getDocType() == 1) {//转运页面是120医生出现到院按钮
            rlFinish.setVisibility(View.VISIBLE);
            topbar.getRightImageView().setVisibility(View.GONE);
            topbar.getRightButton().setVisibility(View.VISIBLE);

        }

        if (isViewTrans && UserInfoBean.getInstance().getDocType() != 1) {//转运页面不是120医生消失结束急救
            rlFinish.setVisibility(View.GONE);
        }
        if (isView && UserInfoBean.getInstance().getDocType() == 1) {//院内页面出现是120医生消失结束急救
            rlFinish.setVisibility(View.GONE);
        }

        // dcode decides which disease-specific sections stay: D002 drops be_read_pci, and D001
        // drops llZCDetail and the NIHSS row.
        if (dcode.equals("D002")) be_read_pci.setVisibility(View.GONE);
        if (dcode.equals("D001")) {
            llZCDetail.setVisibility(View.GONE);
            rlNihss.setVisibility(View.GONE);
        }
        // A finished record shows neither chat nor notify rows. The right button becomes
        // INVISIBLE, so it keeps its space, while the mute icon is GONE.
        if (finish){
            rlChat.setVisibility(View.GONE);
            llAt120.setVisibility(View.VISIBLE);
            rlPushInHospital.setVisibility(View.GONE);
            llAtInhospital.setVisibility(View.GONE);
            topbar.getRightButton().setVisibility(View.INVISIBLE);
            topbar.getRightImageView().setVisibility(View.GONE);
        }
        // A record that is not finished, not in hospital and not in transfer hides both topbar
        // actions.
        if (!finish && !isView &&!isViewTrans){
            topbar.getRightButton().setVisibility(View.INVISIBLE);
            topbar.getRightImageView().setVisibility(View.GONE);
        }

    }

    /**
     * Reads the NIM recent-contact list and finds the entry whose contact id equals Groupid; when
     * its unread count is above zero, the red dot is shown. A null list or no match leaves the dot
     * unchanged, and the callback does not check the result code.
     */
    private void GetUnRead() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
        @Override
        public void onResult(int code, List<RecentContact> recents, Throwable e) {
            if(recents!=null){
                for (int i=0;i<recents.size();i++){
                    if(recents.get(i).getContactId().equals(Groupid)){
                        unread=recents.get(i).getUnreadCount();
                        if(unread>0){
                            RedPoint.setImageResource(R.drawable.red_point);
                            // LayoutParams sizes are in pixels, so the dot is 10 by 10 pixels
                            // whatever the screen density.
                            ViewGroup.LayoutParams layoutParams = RedPoint.getLayoutParams();
                            //取控件RedPoint当前的布局参数
                            layoutParams.height = 10;// 控件的高强制设成10
                            layoutParams.width = 10;
                            //需要使用setLayoutParams（）使layoutParams与RedPoint联系起来
                            RedPoint.setLayoutParams(layoutParams);
                        }
                    }
                }
            }
            }
        });
    }

    /**
     * Requests the stored values for a fixed list of field codes; the reply comes back as
     * queryData and updateUI applies it. The codes added after the docType check are asked for
     * only by users who are not docType 1.
     */
    private void query() {


        List<InfoBasicReq> data = new LinkedList<InfoBasicReq>();
        data.add(new InfoBasicReq("COM_I001"));//姓名
        data.add(new InfoBasicReq("COM_I004"));//年龄
        data.add(new InfoBasicReq("COM_I003"));//性别
        data.add(new InfoBasicReq("COM_I006"));//发病
        data.add(new InfoBasicReq("COM_I008"));
        data.add(new InfoBasicReq("COM_I009"));
        data.add(new InfoBasicReq("COM_I007"));
        data.add(new InfoBasicReq("COM_I025"));
        data.add(new InfoBasicReq("COM_I042"));

        data.add(new InfoBasicReq("COM_I187"));
        data.add(new InfoBasicReq("COM_I188"));
        data.add(new InfoBasicReq("COM_I189"));
        data.add(new InfoBasicReq("COM_I190"));


        if (UserInfoBean.getInstance().getDocType() != 1) {//非120医生才查询的院内数据
            data.add(new InfoBasicReq("COM_I029"));//到门时间
            data.add(new InfoBasicReq("COM_I060"));//离门时间
            data.add(new InfoBasicReq("COM_I030"));//NIHSS时间
            data.add(new InfoBasicReq("COM_I058"));//NIHSS分数
            data.add(new InfoBasicReq("COM_I031"));
            data.add(new InfoBasicReq("COM_I032"));
            data.add(new InfoBasicReq("COM_I061"));
            data.add(new InfoBasicReq("COM_I057"));
            data.add(new InfoBasicReq("COM_I172"));
            data.add(new InfoBasicReq("COM_I138"));
            data.add(new InfoBasicReq("COM_I171"));//PCI时间
            data.add(new InfoBasicReq("COM_I173"));//入院诊断
            data.add(new InfoBasicReq("COM_I174"));//入院诊断
            data.add(new InfoBasicReq("COM_I175"));//启动患者知情同意程序的时间
            data.add(new InfoBasicReq("COM_I176"));//患者亲属签字时间
        }
        // Detaches the switch listeners before loading, because updateUI calls setChecked on them
        // and an attached listener would turn that into a save. updateUI attaches all four again
        // once the values are in place. saving is cleared so that a later getDataFailed does not
        // attach a listener in the middle of the load.
        if (UserInfoBean.getInstance().getDocType() != 1) {
            sbCT.setOnCheckedChangeListener(null);
            sbCTA.setOnCheckedChangeListener(null);
            BeReadyPci.setOnCheckedChangeListener(null);
            sbCTRS.setOnCheckedChangeListener(null);
            saving = null;
        }
        // The reply arrives in getDataSuccess with the flag R.integer.queryData.
        mPresenter.queryData(pid, data);
    }

    //绑定presenter
    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this, this);
    }

    /**
     * Looks up the views and wires the click listeners, then applies the layout that depends only
     * on docType, isView, isViewTrans and ismute. It ends by attaching the four switch listeners,
     * which needs the switches found here.
     */
    private void initView() {
        RVEMPTT=(RelativeLayout)findViewById(R.id.RVEMPTT);
        RVEMPTTTIME=(RelativeLayout)findViewById(R.id.RVEMPTTTIME);
        // The RVEMPTT rows and, further down, rvEmPtt and rvPttTime are shown only to docType 1.
        if (UserInfoBean.getInstance().getDocType() != 1) {
            RVEMPTT.setVisibility(View.GONE);
            RVEMPTTTIME.setVisibility(View.GONE);
        }
        msTop=(RelativeLayout)findViewById(R.id.msTop);
        msBottom=(RelativeLayout)findViewById(R.id.msBottom);
        rvEmPtt=(RelativeLayout)findViewById(R.id.rvEmPtt);
        rvEmPtt.setOnClickListener(this);
        txEmPtt=(TextView)findViewById(R.id.txEmPtt);
        rvPttTime=(RelativeLayout)findViewById(R.id.rvPttTime);
        rvPttTime.setOnClickListener(this);
        txPttTime=(TextView)findViewById(R.id.txPttTime);

        if (UserInfoBean.getInstance().getDocType() != 1) {
            rvEmPtt.setVisibility(View.GONE);
            rvPttTime.setVisibility(View.GONE);
        }
        txEmXdtTime=(TextView) findViewById(R.id.txEmXdtTime);
        rvEmXdtTime=(RelativeLayout)findViewById(R.id.rvEmXdtTime);
        // Only docType 1 can edit the first xdt time, and only docType 2 the second. For other
        // users these rows show the value but do not react to taps.
        if(UserInfoBean.getInstance().getDocType() == 1){
            rvEmXdtTime.setOnClickListener(this);
        }
        txInXdtTime=(TextView) findViewById(R.id.txInXdtTime);
        rvInXdtTime=(RelativeLayout)findViewById(R.id.rvInXdtTime);
        if(UserInfoBean.getInstance().getDocType() == 2){
            rvInXdtTime.setOnClickListener(this);
        }
        overTime=(TextView)findViewById(R.id.overTime);
        emResult=(LinearLayout)findViewById(R.id.emResult);
        emResultText=(TextView)findViewById(R.id.emResultText);
        emZGZ=(ImageView)findViewById(R.id.emZGZ);
        emZGZ.setOnClickListener(this);
        MyHosZGZ=(ImageView)findViewById(R.id.MyHosZGZ);
        MyHosZGZ.setOnClickListener(this);
        OtherHosZGZ=(ImageView)findViewById(R.id.OtherHosZGZ);
        OtherHosZGZ.setOnClickListener(this);
        DiagnosisText=(TextView)findViewById(R.id.DiagnosisText);
        Diagnosis=(RelativeLayout)findViewById(R.id.Diagnosis);
        Diagnosis.setOnClickListener(this);
        start_know_time = (RelativeLayout) findViewById(R.id.start_know_time);
        start_know_time.setOnClickListener(this);
        sign_time = (RelativeLayout) findViewById(R.id.sign_time);
        sign_time.setOnClickListener(this);
        StartKnowTime = (TextView) findViewById(R.id.StartKnowTime);
        SignTime = (TextView) findViewById(R.id.SignTime);
        pci_time = (TextView) findViewById(R.id.pci_time);
        pci_time.setOnClickListener(this);
        cta_time = (TextView) findViewById(R.id.cta_time);
        cta_time.setOnClickListener(this);
        ct_time = (TextView) findViewById(R.id.ct_time);
        ct_time.setOnClickListener(this);
        timeRL=(RelativeLayout)findViewById(R.id.timeRL);
        fbtitle = (TextView) findViewById(R.id.fbtitle);
        h_data = (TextView) findViewById(R.id.h_data);
        m_data = (TextView) findViewById(R.id.m_data);
        s_data = (TextView) findViewById(R.id.s_data);
        transefer_goto = (ImageView) findViewById(R.id.transefer_goto);
        transefer_goto.setOnClickListener(this);
        zgzzl = (RelativeLayout) findViewById(R.id.zgzzl);
        zgzzl.setOnClickListener(this);
        zgzzl.setVisibility(View.VISIBLE);
        MyHospitalResult = (LinearLayout) findViewById(R.id.MyHospitalResult);
        MyHospitalResultText = (TextView) findViewById(R.id.MyHospitalResultText);
        OtherHospitalResult = (LinearLayout) findViewById(R.id.OtherHospitalResult);
        OtherHospitalResultName = (TextView) findViewById(R.id.OtherHospitalResultName);
        OtherHospitalResultText = (TextView) findViewById(R.id.OtherHospitalResultText);
        transfer_hospital = (TextView) findViewById(R.id.transfer_hospital);
        transfer_name = (TextView) findViewById(R.id.transfer_name);
        transfer_phone = (ImageView) findViewById(R.id.transefer_phone);
        transfer_phone.setOnClickListener(this);
        transfer_info = (RelativeLayout) findViewById(R.id.transfer_info);
        hospital_transfer = (RelativeLayout) findViewById(R.id.hospital_transfer);
        ImageNum=(TextView)findViewById(R.id.ImageNum);
        RedPoint=(ImageView)findViewById(R.id.UnRead);
        vital_signs=(CustomExpandableListView)findViewById(R.id.vital_signs);
        be_read_pci = (LinearLayout) findViewById(R.id.be_read_pci);
        MainScrollView = (ScrollView) findViewById(R.id.MainScrollView);
        tvEta = (TextView) findViewById(R.id.tvEta);
        tvEta.setOnClickListener(this);
        rlEta = (RelativeLayout) findViewById(R.id.rlEta);
        tvDiseaseTime = (TextView) findViewById(R.id.tvDiseaseTime);
        topbar = (TopBar) findViewById(R.id.topbar);
        tvBasicInfo = (TextView) findViewById(R.id.tvBasicInfo);
        rlChat = (RelativeLayout) findViewById(R.id.rlChat);
        rlFinish = (RelativeLayout) findViewById(R.id.rlFinish);
        rvCZDetail = (RecyclerView) findViewById(R.id.rvCZDetail);
        llZCDetail = (LinearLayout) findViewById(R.id.llZCDetail);
        rvFZDetail = (CustomExpandableListView) findViewById(R.id.rvFZDetail);
        llFCDetail = (LinearLayout) findViewById(R.id.llFCDetail);
        // The llFCDetail section is hidden for docType 1.
        if (UserInfoBean.getInstance().getDocType() == 1){
            llFCDetail.setVisibility(View.GONE);
        }
        rlNihss = (RelativeLayout) findViewById(R.id.nihss_layout);
        // The NIHSS row starts hidden here.
        rlNihss.setVisibility(View.GONE);
        rlPushInHospital = (RelativeLayout) findViewById(R.id.rlPushInHospital);
        rlPushInHospital.setOnClickListener(this);
        llAtInhospital = (LinearLayout) findViewById(R.id.llAtInhospital);
        llAt120 = (RelativeLayout) findViewById(R.id.llAt120);
        ivScan = (ImageView) findViewById(R.id.ivScan);
        rlAddBasicInfo = (RelativeLayout) findViewById(R.id.rlAddBasicInfo);//基本信息行
        rlAddBasicInfo.setOnClickListener(this);
        tvInDoorTime = (TextView) findViewById(R.id.tvInDoorTime);
        tvInDoorTime.setOnClickListener(this);
        EdLeaveTime = (TextView) findViewById(R.id.EdLeaveTime);
        EdLeaveTime.setOnClickListener(this);
        tvNIHSSTime = (TextView) findViewById(R.id.tvNIHSSTime);
        tvNIHSSTime.setOnClickListener(this);
        sbCT = (SwitchButton) findViewById(R.id.sbCT);
        sbCTA = (SwitchButton) findViewById(R.id.sbCTA);
        sbCTRS = (SwitchButton) findViewById(R.id.sbCTRS);
        BeReadyPci = (SwitchButton) findViewById(R.id.BeReadyPci);
        llInHospital = (LinearLayout) findViewById(R.id.llInHospital);
        llInHospital.setOnClickListener(this);
        addCZ = (RelativeLayout) findViewById(R.id.add_cuzhong);
        addFZ = (RelativeLayout) findViewById(R.id.add_fuzhu);
        nihssScore=(TextView)findViewById(R.id.nihss_score);
        nihssScore.setOnClickListener(this);
        ActionInChief=(RelativeLayout)findViewById(R.id.ActionInChief);
        ActionInChief.setOnClickListener(this);
        Vital_Signs=(RelativeLayout)findViewById(R.id.Vital_Signs);
        Vital_Signs.setOnClickListener(this);
        addFZ.setOnClickListener(this);
        addCZ.setOnClickListener(this);
        ivScan.setOnClickListener(this);
        rlChat.setOnClickListener(this);
        rlFinish.setOnClickListener(this);
        tvDiseaseTime.setOnClickListener(this);
        hospital_transfer.setOnClickListener(this);
        ctLayout = (RelativeLayout) findViewById(R.id.ct_layout);
        // Arrival: stops the location upload service first, then reports arrival. The success
        // reply hides this button and the finish row through updateUIOnFinish.
        topbar.setRightButtonClickListener(new TopBar.RightButtonClickListener() {
            @Override
            public void onRightButtonClick(View v) {//通知到院
                Intent i = new Intent(PatientDetailActivity.this, LocUploadService.class);
                stopService(i);
                mPresenter.arriveHostpital(pid);
            }
        });

        // ismute picks which request is sent. The icon and ismute change only when the matching
        // reply arrives.
        topbar.getRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ismute == 2) {
                    mPresenter.cancelMessageMute(pid);
                } else {
                    mPresenter.setMessageMute(pid);
                }
            }
        });
        btDetail = (TextView) findViewById(R.id.btDetail);
        btDetail.setOnClickListener(this);
        rlTakePhoto = (RelativeLayout) findViewById(R.id.rlTakePhoto);
        rlTakePhoto.setOnClickListener(this);
        rlRecord = (RelativeLayout) findViewById(R.id.rlRecord);
        rlRecord.setOnClickListener(this);
        rlAka = (RelativeLayout) findViewById(R.id.rlAka);
        tvRisk = (TextView) findViewById(R.id.tvRisk);
        tvRisk.setOnClickListener(this);
        rlAka.setOnClickListener(this);
        tvBasicInfo.setOnClickListener(this);
        //UI修改对医生判断
        if (UserInfoBean.getInstance().getDocType() != 1) {
            // Users other than docType 1 get the mute icon instead of the arrival button, plus the
            // scan button and the in-hospital sections; docType 1 gets neither section.
            topbar.getRightButton().setVisibility(View.GONE);
            topbar.getRightImageView().setVisibility(View.VISIBLE);
            llAtInhospital.setVisibility(View.VISIBLE);
            ivScan.setVisibility(View.VISIBLE);
            llInHospital.setVisibility(View.VISIBLE);
        } else {
            llAtInhospital.setVisibility(View.GONE);
            ivScan.setVisibility(View.GONE);
            llInHospital.setVisibility(View.GONE);
        }
        //是否在院页面处理
        if (isView) {
            rlAddBasicInfo.setVisibility(View.GONE);
            topbar.getRightButton().setVisibility(View.GONE);
            topbar.getRightImageView().setVisibility(View.VISIBLE);
        }
        //是否在转运页面处理
        if(isViewTrans&&UserInfoBean.getInstance().getDocType()!=1){
            // The ETA row shows only for users other than docType 1 in transfer. The status reply
            // decides it again for pes 1.
            rlEta.setVisibility(View.VISIBLE);
        }else {
            rlEta.setVisibility(View.GONE);
        }
        //如果没在院
        if(!isView&&UserInfoBean.getInstance().getDocType()!=1){

        }
        if (ismute == 2) {//设置免打扰
            topbar.getRightImageView().setImageResource(R.drawable.quit_clock);
        } else {
            topbar.getRightImageView().setImageResource(R.drawable.normal_clock);
        }
        // pes is still 0 here unless a status reply has already arrived, and then the transfer and
        // result panels start hidden; later replies decide whether they show.
        if(pes==0){
            transfer_info.setVisibility(View.GONE);
            MyHospitalResult.setVisibility(View.GONE);
            OtherHospitalResult.setVisibility(View.GONE);
        }
        setSbCTCheckListener();
        setSbCTACheckListener();
        setSbCTRSCheckListener();
        setBeReadyPciCheckListener();
    }

    /**
     * A toggle sends COM_I031 as 是 or 否 with CTID. Turning the switch on also writes the current
     * time into ct_time and sends it as COM_I138 with CtTimeId, so switching on saves two fields
     * and switching off saves one. When switched off, ct_time keeps its text.
     */
    private void setSbCTCheckListener() {
        sbCT.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                List<DataBeanNoId> data = new LinkedList<>();
                String s;
                if (isChecked) {
                    s = "是";
                } else {
                    s = "否";
                }
                data.add(new DataBeanNoId(s, "COM_I031", CTID));
                if (s.equals("是")) {
                    ct_time.setText(TimeUtil.GetDay_2());
                    data.add(new DataBeanNoId(ct_time.getText().toString(), "COM_I138",CtTimeId));
                }
                // The listener stays detached until the reply. getDataSuccess attaches it again
                // when the reply contains COM_I031, and getDataFailed when the save fails, so
                // toggling again before the reply sends nothing.
                sbCT.setOnCheckedChangeListener(null);
                saving = sbCT;
                mPresenter.addOrUppdateData(pid, data);
            }
        });
    }

    /**
     * Same pattern as the sbCT switch, using COM_I032 and COM_I172 with CTAID and CtaTimeId. Its
     * listener comes back in the COM_I032 branch of the save reply, or in getDataFailed.
     */
    private void setSbCTACheckListener() {
        sbCTA.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                List<DataBeanNoId> data = new LinkedList<>();
                String s;
                if (isChecked) {
                    s = "是";
                } else {
                    s = "否";
                }
                data.add(new DataBeanNoId(s, "COM_I032", CTAID));
                if (s.equals("是")) {
                    cta_time.setText(TimeUtil.GetDay_2());
                    data.add(new DataBeanNoId(cta_time.getText().toString(), "COM_I172",CtaTimeId));
                }
                sbCTA.setOnCheckedChangeListener(null);
                saving = sbCTA;
                mPresenter.addOrUppdateData(pid, data);
            }
        });
    }

    /**
     * Same pattern as the sbCT switch, using COM_I061 and COM_I171 with BE_READY_PCI_ID and
     * PciTimeId. The COM_I061 branch of the save reply attaches it again.
     */
    private void setBeReadyPciCheckListener() {
        BeReadyPci.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                List<DataBeanNoId> data = new LinkedList<>();
                String s;
                if (isChecked) {
                    s = "是";
                } else {
                    s = "否";
                }
                data.add(new DataBeanNoId(s, "COM_I061", BE_READY_PCI_ID));
                if (s.equals("是")) {
                    pci_time.setText(TimeUtil.GetDay_2());
                    data.add(new DataBeanNoId(pci_time.getText().toString(), "COM_I171",PciTimeId));
                }
                BeReadyPci.setOnCheckedChangeListener(null);
                saving = BeReadyPci;
                mPresenter.addOrUppdateData(pid, data);
            }
        });
    }

    /**
     * Saves only COM_I057 with RSID; this switch has no time field. The COM_I057 branch of the
     * save reply, or getDataFailed, attaches it again.
     */
    private void setSbCTRSCheckListener() {
        sbCTRS.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                List<DataBeanNoId> data = new LinkedList<>();
                String s = isChecked ? "是" : "否";
                data.add(new DataBeanNoId(s, "COM_I057", RSID));
                sbCTRS.setOnCheckedChangeListener(null);
                saving = sbCTRS;
                mPresenter.addOrUppdateData(pid, data);
            }
        });
    }

    /**
     * Dispatches by view id. Time rows open the date picker with the field's code and stored id.
     * Most other rows open a child screen carrying pid, and changes made there appear because
     * onResume reloads everything.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tvBasicInfo: {//基本信息信息页
                Intent i = new Intent(this, PatientCreateInfoActivity.class);
                i.putExtra("pid", pid);
                i.putExtra("info", tvBasicInfo.getText().toString());
                // The result under REQUST_BASIC_INFO rewrites tvBasicInfo and pid in
                // onActivityResult.
                startActivityForResult(i, REQUST_BASIC_INFO);
                break;
            }
            case R.id.ActionInChief: {//主诉
                Intent AIC = new Intent(this, ActionInChiefActivity.class);
                AIC.putExtra("pid", pid);
                startActivityForResult(AIC, REQCODE_AIC);
                break;
            }
            case R.id.rvPttTime:{
                // Uses pttTimeId, which updateUI sets to "" instead of null.
                showDatePickerDialog(txPttTime,"COM_I189",pttTimeId);
                break;
            }
            case R.id.rvEmPtt:{
                // Passes pttId, the id of COM_I190, as GlucoseId.
                Intent gi=new Intent(this,GlucoseActivity.class);
                gi.putExtra("pid",pid);
                gi.putExtra("GlucoseId",pttId);
                startActivity(gi);
                break;
            }
            case R.id.rvEmXdtTime:{
                showDatePickerDialog(txEmXdtTime,"COM_I187",emXdtTimeId);
                break;
            }
            case R.id.ivScan: {//扫一扫
                // Without camera permission it requests it; onRequestPermissionsResult opens the
                // card dialog once permission is granted.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                    //权限没有被允许
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA},
                            REQCODE_MYCAMERA);
                } else {
                    showCardTypeDialog();
                }
                break;
            }
            case R.id.btDetail: {//患者详情
                // A null pid is turned into "" first, so the equals check below can run. With an
                // empty pid only a toast appears.
                if (pid == null) {
                    pid = "";
                }
                Intent i = new Intent(this, PatientInfoActivity.class);
                i.putExtra("dcode", dcode);
                i.putExtra("pid", pid);
                if (pid.equals("") || pid == null) {
                    showToastCross("请填写患者基本信息");
                } else
                    startActivity(i);
                break;
            }

            case R.id.tvDiseaseTime://发病时间
                // The tapped view itself receives the chosen time. The save reply for COM_I006
                // restarts the stopwatch from this label's text.
                showDatePickerDialog((TextView) v,"COM_I006",FBID);
                break;
            case R.id.transefer_phone: {
                // Dials phonenum only when CALL_PHONE is already granted. Otherwise the tap does
                // nothing and no permission is requested.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phonenum));
                //检查是否获得了权限（Android6.0运行时权限）
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                }
                break;
            }
            case R.id.transefer_goto: {//跳转转运历史
                // transferpatientId is set by the in-transfer reply.
                Intent ti = new Intent(this, TransferDetailActivity.class);
                ti.putExtra("pid", transferpatientId);
                ti.putExtra("dCode", dcode);
                startActivity(ti);
                break;
            }
            case R.id.Vital_Signs:{
                if (pid == null) {
                    pid = "";
                }
                Intent VS = new Intent(this, VitalSignsActivityV3.class);
                VS.putExtra("pid", pid);
                // Shares REQCODE_AIC, so only the returned pid is used.
                startActivityForResult(VS, REQCODE_AIC);
                break;

            }
            case R.id.add_cuzhong: {
                // docType 2 chooses between NIHSS and MRS, and docType 1 between the two score
                // types in CSelect. Other users get no dialog.
                if (UserInfoBean.getInstance().getDocType() == 2) {
                    showListDialog();
                } else if (UserInfoBean.getInstance().getDocType() == 1) {
                    showListDialog120();
                }
                break;
            }
            case R.id.add_fuzhu: {
                Intent icf = new Intent(this, AuxiliaryCheckV3Activity.class);
                icf.putExtra("pid", pid);
                startActivityForResult(icf, REQCODE_FZ);
                break;
            }
            case R.id.rvInXdtTime:{
                showDatePickerDialog(txInXdtTime,"COM_I188",inXdtTimeId);
                break;
            }
            case R.id.rlTakePhoto: {
                Intent it = new Intent(this, PatientPictureAddActivity.class);
                it.putExtra("pid", pid);
                if (UserInfoBean.getInstance().getDocType() == 3) {
                }

                startActivityForResult(it, REQCODE_AIC);
                break;
            }
            case R.id.rlRecord: {
                Intent MH = new Intent(this, MedicalHistoryActivity.class);
                MH.putExtra("pid", pid);
                MH.putExtra("dcode", dcode);
                MH.putExtra("isView", isView);
                MH.putExtra("isViewTrans", isViewTrans);
                MH.putExtra("finish", finish);
                MH.putExtra("ismute", ismute);
                startActivityForResult(MH, REQCODE_AIC);
                break;
            }

            case R.id.rlAka: {
                if (pid == null) {
                    pid = "";
                }
                Intent aki = new Intent(this, AknowledgeActivity.class);
                aki.putExtra("pid", pid);
                aki.putExtra("dCode", dcode);
                if (pid.equals("")) {
                    showToastCross("请填写患者基本信息");
                } else
                    startActivity(aki);
                break;
            }
            case R.id.tvInDoorTime:
                showDatePickerDialog(tvInDoorTime,"COM_I029",RMID);
                break;
            case R.id.ct_time:
                showDatePickerDialog((TextView)v,"COM_I138",CtTimeId);
                break;
            case R.id.cta_time:
                showDatePickerDialog((TextView)v,"COM_I172",CtaTimeId);
                break;
            case R.id.nihss_score: {//nihss评分
                // The entry must parse as an int and be at most 20. Example: "15" sets the label
                // and saves COM_I058 with NISCOREID, while "25" and "abc" show the range toast and
                // leave the dialog open. The dialog closes in getDataSuccess, which dismisses
                // noteDialog on any success reply.
                noteDialog = new SimpleNoteDialog.Builder(this).setTitle("NIHSS评分")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String score=noteDialog.getCommitText();
                        int sco;
                        try {
                            sco=Integer.valueOf(score);
                        } catch (NumberFormatException e) {
                            showToastCross("分数值为0-20");
                            return;
                        }
                        if (sco<=20){
                            showProgressDialog("");
                            // The label gets the bare number here, whereas updateUI shows the
                            // stored value with 分 appended.
                            nihssScore.setText(score);
                            List<DataBeanNoId> data = new LinkedList<>();
                            data.add(new DataBeanNoId(sco, "COM_I058", NISCOREID));
                            mPresenter.addOrUppdateData(pid, data);
                        }else{
                            showToastCross("分数值为0-20");
                        }
                    }
                }).create();
                noteDialog.show();
                break;
            }

            case R.id.tvNIHSSTime: {//选择NIHSS时间
                showDatePickerDialog(tvNIHSSTime,"COM_I030",NIID);
                break;
            }
            case R.id.Diagnosis: {//选择入院诊断
                // Passes both stored diagnosis ids and pes to the diagnosis screen.
                if(pid!=null){
                    Intent di=new Intent(this,DiagnosisActivity.class);
                    di.putExtra("pid",pid);
                    di.putExtra("dCode",dcode);
                    di.putExtra("XtDiaId",XtDiaId);
                    di.putExtra("ZzDiaId",ZzDiaId);
                    di.putExtra("pes",pes);
                    startActivity(di);
                }else{
                    showToastCross("请填写患者基本信息");
                }
                break;
            }
            case R.id.start_know_time: {//启动患者知情同意程序的时间
                showDatePickerDialog(StartKnowTime,"COM_I175",SktId);
                break;
            }
            case R.id.sign_time: {//患者亲属签字时间
                showDatePickerDialog(SignTime,"COM_I176",StId);
                break;
            }
            case R.id.EdLeaveTime:
                showDatePickerDialog(EdLeaveTime,"COM_I060",ELID);
                break;
            case R.id.pci_time:
                showDatePickerDialog((TextView)v,"COM_I171",PciTimeId);
                break;

            case R.id.tvRisk: {
                // An empty pid returns early with a toast.
                if (TextUtils.isEmpty(pid)) {
                    showToastCross("您需要先录入一些其他信息");
                    return;
                }
                Intent ir = new Intent(this, RSRiskActivity.class);
                ir.putExtra("pid", pid);
                ir.putExtra("dCode", dcode);
                startActivity(ir);
                break;
            }

            case R.id.hospital_transfer: {//院间转诊
                Intent ht = new Intent(this, HospitalReferralActivity.class);
                ht.putExtra("pid", pid);
                ht.putExtra("dcode", dcode);
                startActivity(ht);
                break;
            }

            case R.id.zgzzl: {//查看结果
                // While the onset label still shows its placeholder text, no onset time exists and
                // the result screen is refused. dcode D001 chooses XiongTongZgzActivity and
                // anything else ZuZhongZgzActivity; show is "1" only when pes is 3.
                if (!tvDiseaseTime.getText().toString().equals("请选择发病时间")) {
                    if (dcode.equals("D001")) {
                        Intent xi = new Intent(this, XiongTongZgzActivity.class);
                        xi.putExtra("pid", pid);
                        if (pes == 3) {
                            xi.putExtra("show", "1");
                        } else {
                            xi.putExtra("show", "2");
                        }
                        xi.putExtra("dCode", dcode);
                        startActivity(xi);
                    } else {
                        Intent zi = new Intent(this, ZuZhongZgzActivity.class);
                        zi.putExtra("pid", pid);
                        if (pes == 3) {
                            zi.putExtra("show", "1");
                        } else {
                            zi.putExtra("show", "2");
                        }
                        zi.putExtra("dCode", dcode);
                        startActivity(zi);
                    }
                } else {
                    showToastCross("请选择发病时间");
                }
                break;
            }
            //本院的再灌注结果
            case R.id.MyHosZGZ: {
                // Opens the same screens as zgzzl for this record's own pid, but without the onset
                // check.
                if (dcode.equals("D001")) {
                    Intent xi = new Intent(this, XiongTongZgzActivity.class);
                    xi.putExtra("pid", pid);
                    if(pes==3){
                        xi.putExtra("show", "1");
                    }else {
                        xi.putExtra("show", "2");
                    }
                    xi.putExtra("dCode", dcode);
                    startActivity(xi);

                } else {
                    Intent zi = new Intent(this, ZuZhongZgzActivity.class);
                    zi.putExtra("pid", pid);
                    if(pes==3){
                        zi.putExtra("show", "1");
                    }else {
                        zi.putExtra("show", "2");
                    }
                    zi.putExtra("dCode", dcode);
                    startActivity(zi);
                }
                break;
            }
            case R.id.OtherHosZGZ: {
                // Opens the result of the record behind TransferPid, which comes from the
                // out-transfer reply, and adds TF "1".
                if (dcode.equals("D001")) {
                    Intent xi = new Intent(this, XiongTongZgzActivity.class);
                    xi.putExtra("pid", TransferPid);
                    if(pes==3){
                        xi.putExtra("show", "1");
                    }else {
                        xi.putExtra("show", "2");
                    }
                    xi.putExtra("dCode", dcode);
                    xi.putExtra("TF", "1");
                    startActivity(xi);
                } else {
                    Intent zi = new Intent(this, ZuZhongZgzActivity.class);
                    zi.putExtra("pid", TransferPid);
                    if(pes==3){
                        zi.putExtra("show", "1");
                    }else {
                        zi.putExtra("show", "2");
                    }
                    zi.putExtra("dCode", dcode);
                    zi.putExtra("TF", "1");
                    startActivity(zi);
                }
                break;
            }
            case R.id.emZGZ: {
                // Same target and extras as OtherHosZGZ, also using TransferPid.
                if (dcode.equals("D001")) {
                    Intent xi = new Intent(this, XiongTongZgzActivity.class);
                    xi.putExtra("pid", TransferPid);
                    if(pes==3){
                        xi.putExtra("show", "1");
                    }else {
                        xi.putExtra("show", "2");
                    }
                    xi.putExtra("dCode", dcode);
                    xi.putExtra("TF", "1");
                    startActivity(xi);
                } else {
                    Intent zi = new Intent(this, ZuZhongZgzActivity.class);
                    zi.putExtra("pid", TransferPid);
                    if(pes==3){
                        zi.putExtra("show", "1");
                    }else {
                        zi.putExtra("show", "2");
                    }
                    zi.putExtra("dCode", dcode);
                    zi.putExtra("TF", "1");
                    startActivity(zi);
                }
                break;
            }
            case R.id.rlPushInHospital: {//通知后台到院
                pushInHospital();
                break;
            }


            case R.id.rlChat: {//聊天室
                // The group id reply leads to nimLogin, which opens the chat.
                mPresenter.getGroupId(pid);
                break;
            }
            case R.id.rlFinish: {//急救结束
                // Stops the location upload before leaving. The finish screen receives pes under
                // the key "finish", and this activity is finished, so back navigation does not
                // return here.
                Intent is = new Intent(this, LocUploadService.class);
                stopService(is);
                Intent ie=new Intent(this,InHospitalFinishV3Activity.class);
                ie.putExtra("pid",pid);
                ie.putExtra("dcode",dcode);
                ie.putExtra("isView",isView);
                ie.putExtra("isViewTrans", isViewTrans);
                ie.putExtra("ismute", ismute);
                ie.putExtra("finish", pes);
                startActivity(ie);
                finish();
                break;
            }

            default:
                break;
        }
    }

    /**
     * Needs an onset time; while the placeholder text is still shown, a toast appears instead of
     * the request. On success the reply replaces pid and asks for the status again, which
     * rearranges the rows.
     */
    private void pushInHospital() {
        if (!tvDiseaseTime.getText().toString().equals("请选择发病时间"))
            mPresenter.pushInnerHostpital(dcode, pid, null);
        else showToastCross("请选择发病时间");
    }


    /**
     * Both card types open the camera screen, with CardType "id" or "ss", under REQUST_BASIC_INFO.
     * Its result therefore fills the basic info the same way the manual form does.
     */
    private void showCardTypeDialog() {
        SelectCardType dialog = new SelectCardType(this);
        dialog.setSelectCardTypeListener(new SelectCardType.SelectCardTypeListener() {
            @Override
            public void selectId() {
                Intent icz = new Intent(PatientDetailActivity.this, PatientIdCardCameraActivity.class);
                icz.putExtra("pid", pid);
                icz.putExtra("CardType","id");
                startActivityForResult(icz, REQUST_BASIC_INFO);
                dialog.dismiss();            }

            @Override
            public void selectSs() {
                Intent icz = new Intent(PatientDetailActivity.this, PatientIdCardCameraActivity.class);
                icz.putExtra("pid", pid);
                icz.putExtra("CardType","ss");
                startActivityForResult(icz, REQUST_BASIC_INFO);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 弹出日期选择框，选中后提交时间
     */
    private void showDatePickerDialog(final TextView piovt,final String code,final String id) {
        // The picker returns year, month, day, hour and minute as strings in time[0] to time[4];
        // seconds come from the clock at the moment of confirming. The result is checked against
        // now and, unless it is in the future, saved under the field code with its stored id.
        mPickerDialog = new BottomDatePickerDialog.Builder(this)
                .setConfrimListener(new BottomDatePickerDialog.OnSelectDateListener() {
                    @Override
                    public void onSelectDate(DialogInterface dialog, String[] time) {
                        // Shown before validating. The rejected path dismisses it; otherwise it
                        // waits for the save reply, which dismisses it in getDataSuccess or
                        // getDataFailed.
                        showProgressDialog("");
                        StringBuilder sb = new StringBuilder();
                        String seaconde;
                        // Pads seconds below 10 with a zero, for example 7 becomes "07", to match
                        // the HH:mm:ss pattern that checktime parses.
                        int i = Calendar.getInstance().get(Calendar.SECOND);
                        if (i > 9) {
                            seaconde = String.valueOf(i);
                        } else {
                            seaconde = "0" + String.valueOf(i);
                        }

                        sb.append(time[0]).append("-")
                                .append(time[1]).append("-")
                                .append(time[2]).append(" ")
                                .append(time[3]).append(":")
                                .append(time[4]).append(":")
                                .append(seaconde);
                        piovt.setText(sb.toString());
                         // Future times are refused. No request is sent, so the progress dialog is
                         // dismissed here.
                         if (!checktime(sb.toString())) {
                             showToastCross("请选择正确时间");
                             dismissProgressDialog();
                        } else {
                             piovt.setText(sb.toString());
                             List<DataBeanNoId> data = new LinkedList<>();
                             data.add(new DataBeanNoId(sb.toString(), code, id));
                             mPresenter.addOrUppdateData(pid, data);
                         }
                    }
                })
                .create();
        mPickerDialog.show();
    }

    /**
     * Parses with the pattern yyyy-MM-dd HH:mm:ss in the default time zone, and returns false only
     * when the result is later than now; a time equal to now passes.
     */
    private boolean checktime(String time) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long choose = c.getTimeInMillis();

        long now = System.currentTimeMillis();
        if (now - choose < 0)
            return false;
        return true;
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        // Every success reply first closes the progress dialog and the NIHSS dialog, then the flag
        // picks the handler. Flags other than 1 are R.integer resource ids used as constants, and
        // unknown flags fall through to default.
        dismissProgressDialog();
        if (noteDialog != null) {
            noteDialog.dismiss();
        }
        switch (flag) {
            case 1:
                // Flag 1 is the value-domain reply. The entry whose value equals DiagnosisSearch
                // supplies the shown text; when several match, the last one wins, and no match
                // leaves the text as it was.
                queryValueDomain qvd=(queryValueDomain)data;
                for(int i=0;i<qvd.getData().size();i++){
                    if(DiagnosisSearch.equals(qvd.getData().get(i).getValue())){
                        DiagnosisText.setText(qvd.getData().get(i).getDesc());
                    }
                }
                break;
            case R.integer.CureResult: {//急救结果（溶栓，手术）
                CureResult CR = (CureResult) data;
                // completeFlag 2 hides this hospital's result panel; otherwise the result text
                // goes into both result text views. The docType block after this branch sets the
                // final visibility of MyHospitalResult and emResult.
                if (CR.getCompleteFlag() == 2) {
                    MyHospitalResult.setVisibility(View.GONE);
                } else {
                    MyHospitalResult.setVisibility(View.VISIBLE);
                    // The reperfusion buttons appear only for the exact result text 再灌注成功.
                    if(CR.getReulstText().equals("再灌注成功")){
                        MyHosZGZ.setVisibility(View.VISIBLE);
                        emZGZ.setVisibility(View.VISIBLE);
                    }else if(CR.getReulstText().equals("再灌注成功")&&UserInfoBean.getInstance().getDocType() == 1){
                        MyHospitalResult.setVisibility(View.GONE);
                        emResult.setVisibility(View.VISIBLE);
                    }
                    MyHospitalResultText.setText(CR.getReulstText());
                    emResultText.setText(CR.getReulstText());

                }
                // docType 1 sees emResult; every other user sees MyHospitalResult.
                if(UserInfoBean.getInstance().getDocType() == 1){
                    emResult.setVisibility(View.VISIBLE);
                    MyHospitalResult.setVisibility(View.GONE);
                }else {
                    MyHospitalResult.setVisibility(View.VISIBLE);
                    emResult.setVisibility(View.GONE);
                }
                break;
            }
            case R.integer.MRS: {
                CuZhongPingFenResp cu=(CuZhongPingFenResp)data;
                // pid is replaced by the returned id, and the score list is reloaded so the new
                // MRS entry appears.
                pid=cu.getId();
                mPresenter.queryScoreList(pid);
                MrsDialog.dismiss();
                break;
            }
            case R.integer.OtherCureResult: {//结果（溶栓，手术）他院
                CureResult OCR = (CureResult) data;
                // Same rule as this hospital's result: completeFlag 2 hides the panel, otherwise
                // the text is shown, with the button only for 再灌注成功.
                if (OCR.getCompleteFlag() == 2) {
                    OtherHospitalResult.setVisibility(View.GONE);
                } else {
                    OtherHospitalResult.setVisibility(View.VISIBLE);
                    if(OCR.getReulstText().equals("再灌注成功")){
                        OtherHosZGZ.setVisibility(View.VISIBLE);
                    }
                    OtherHospitalResultText.setText(OCR.getReulstText());
                }
                break;
            }
            case R.integer.arriveHostpital_success://到院
                updateUIOnFinish();
                break;
            case R.integer.cancelMessageMute://取消设置免打扰
                showToastRight("取消设置免打扰");
                topbar.getRightImageView().setImageResource(R.drawable.normal_clock);
                ismute = 1;
                break;
            case R.integer.getGroupId_success: {
                String groupId=(String)data;
                nimLogin(groupId);
                break;
            }
            case R.integer.getPatienDrillModel: {//演练模式标注
                getPatienDrillModel gpdm=(getPatienDrillModel) data;
                // drillModel 1 marks the title with (演练) in orange. A title that already contains
                // "(" is left alone, so repeated replies do not stack the mark. Example: xm "X",
                // xb "F" and nl "30" give "X(演練)|F|30" with the span from index 1 to 5. Other
                // drillModel values reset the title, but only once pes is non-zero.
                if(gpdm.getDrillModel()==1){
                    if(!topbar.getTitleText().contains("(")){//当前若没有标注，则重新标注
                        if(!TextUtils.isEmpty(xb)){
                            StringBuilder sbBasic = new StringBuilder();
                            sbBasic.append(xm).append("(演练)").append("|").append(xb).append("|").append(nl);
                            String str = sbBasic.toString();
                            int fstart = str.indexOf("(演练)");
                            int fend = fstart + "(演练)".length();
                            SpannableStringBuilder style = new SpannableStringBuilder(str);
                            style.setSpan(new ForegroundColorSpan(Color.parseColor("#FB9253")), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            topbar.setTilte(style);
                        }else{
                            // Without a gender, the mark is put in front of the current title, so
                            // the span runs from index 0 to 4.
                            String str = "(演练)"+topbar.getTitleText();
                            int fstart = str.indexOf("(演练)");
                            int fend = fstart + "(演练)".length();
                            SpannableStringBuilder style = new SpannableStringBuilder(str);
                            style.setSpan(new ForegroundColorSpan(Color.parseColor("#FB9253")), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            topbar.setTilte(style);
                        }
                    }
                }
                else{
                    if(pes!=0) {
                        if (!TextUtils.isEmpty(xb)) {
                            StringBuilder sbBasic = new StringBuilder();
                            sbBasic.append(xm).append("|").append(xb).append("|").append(nl);
                            topbar.setTilte(sbBasic.toString());
                        } else {
                            topbar.setTilte("患者详情");
                        }
                    }
                }
                break;
            }
            case R.integer.getPatientEmStatus://患者状态，用于判断按钮是否消失
                // The checks below run in sequence and several touch the same views, so the last
                // match decides. For rlFinish, pes 1 ends visible only for docType 1, pes 2 only
                // for other users, and pes 3 never.
                pes=((PatientEmStatusResp) data).getEmStatus();
                // Status 1 or 2 means arrival has already been notified: the notify row goes and
                // llAt120 shows.
                if (pes==1||pes==2){
                    //已通知到院
                    rlPushInHospital.setVisibility(View.GONE);
                    llAt120.setVisibility(View.VISIBLE);
                }
                // The same position request as in onCreate, but driven by status 1 instead of the
                // intent flag.
                if (pes==1&&UserInfoBean.getInstance().getDocType() != 1&&!TextUtils.isEmpty(pid)) {//转运页面不是120医生出现定位UI
                    mPresenter.getPatientPosition(pid);
                }
                if (pes==1&& UserInfoBean.getInstance().getDocType() == 1) {//转运页面是120医生出现到院按钮
                    rlFinish.setVisibility(View.VISIBLE);
                    topbar.getRightImageView().setVisibility(View.GONE);
                    topbar.getRightButton().setVisibility(View.VISIBLE);
                }
                if (pes==1&& UserInfoBean.getInstance().getDocType() != 1) {//非120医生消失结束急救
                    rlFinish.setVisibility(View.GONE);
                    rlChat.setVisibility(View.VISIBLE);
                }
                if (pes==2&&UserInfoBean.getInstance().getDocType() == 1) {
                    rlFinish.setVisibility(View.GONE);
                    rlChat.setVisibility(View.VISIBLE);
                }
                // Repeats the dcode rules from onCreate and also hides ctLayout for D001.
                if (dcode.equals("D002")) be_read_pci.setVisibility(View.GONE);
                if (dcode.equals("D001")) {
                    llZCDetail.setVisibility(View.GONE);
                    rlNihss.setVisibility(View.GONE);
                    ctLayout.setVisibility(View.GONE);
                }
                if (pes==3) {//结束急救
                    MainScrollView.getLayoutParams();
                    msBottom.setVisibility(View.GONE);
                    rlChat.setVisibility(View.GONE);
                    rlFinish.setVisibility(View.GONE);
                    rlPushInHospital.setVisibility(View.GONE);
                    llAtInhospital.setVisibility(View.GONE);
                    topbar.getRightButton().setVisibility(View.INVISIBLE);
                    topbar.getRightImageView().setVisibility(View.GONE);
                    // A finished record fetches its cure result, whose reply drives the result
                    // panels.
                    mPresenter.queryCureResult(pid);
                }
                if (pes==2) {
                    topbar.getRightButton().setVisibility(View.GONE);
                    topbar.getRightImageView().setVisibility(View.VISIBLE);
                }

               if(pes==1&&UserInfoBean.getInstance().getDocType() != 1){
                   rlEta.setVisibility(View.VISIBLE);
               }else {
                   rlEta.setVisibility(View.GONE);
               }
                if (pes!=2&&UserInfoBean.getInstance().getDocType() != 1) {
                    rlFinish.setVisibility(View.GONE);
                }
                if (pes==1) {
                    RunningState.setText("转运中");
                }
                if (pes==2) {
                    RunningState.setText("院内");
                    rlFinish.setVisibility(View.VISIBLE);
                }
                if (pes==3) {
                    RunningState.setText("结束急救");
                    rlChat.setVisibility(View.GONE);
                    llAt120.setVisibility(View.VISIBLE);
                    rlFinish.setVisibility(View.GONE);
                }
                if (pes==2){
                    hospital_transfer.setVisibility(View.VISIBLE);
                }
                // The result panels stay hidden for any status other than 3.
                if(pes!=3){
                    MyHospitalResult.setVisibility(View.GONE);
                    OtherHospitalResult.setVisibility(View.GONE);
                }
                if(pes==3){
                    llAtInhospital.setVisibility(View.GONE);
                    llAt120.setVisibility(View.GONE);
                }
                if (pes==2 && UserInfoBean.getInstance().getDocType() == 1) {
                    rlFinish.setVisibility(View.GONE);
                }
                // Any non-zero status removes the basic-info row and the top section.
                if(pes!=0){
                    rlAddBasicInfo.setVisibility(View.GONE);//基本信息行
                    msTop.setVisibility(View.GONE);
                }
                break;
            case R.integer.getPatientPosition_success: {//获取定位，计算预计到院时间
                PositionResp resp = (PositionResp) data;
                // A patient with no known position yet gets no arrival estimate.
                if (TextUtils.isEmpty(resp.getLatitude()) || TextUtils.isEmpty(resp.getLongitude())) {
                    break;
                }
                // Latitude and longitude arrive as strings. Double.parseDouble throws on
                // non-numeric text.
                mPresenter.routePlanTime(Double.parseDouble(resp.getLatitude()), Double
                        .parseDouble(resp.getLongitude()));

                break;
            }
            case R.integer.patient_addupdate_data:
                // pid is replaced by the returned id. A new patient's first save returns the id
                // that later saves and queries use.
                pid=((PidInfoResp) data).getId();
                // Handles only the first recognised code in the reply, because each branch breaks
                // out of the loop. For the four switch codes this attaches the listener again that
                // was removed before saving, and stamps the matching time label when it was
                // switched on.
                for(int i=0;i<((PidInfoResp) data).getData().size();i++){
                    if("COM_I032".equals(((PidInfoResp) data).getData().get(i).getCode())){
                        if ("是".equals(((PidInfoResp) data).getData().get(i).getValue())) cta_time.setText(TimeUtil.GetDay_2());
                        setSbCTACheckListener();
                        break;
                    }else if("COM_I061".equals(((PidInfoResp) data).getData().get(i).getCode())){
                        if ("是".equals(((PidInfoResp) data).getData().get(i).getValue())) pci_time.setText(TimeUtil.GetDay_2());
                        setBeReadyPciCheckListener();
                        break;
                    }else if("COM_I031".equals(((PidInfoResp) data).getData().get(i).getCode())){
                        if ("是".equals(((PidInfoResp) data).getData().get(i).getValue())) ct_time.setText(TimeUtil.GetDay_2());
                        setSbCTCheckListener();
                        break;
                    }else if("COM_I057".equals(((PidInfoResp) data).getData().get(i).getCode())){
                        setSbCTRSCheckListener();
                        break;
                    }else if("COM_I006".equals(((PidInfoResp) data).getData().get(i).getCode())){
                        // The stopwatch restarts from the onset label, which the picker filled
                        // before saving, and it is not restarted when pes is 3. Example: an onset
                        // 3 h 2 min 5 s ago gives ReduceTime 10,925,000 ms, so hour 3, min 2 and
                        // seacond 5.
                        Calendar c = Calendar.getInstance();
                        try {
                            if(pes!=3){
                                String fbsj = tvDiseaseTime.getText().toString();
                                c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(fbsj));
                                fabing = c.getTimeInMillis();
                                long now = System.currentTimeMillis();
                                ReduceTime = now - fabing;
                                hour = ReduceTime / 3600000;
                                min = (ReduceTime % 3600000) / 60000;
                                seacond = ((ReduceTime % 3600000) % 60000 / 1000);
                                h_data.setText(String.valueOf(hour));
                                m_data.setText(String.valueOf(min));
                                s_data.setText(String.valueOf(seacond));
                                timeRL.setVisibility(View.VISIBLE);
                                Message msg=new Message();
                                msg.what=0;
                                // The handler removes any queued tick first, so only one chain
                                // runs after a restart.
                                handler.sendMessage(msg);
                            }
                        } catch (ParseException e1) {
                            e1.printStackTrace();
                        }
                        break;
                    }

                }
                break;
            case R.integer.patient_queryImage: {//查询影像
                QueryImgsResp imgs = (QueryImgsResp) data;
                // The label shows how many image entries the reply holds.
                int imagenum = imgs.getData().size();
                ImageNum.setText("拍心电图("+String.valueOf(imagenum)+")");
                break;
            }
            case R.integer.patient_querypingfen: {//评分列表
                final QueryCuZhongPingFenListResp pingFenListResp = (QueryCuZhongPingFenListResp) data;
                // A new adapter is built for each reply. Tapping an entry of type 2 opens the FAST
                // detail, and any other type opens the CPSSS detail, passing the entry's core code
                // id under the key sroreId.
                rvCZDetail.setLayoutManager(new LinearLayoutManager(this));
                CuZhongPingFenAdpter adapter = new CuZhongPingFenAdpter();
                adapter.setItmeListener(new CuZhongPingFenAdpter.OnClickItemListener() {
                    @Override
                    public void onClickItem(int position) {
                        Bundle bundle = new Bundle();
                        bundle.putString("sroreId", pingFenListResp.getData().get(position).getCoreCodeId());
                        bundle.putString("pid", pid);
                        if (pingFenListResp.getData().get(position).getType() == 2) {
                            openActivity(PatientFastDetailActivity.class, bundle);
                        } else {
                            openActivity(PatientCpsssDetailActivity.class, bundle);
                        }
                    }
                });
                adapter.setList(pingFenListResp.getData());
                rvCZDetail.setAdapter(adapter);
                break;
            }
            case R.integer.pushInnerHostpital_success: {//通知后台到院
                PushInnerHostpital pushInnerHostpital = (PushInnerHostpital) data;
                // Takes the pid from the reply, swaps the in-hospital row for llAt120, and
                // re-requests the status to update the remaining rows.
                pid = pushInnerHostpital.getId();
                llAtInhospital.setVisibility(View.GONE);
                llAt120.setVisibility(View.VISIBLE);
                getPEmStatus();
                break;
            }
            case R.integer.queryAIC: {//主诉
                ActionInChiefAdpter actionInChiefAdpter = new ActionInChiefAdpter();
                RecyclerView actionInChiefDetail = (RecyclerView) findViewById(R.id.actionInChiefDetail);
                actionInChiefDetail.setLayoutManager(new LinearLayoutManager(this));
                final QueryDataResp AICbean = (QueryDataResp) data;
                actionInChiefAdpter.setmList(AICbean.getData());
                actionInChiefDetail.setAdapter(actionInChiefAdpter);
                actionInChiefAdpter.setOnAICItemClickListener(new ActionInChiefAdpter.OnAICItemClickListener() {
                    @Override
                    public void onAICButtonClick(int position) {
                        Intent it=new Intent(PatientDetailActivity.this,ActionInChiefActivity.class);
                        // Only a user whose docType equals the entry's docType can open it for
                        // editing; other taps do nothing.
                        if(UserInfoBean.getInstance().getDocType() == AICbean.getData().get(position).getDocType()){
                            it.putExtra("pid",pid);
                            it.putExtra("content",AICbean.getData().get(position).getValue());
                            it.putExtra("id",AICbean.getData().get(position).getId());
                            startActivity(it);
                        }

                    }
                });
                actionInChiefAdpter.notifyDataSetChanged();
                break;
            }
            case R.integer.queryAK: {//辅助检查
                final AssistCheck ACData=(AssistCheck)data;
                VitalSignsV3_2Adpter auxiliaryCheckAdpter=new VitalSignsV3_2Adpter();
                auxiliaryCheckAdpter.setData(ACData.getDataList());
                // The group indicator is removed and every group is expanded, so all checks are
                // listed at once.
                rvFZDetail.setGroupIndicator(null);
                rvFZDetail.setAdapter(auxiliaryCheckAdpter);
                for (int i = 0; i < auxiliaryCheckAdpter.getGroupCount(); i++) {
                    rvFZDetail.expandGroup(i);
                }
                auxiliaryCheckAdpter.setOnAKClickListener(new VitalSignsV3_2Adpter.OnAKClickListener() {
                    @Override
                    public void onAKButtonClick(String dataBatchNo,int position) {
                        // The same docType rule as the chief-complaint list: other users' taps do
                        // nothing.
                        if (ACData.getDataList().get(position).getDocType() == UserInfoBean.getInstance().getDocType()) {
                            Intent it = new Intent(PatientDetailActivity.this, AuxiliaryCheckV3Activity.class);
                            it.putExtra("dataBatchNo", dataBatchNo);
                            it.putExtra("pid", pid);
                            it.putExtra("time", ACData.getDataList().get(position).getTime());
                            startActivity(it);
                        }
                    }
                });
                break;
            }
            case R.integer.queryData:
                updateUI(((QueryDataResp) data).getData());
                if (UserInfoBean.getInstance().getDocType() == 3) {
                }
                break;
            case R.integer.queryInTransferInfoByID: {//查询转院信息
                OutTransfer ibean = (OutTransfer) data;
                // Flag 2 hides the transfer panel. transferpatientId is stored either way.
                if (ibean.getFlag() == 2) {
                    transfer_info.setVisibility(View.GONE);
                } else {
                    transfer_hospital.setText(ibean.getHospitalName());
                    transfer_name.setText(ibean.getLinkName());
                    phonenum = ibean.getLinkPhoneNum();
                    transfer_info.setVisibility(View.VISIBLE);
                }
                transferpatientId = ibean.getTransferpatientId();
                break;
            }
            case R.integer.queryOutTransferInfoByID: {//他院转运信息
                OutTransfer obean = (OutTransfer) data;
                // Flag 2 hides the other-hospital panel. Otherwise the hospital name is shown,
                // TransferPid is kept, and that record's cure result is requested; it returns as
                // OtherCureResult.
                if (obean.getFlag() == 2) {
                    OtherHospitalResult.setVisibility(View.GONE);
                } else {
                    OtherHospitalResultName.setText(obean.getHospitalName());
                    TransferPid=obean.getTransferpatientId();
                    mPresenter.queryOtherCureResult(obean.getTransferpatientId());
                }
                break;
            }
            case R.integer.queryVS: {//生命体征
                final VitalSigns VsData = (VitalSigns) data;
                VitalSignsV3_ElistAdpter vitalSignsAdpter = new VitalSignsV3_ElistAdpter();
                vitalSignsAdpter.setmList(VsData.getDataList(), this);
                vital_signs.setGroupIndicator(null);
                vital_signs.setAdapter(vitalSignsAdpter);
                for (int i = 0; i < vitalSignsAdpter.getGroupCount(); i++) {
                    vital_signs.expandGroup(i);
                }
                vitalSignsAdpter.setOnVSClickListener(new VitalSignsV3_ElistAdpter.OnVSClickListener() {
                    @Override
                    public void onVSButtonClick(String dataBatchNo, int position) {
                        if (VsData.getDataList().get(position).getDocType() == UserInfoBean.getInstance().getDocType()) {
                            Intent it = new Intent(PatientDetailActivity.this, VitalSignsActivityV3.class);
                            it.putExtra("dataBatchNo", dataBatchNo);
                            it.putExtra("pid", pid);
                            it.putExtra("time", VsData.getDataList().get(position).getTime());
                            startActivity(it);
                        }
                    }
                });
                break;
            }
            case R.integer.routePlanTime: {//获取路径规划时间
                RoutePlanResult routePlan = (RoutePlanResult) data;
                // The time is divided by 60 and shown with a minutes suffix, for example 1200
                // gives 20分钟.
                tvEta.setText(routePlan.getTime()/60 + "分钟");

                break;
            }
            case R.integer.setMessageMute://设置免打扰
                showToastRight("设置免打扰成功");
                topbar.getRightImageView().setImageResource(R.drawable.quit_clock);
                ismute = 2;
                break;
            default:
                break;
        }

    }

    /**
     * Called after arrival: hides the arrival button and the finish row.
     */
    private void updateUIOnFinish() {
        topbar.getRightButton().setVisibility(View.GONE);
        rlFinish.setVisibility(View.GONE);
    }

    /**
     * Collects the COM_I025 entries; updateUI clears it at the start of each run.
     */
    private List<QueryDataResp.ValueBean> pttList = new ArrayList<>();
    /**
     * Each stays "" until updateUI finds its field. It is sent as the id when the matching switch
     * or time row is saved.
     */
    private String CtTimeId="",CtaTimeId="",PciTimeId="";
    /**
     * Applies one queryData reply. Each item is matched on its code, its field id is stored and
     * its view is filled; codes not listed are skipped. Afterwards the switch listeners are
     * attached again, the basic-info line is built and, when an onset time is known and pes is not
     * 3, the stopwatch starts.
     */
    private void updateUI(List<QueryDataResp.ValueBean> data) {
        pttList.clear();
        for (int i = 0; i < data.size(); i++) {
            QueryDataResp.ValueBean item = data.get(i);
            switch (item.getCode()) {
                case "COM_I189":
                    txPttTime.setText(item.getValue());
                    pttTimeId=item.getId();
                    // Only these four ids are turned from null into "".
                    if(pttTimeId==null){
                        pttTimeId="";
                    }
                    break;
                case "COM_I190":
                    txEmPtt.setText(item.getValue());
                    pttId=item.getId();
                    if(pttId==null){
                        pttId="";
                    }
                    break;
                case "COM_I187":
                    txEmXdtTime.setText(item.getValue());
                    emXdtTimeId=item.getId();
                    if(emXdtTimeId==null){
                        emXdtTimeId="";
                    }
                    break;
                case "COM_I188":
                    txInXdtTime.setText(item.getValue());
                    inXdtTimeId=item.getId();
                    if(inXdtTimeId==null){
                        inXdtTimeId="";
                    }
                    break;
                case "COM_I173"://入院诊断
                    // Both diagnosis codes write the same DiagnosisSearch, so when both are
                    // present the later item wins. The value domain asked for is chosen by dcode,
                    // not by which code arrived.
                    DiagnosisSearch=item.getValue();
                    if(dcode.equals("D001")){
                        mPresenter.queryValueDomain("COM_I173");
                    }else{
                        mPresenter.queryValueDomain("COM_I174");
                    }
                    XtDiaId=item.getId();
                    break;
                case "COM_I174"://入院诊断
                    DiagnosisSearch=item.getValue();
                    if(dcode.equals("D001")){
                        mPresenter.queryValueDomain("COM_I173");
                    }else{
                        mPresenter.queryValueDomain("COM_I174");
                    }
                     ZzDiaId=item.getId();
                    break;
                case "COM_I175"://启动患者知情同意程序
                    StartKnowTime.setText(item.getValue());
                    SktId=item.getId();
                    break;
                case "COM_I176"://患者亲属签字时间
                    SignTime.setText(item.getValue());
                    StId=item.getId();
                    break;
                case "COM_I001":

                    xm = item.getValue();
                    break;
                case "COM_I004":

                    nl = item.getValue();

                    break;
                case "COM_I003":

                    xb = item.getValue();
                    break;
                case "COM_I006":
                    this.fbsj = item.getValue();
                    FBID=item.getId();
                    break;
                case "COM_I009":

                    szy = item.getValue();
                    break;
                case "COM_I008":

                    ssy = item.getValue();
                    break;
                case "COM_I007":

                    ssy = item.getValue();

                    break;
                case "COM_I031":
                    CTID = item.getId();
                    // This setChecked fires no save, because query() removed the listener before
                    // loading; the listeners come back after the loop.
                    if ("是".equals(item.getValue())) {
                        sbCT.setChecked(true);
                    } else {
                        sbCT.setChecked(false);
                    }
                    break;
                case "COM_I138":
                    CtTimeId = item.getId();
                    ct_time.setText(item.getValue());
                    break;
                case "COM_I032":
                    CTAID = item.getId();
                    if ("是".equals(item.getValue())) {
                        sbCTA.setChecked(true);
                    } else {
                        sbCTA.setChecked(false);
                    }
                    break;
                case "COM_I172":
                    CtaTimeId = item.getId();
                    String time = item.getValue();
                    cta_time.setText(time);
                    break;
                case "COM_I061":
                    BE_READY_PCI_ID = item.getId();
                    if ("是".equals(item.getValue())) {
                        BeReadyPci.setChecked(true);
                    } else {
                        BeReadyPci.setChecked(false);
                    }
                    break;

                case "COM_I171":
                    PciTimeId = item.getId();
                    pci_time.setText(item.getValue());
                    break;
                case "COM_I029":
                    tvInDoorTime.setText(item.getValue());
                    RMID = item.getId();
                    break;
                case "COM_I060":
                    EdLeaveTime.setText(item.getValue());
                    ELID=item.getId();
                    break;
                case "COM_I030":
                    tvNIHSSTime.setText(item.getValue());
                    NIID = item.getId();
                    break;
                case "COM_I025":
                    pttList.add(data.get(i));
                    break;
                case "COM_I058":
                    NISCOREID = item.getId();
                    nihssScore.setText(item.getValue()+"分");
                    break;
                case "COM_I057":
                    RSID = item.getId();
                    if ("是".equals(item.getValue())) {
                        sbCTRS.setChecked(true);
                    } else {
                        sbCTRS.setChecked(false);
                    }
                    break;
                case "COM_I042":
                    // A COM_I042 value of D001 hides the CT layout.
                    if ("D001".equals(item.getValue())) ctLayout.setVisibility(View.GONE);
                    break;


            }
        }
        // Attached after the loop, so the values set above do not trigger saves.
        setSbCTACheckListener();
        setSbCTCheckListener();
        setBeReadyPciCheckListener();
        setSbCTRSCheckListener();
        // Basic info needs a gender. Without one, the title becomes 患者详情 once the status is
        // non-zero.
        if (!TextUtils.isEmpty(xb)) {
            StringBuilder sbBasic = new StringBuilder();
            sbBasic.append(xm).append("|").append(xb).append("|").append(nl);
            tvBasicInfo.setText(sbBasic.toString());
        } else {
            if(pes!=0) {
                topbar.setTilte("患者详情");
            }
        }

        // The same computation as in the COM_I006 save reply; the local fbsj reads back the label
        // just set.
        if (!TextUtils.isEmpty(fbsj)) {
            tvDiseaseTime.setText(fbsj);
            Calendar c = Calendar.getInstance();
            try {
                if(pes!=3){
                    String fbsj = tvDiseaseTime.getText().toString();
                    c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(fbsj));
                    fabing = c.getTimeInMillis();
                    long now = System.currentTimeMillis();
                    ReduceTime = now - fabing;
                    hour = ReduceTime / 3600000;
                    min = (ReduceTime % 3600000) / 60000;
                    seacond = ((ReduceTime % 3600000) % 60000 / 1000);
                    h_data.setText(String.valueOf(hour));
                    m_data.setText(String.valueOf(min));
                    s_data.setText(String.valueOf(seacond));
                    timeRL.setVisibility(View.VISIBLE);
                    Message msg=new Message();
                    msg.what=0;
                    handler.sendMessage(msg);
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void getDataFailed(String msg) {
        dismissProgressDialog();
        // A switch whose save failed gets its listener back, so that it is saved when toggled again.
        if (saving == sbCT) setSbCTCheckListener();
        if (saving == sbCTA) setSbCTACheckListener();
        if (saving == BeReadyPci) setBeReadyPciCheckListener();
        if (saving == sbCTRS) setSbCTRSCheckListener();
        // Cleared so that a later failure of an unrelated request does not attach the listener a
        // second time.
        saving = null;
        showToastCross(msg);
    }


    public void nimLogin(final String Groupid) {
        Log.d("mynim", "nimLogin: " + Groupid);
        // Logs into NIM with the user's IM id and token and, on success, opens the team session
        // for Groupid with a request JSON holding patientId. A null group id does nothing, and
        // failures and exceptions are only logged.
        if(Groupid!=null){
        LoginInfo info = new LoginInfo(UserInfoBean.getInstance().getImId(), UserInfoBean.getInstance().getImToken());
        NIMClient.getService(AuthService.class).login(info).setCallback(new RequestCallback() {

            @Override
            public void onSuccess(Object o) {
                Log.v("登录","成功");
                final BaseReq req = new BaseReq();
                req.put("patientId", pid);
                // Registers a push payload provider: each outgoing message carries pid, gid and
                // the request JSON, set on the message and also returned.
                NimUIKit.CustomPushContentProvider(new CustomPushContentProvider() {
                    @Override
                    public String getPushContent(IMMessage message) {
                    return null;
                    }
                    @Override
                    public Map<String, Object> getPushPayload(IMMessage message) {
                        Map<String, Object> payload = new HashMap<>();
                        payload.put("pid",pid);
                        payload.put("gid",Groupid);
                        payload.put("req",new Gson().toJson(req));
                        message.setPushPayload(payload);
                        return payload;
                    }
                });
                NimUIKit.startTeamSessinWithPid(PatientDetailActivity.this, Groupid, new Gson().toJson(req), new TalkCustomization(pid));
            }
            @Override
            public void onFailed(int i) {
                Log.v("登录","失败");
            }

            @Override
            public void onException(Throwable throwable) {
                Log.v("登录","异常");
            }
        });
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // token过期处理
        if (UserInfoBean.getInstance().getToken() == null) {
            // A null token relaunches the app's launch activity with CLEAR_TOP, and the rest of
            // onResume still runs.
            Intent i = getBaseContext().getPackageManager().
                    getLaunchIntentForPackage(getBaseContext().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        // Runs on every return to this screen, so changes made in child screens appear. A new
        // patient without a pid loads nothing.
        if (!TextUtils.isEmpty(pid)) {
            mPresenter.queryScoreList(pid);//新建患者进入页面时不查询
            query();
            queryAIC();
            queryVS();
            queryAK();

            getPEmStatus();
            getImageNum();
            mPresenter.queryInTransferInfoByID(pid);
            mPresenter.queryOutTransferInfoByID(pid);
            mPresenter.getPatienDrillModel(pid);
        }
        if (UserInfoBean.getInstance().getDocType() == 3) {
        }
    }

    private void ManageModel() {
        // Read-only layout: detaches click listeners and hides edit buttons, and hides each value
        // label that still shows its placeholder text, or is empty in the case of the CT times.
        ivScan.setFocusable(false);
        ivScan.setOnClickListener(null);
        if (tvBasicInfo.getText().toString().equals("点击输入患者信息")) {
            tvBasicInfo.setVisibility(View.INVISIBLE);
        }
        tvBasicInfo.setFocusable(false);
        tvBasicInfo.setOnClickListener(null);
        rlChat.setVisibility(View.GONE);
        rlFinish.setVisibility(View.GONE);
        btDetail.setVisibility(View.INVISIBLE);
        if (tvDiseaseTime.getText().toString().equals("请选择发病时间")) {
            tvDiseaseTime.setVisibility(View.INVISIBLE);
        }
        tvDiseaseTime.setFocusable(false);
        tvDiseaseTime.setOnClickListener(null);
        ActionInChief.setVisibility(View.INVISIBLE);
        Vital_Signs.setVisibility(View.INVISIBLE);
        addCZ.setVisibility(View.INVISIBLE);
        addFZ.setVisibility(View.INVISIBLE);
        if (tvInDoorTime.getText().toString().equals("点击选择时间")) {
            tvInDoorTime.setVisibility(View.INVISIBLE);
        }
        tvInDoorTime.setFocusable(false);
        tvInDoorTime.setOnClickListener(null);
        if (EdLeaveTime.getText().toString().equals("点击选择时间")) {
            EdLeaveTime.setVisibility(View.INVISIBLE);
        }
        EdLeaveTime.setFocusable(false);
        EdLeaveTime.setOnClickListener(null);
        if (ct_time.getText().toString().equals("")) {
            ct_time.setVisibility(View.INVISIBLE);
        }
        ct_time.setFocusable(false);
        ct_time.setOnClickListener(null);
        if (cta_time.getText().toString().equals("")) {
            cta_time.setVisibility(View.INVISIBLE);
        }
        cta_time.setFocusable(false);
        cta_time.setOnClickListener(null);
        sbCT.setFocusable(false);
        sbCTA.setFocusable(false);

        Diagnosis.setFocusable(false);
        Diagnosis.setOnClickListener(null);
        if(DiagnosisText.getText().toString().equals("请选择入院诊断")){
            DiagnosisText.setVisibility(View.INVISIBLE);
        }
        start_know_time.setFocusable(false);
        start_know_time.setOnClickListener(null);
        StartKnowTime.setFocusable(false);
        StartKnowTime.setOnClickListener(null);
        SignTime.setFocusable(false);
        SignTime.setOnClickListener(null);
        pci_time.setFocusable(false);
        pci_time.setOnClickListener(null);
        BeReadyPci.setFocusable(false);
        BeReadyPci.setOnClickListener(null);
        sbCTRS.setFocusable(false);
        sbCTRS.setOnClickListener(null);
        hospital_transfer.setVisibility(View.GONE);
    }

    public void getImageNum(){
        mPresenter.queryImage(pid);
    }

    /**
     * The reply arrives with the flag getPatientEmStatus.
     */
    public void getPEmStatus() { mPresenter.getPatientEmStatus(pid); }



    public void queryVS() {
        // The reply arrives with the flag queryVS.
        mPresenter.queryVS(pid);
    }

    public void queryAK() {
        // The reply arrives with the flag queryAK.
        mPresenter.queryAssistCheck(pid);
    }

    public void queryAIC() {//主诉
        List<InfoBasicReq> data = new LinkedList<InfoBasicReq>();
        // Requests only COM_I005; the reply arrives with the flag queryAIC.
        data.add(new InfoBasicReq("COM_I005"));


        mPresenter.queryAIC(pid, data);
    }
    private TextView tvRisk;
    /**
     * Request code for the basic-info form and the ID-card camera; both results rebuild
     * tvBasicInfo.
     */
    private final int REQUST_BASIC_INFO = 2000;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that carry no Intent are ignored. Each known request code adopts the returned
        // pid, which can replace an empty one.
        if (data != null) {
            switch (requestCode) {
                case 4:
                    pid = data.getStringExtra("pid");
                    break;
                case REQUST_BASIC_INFO:
                    StringBuilder sb = new StringBuilder();
                    // Builds name|gender|age from the result. age is read through getExtras().get,
                    // so it is appended whatever its type.
                    sb.append(data.getStringExtra("name")).append("|").append(data.getStringExtra("gender")).append("|")
                            .append(data.getExtras().get("age"));
                    tvBasicInfo.setText(sb.toString());
                    pid = data.getStringExtra("pid");
                    break;
                case REQCODE_CZ: {
                    pid = data.getStringExtra("pid");
                }
                break;
                case REQCODE_FZ:
                    pid = data.getStringExtra("pid");
                    break;
                case REQCODE_AIC:
                    pid = data.getStringExtra("pid");
                    break;
                default:
                    break;
            }
        }
    }



    private void addMRS() {

    }

    SimpleNoteDialog MrsDialog;
    SimpleNoteDialog noteDialog;

    private void showListDialog() {
        final SelectPingFenDialog dialog = new SelectPingFenDialog(this);
        dialog.setSelectPingFenListener(new SelectPingFenDialog.SelectPingFenListener() {
            @Override
            public void selectNIHSS() {
                Intent icz = new Intent(PatientDetailActivity.this, NihssActivity.class);
                // NIHSS receives pid under the key "pId" with select 2, and MRS under "pid". Both
                // return under REQCODE_AIC.
                icz.putExtra("pId", pid);
                icz.putExtra("select", 2);
                startActivityForResult(icz, REQCODE_AIC);
                dialog.dismiss();
            }

            @Override
            public void selectMRS() {
                dialog.dismiss();
                Intent icz = new Intent(PatientDetailActivity.this, MrsActivity.class);
                icz.putExtra("pid", pid);
                startActivityForResult(icz, REQCODE_AIC);
            }
        });
        dialog.show();
    }

    private void showListDialog120() {
        final CSelect dialog = new CSelect(this);
        dialog.setSelectPingFenListener(new CSelect.SelectPingFenListener() {
            @Override
            public void selectCpsss() {
                // Both choices open PatientCuZhongScoreActivity with pid under "pId" and select 0
                // or 1, returning under REQCODE_CZ.
                Intent icz = new Intent(PatientDetailActivity.this, PatientCuZhongScoreActivity.class);
                icz.putExtra("pId", pid);
                icz.putExtra("select", 0);
                startActivityForResult(icz, REQCODE_CZ);
                dialog.dismiss();
            }

            @Override
            public void select120lb() {
                Intent icz = new Intent(PatientDetailActivity.this, PatientCuZhongScoreActivity.class);
                icz.putExtra("pId", pid);
                icz.putExtra("select", 1);
                startActivityForResult(icz, REQCODE_CZ);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case REQCODE_MYCAMERA:
                // An empty grantResults, from an interrupted request, counts as denied. On denial
                // a toast and an uncancellable dialog appear: 确定 opens the permission settings,
                // and 取消 just closes it.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showCardTypeDialog();
                } else {
                    showToastCross("需要同意相机权限");
                    new AlertDialog.Builder(PatientDetailActivity.this)
                            .setTitle("提示")
                            .setMessage("当前应用需要打开相机。\\n请打开相机功能。")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    JumpPermissionManagement.GoToSetting(PatientDetailActivity.this);
                                }
                            }).setCancelable(false).show();
                }
                break;
            default:
                break;
        }
    }

}
