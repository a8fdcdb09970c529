/*
 * Shows and edits one patient's emergency record, keyed by a patient id (pid) and a dcode that
 * picks between the D001 variant and the others. onCreate reads the launch extras and sets up the
 * views, and onResume fires a batch of presenter queries. Every reply comes back through
 * getDataSuccess, which switches on a flag, fills views and sometimes chains a further query:
 * status leads to the cure result, out-transfer to the other hospital's cure result, and position
 * to the route time. Edits go out as value/code/id triples through addOrUppdateData, and its reply
 * re-arms the switch listeners that each edit detached. The server status pes and the user's doc
 * type decide which controls appear, and a Handler advances a clock of the time elapsed since
 * onset once per second.
 */
package com.lanvaria.stemiapp751652.ui.mainpage;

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
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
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
import com.lanvaria.stemiapp751652.ui.creattemp.AknowledgeActivity;
import com.lanvaria.stemiapp751652.ui.creattemp.PatientInfoActivity;
import com.lanvaria.stemiapp751652.ui.creattemp.RSRiskActivity;
import com.lanvaria.stemiapp751652.utils.TalkCustomization;
import com.lanvaria.stemiapp751652.utils.TimeUtil;
import com.lanvaria.stemiapp751652.widget.CustomExpandableListView;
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
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The presenter built in createPresenter is reached as mPresenter. Its results come back through
 * the BaseView callbacks getDataSuccess and getDataFailed. The activity is also the click listener
 * for most rows registered in initView, so onClick dispatches on the view id.
 */
public class FinishDetailActivity extends MvpActivity<PatientCreatePresenter> implements BaseView, View.OnClickListener {

    /**
     * Starts as "" but onCreate replaces it with the "pid" extra, which may be null. Several click
     * cases turn null back into "" before using it. Replies from addOrUppdateData,
     * pushInnerHostpital and the MRS save, and onActivityResult, all overwrite it with the id they
     * return, so later queries follow the newest id.
     */
    private String pid = "";
    private Context mContext;
    /**
     * Read from the intent and compared with dcode.equals in onCreate, onClick, updateUI and the
     * status reply, so it has to be non-null by the time onCreate runs. "D001" hides rlAka, the
     * llZCDetail block, the NIHSS row and the CT layout. "D002" hides the PCI block.
     */
    private String dcode;
    /**
     * Holds the raw value of the COM_I173 or COM_I174 record saved by updateUI. The value-domain
     * reply (flag 1) compares it against each entry's value to pick the description shown in
     * DiagnosisText.
     */
    private String DiagnosisSearch;

    private CustomExpandableListView vital_signs;
    private TextView s_data, m_data, h_data, fbtitle;
    private RecyclerView rvCZDetail;
    private RelativeLayout rvInXdtTime;
    private RelativeLayout rvEmXdtTime;
    private RelativeLayout rvPttTime;
    private TextView StartKnowTime, SignTime, tvNIHSSTime, tvInDoorTime, EdLeaveTime, nihssScore, pci_time ,ct_time;
    private ImageView MyHosZGZ, OtherHosZGZ, emZGZ, transfer_phone, transefer_goto;
    private TextView cta_time;
    private RelativeLayout rvEmPtt;
    private ImageView ivScan;
    private RelativeLayout ActionInChief;
    private LinearLayout llInHospital;
    private RelativeLayout Vital_Signs, add_cuzhong;
    private TopBar topbar;
    private TextView tvBasicInfo, tvDiseaseTime, txPttTime, txEmPtt,MyHospitalResultText,overTime
            ,emResultText,OtherHospitalResultText,OtherHospitalResultName,transfer_hospital,transfer_name;
    private TextView txEmXdtTime, txInXdtTime;
    /**
     * Server ids of the rows filled from COM_I190, COM_I189, COM_I187 and COM_I188. updateUI turns
     * a null id into "".
     */
    private String pttId, pttTimeId, emXdtTimeId, inXdtTimeId;
    private RelativeLayout Diagnosis;
    private TextView DiagnosisText;
    private RelativeLayout rlTakePhoto;
    private TextView ImageNum;
    private RelativeLayout rlAka;
    private RelativeLayout rlRecord;
    private RelativeLayout rlFinish;
    private LinearLayout llZCDetail;
    private CustomExpandableListView rvFZDetail;
    private LinearLayout llFCDetail;
    private RelativeLayout rlAddBasicInfo,zgzzl, add_fuzhu;
    private TextView tvEta, tvRisk;
    private RelativeLayout rlNihss;
    private RelativeLayout rlEta;
    private LinearLayout be_read_pci;
    private RelativeLayout start_know_time, sign_time,transfer_info,hospital_transfer,timeRL;
    private String phonenum, transferpatientId;
    private TextView btDetail;
    /**
     * These switches mirror yes/no records stored as "是" or "否". sbCT maps to COM_I031, sbCTA to
     * COM_I032, sbCTRS to COM_I057 and BeReadyPci to COM_I061.
     */
    private SwitchButton sbCT, sbCTA, sbCTRS, BeReadyPci;
    private LinearLayout MyHospitalResult, OtherHospitalResult,emResult;
    /**
     * Launch flags that set the first state label and the top-bar controls. The status reply later
     * rewrites the label from pes.
     */
    private boolean finish,isView,isViewTrans;
    private TextView RunningState;
    private RelativeLayout RVEMPTT;
    private RelativeLayout RVEMPTTTIME;
    private ImageView RedPoint;
    private ScrollView MainScrollView;
    /**
     * Unread count of the recent contact whose id equals Groupid, filled by GetUnRead.
     */
    private int unread;
    private String Groupid;
    private RelativeLayout ctLayout;
    /**
     * Id of the existing COM_I006 record. It is passed to the date picker so a new pick updates
     * that record instead of adding another.
     */
    private String FBID;
    private String rtime;

    /**
     * Child-screen request codes. onActivityResult handles REQCODE_CZ, REQCODE_FZ and REQCODE_AIC
     * the same way, by reading back "pid". REQCODE_AIC is shared by several screens.
     */
    private final int REQCODE_CZ = 2001;
    private final int REQCODE_FZ = 2002;
    private final int REQCODE_AIC = 2003;
    /**
     * 2 means muted: the quit_clock icon shows and a tap cancels the mute. Any other value means
     * unmuted. It changes only when the presenter reports that a mute or unmute succeeded.
     */
    private int ismute = 1;
    /**
     * Ids of the existing server records for the date and diagnosis fields, sent along with a new
     * value so the server can update the record in place. TransferPid is the other hospital's
     * patient id, taken from the out-transfer reply.
     */
    private String SktId = "", StId = "", XtDiaId = "", ZzDiaId = "",TransferPid="",RMID,NIID,ELID;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending tick messages (what 0). The clock handler reposts itself every second
        // and would otherwise keep writing to the views of a destroyed activity.
        handler.removeMessages(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finish_detail);
        mContext = this;
        // All launch state comes from intent extras. ismute defaults to 1 (unmuted) and the three
        // flags default to false.
        pid = getIntent().getStringExtra("pid");
        dcode = getIntent().getStringExtra("dcode");
        isView = getIntent().getBooleanExtra("isview", false);
        isViewTrans = getIntent().getBooleanExtra("isViewTrans", false);
        finish = getIntent().getBooleanExtra("finish", false);
        ismute = getIntent().getIntExtra("ismute", 1);
        Groupid = getIntent().getStringExtra("Groupid");
        RunningState = findViewById(R.id.RunningState);
        // The three checks run in order, so a later true flag overwrites an earlier label. For
        // example, finish and isView both true ends with "院内".
        if (finish) {
            RunningState.setText("结束");
        }
        if (isView) {
            RunningState.setText("院内");
        }
        if (isViewTrans) {
            RunningState.setText("转运中");
        }
        // initView must run before anything here touches a view field. pes is still 0 while it
        // runs, so the transfer and result sections start hidden until the status reply arrives.
        initView();
        if (!TextUtils.isEmpty(pid)) {
            // The status query needs an id. A patient being created has none until a save or
            // pushInnerHostpital returns one.
            getPEmStatus();
        }
        // The unread lookup runs only when a chat group id was passed and the user's doc type is
        // not 3.
        if (Groupid != null && UserInfoBean.getInstance().getDocType() != 3) {
            GetUnRead();
        }

        if (dcode.equals("D001")) {
            rlAka.setVisibility(View.GONE);
        }

        if (!isViewTrans && !isView) {
            topbar.getTitle().setText("患者创建");
        } else {
            topbar.getTitle().setText("患者详情");
        }

        // Joins the values kept for COM_I001, COM_I003 and COM_I004 with "|". For example, "A",
        // "M" and "30" become "A|M|30". The text is written only when the COM_I003 value is
        // non-empty.
        if (!TextUtils.isEmpty(xb)) {

            StringBuilder sbBasic = new StringBuilder();
            sbBasic.append(xm).append("|").append(xb).append("|").append(nl);
            tvBasicInfo.setText(sbBasic.toString());
        }
        // For an in-transit view by a user whose doc type is not 1, asks for the patient's
        // position. Its reply chains into the route-time request that fills the ETA row.
        if (isViewTrans && UserInfoBean.getInstance().getDocType() != 1) {
            if (!TextUtils.isEmpty(pid)) {
                mPresenter.getPatientPosition(pid);
            }
        }
        // In transit, doc-type-1 users get the text button that reports arrival at hospital
        // instead of the mute icon.
        if (isViewTrans && UserInfoBean.getInstance().getDocType() == 1) {
            topbar.getRightImageView().setVisibility(View.GONE);
            topbar.getRightButton().setVisibility(View.VISIBLE);
        }
        if (isViewTrans && UserInfoBean.getInstance().getDocType() != 1) {
        }
        if (isView && UserInfoBean.getInstance().getDocType() == 1) {
        }

        if (dcode.equals("D002")) {
            be_read_pci.setVisibility(View.GONE);
        }
        if (dcode.equals("D001")) {
            llZCDetail.setVisibility(View.GONE);
            rlNihss.setVisibility(View.GONE);
        }
        // Both a finished record and a plain creation screen hide the top-bar right controls.
        // INVISIBLE keeps the button's space, while GONE removes the image view's.
        if (finish) {
            topbar.getRightButton().setVisibility(View.INVISIBLE);
            topbar.getRightImageView().setVisibility(View.GONE);
        }
        if (!finish&&!isView&&!isViewTrans) {
            topbar.getRightButton().setVisibility(View.INVISIBLE);
            topbar.getRightImageView().setVisibility(View.GONE);
        }
    }

    /**
     * Queries the SDK's recent contacts and, in the callback, copies the unread count of the
     * contact whose id equals Groupid. If several entries match, the last one wins. A null list
     * leaves unread unchanged.
     */
    private void GetUnRead() {
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                        if (recents != null) {
                            for(int i=0;i<recents.size();i++){
                                if (recents.get(i).getContactId().equals(Groupid)) {
                                    unread = recents.get(i).getUnreadCount();
                                    if (unread > 0) {
                                    }
                                }
                            }
                        }
                    }

                });

    }


    /**
     * Builds the list of record codes to read for this patient. Thirteen codes are always
     * requested and fifteen more are added for users whose doc type is not 1.
     */
    private void query() {
        List<InfoBasicReq> data = new LinkedList<>();
        data.add(new InfoBasicReq("COM_I001"));
        data.add(new InfoBasicReq("COM_I004"));
        data.add(new InfoBasicReq("COM_I003"));
        data.add(new InfoBasicReq("COM_I006"));
        data.add(new InfoBasicReq("COM_I008"));
        data.add(new InfoBasicReq("COM_I009"));
        data.add(new InfoBasicReq("COM_I007"));
        data.add(new InfoBasicReq("COM_I025"));
        data.add(new InfoBasicReq("COM_I042"));
        data.add(new InfoBasicReq("COM_I187"));
        data.add(new InfoBasicReq("COM_I188"));
        data.add(new InfoBasicReq("COM_I189"));
        data.add(new InfoBasicReq("COM_I190"));
        if (UserInfoBean.getInstance().getDocType() != 1) {
            data.add(new InfoBasicReq("COM_I029"));
            data.add(new InfoBasicReq("COM_I060"));
            data.add(new InfoBasicReq("COM_I030"));
            data.add(new InfoBasicReq("COM_I058"));
            data.add(new InfoBasicReq("COM_I031"));
            data.add(new InfoBasicReq("COM_I032"));
            data.add(new InfoBasicReq("COM_I061"));
            data.add(new InfoBasicReq("COM_I057"));
            data.add(new InfoBasicReq("COM_I172"));
            data.add(new InfoBasicReq("COM_I138"));
            data.add(new InfoBasicReq("COM_I171"));
            data.add(new InfoBasicReq("COM_I173"));
            data.add(new InfoBasicReq("COM_I174"));
            data.add(new InfoBasicReq("COM_I175"));
            data.add(new InfoBasicReq("COM_I176"));
            // Detaches the four switch listeners before the read, because updateUI calls
            // setChecked on the switches and each listener would otherwise send a write back.
            // updateUI re-attaches them once it has finished. Doc-type-1 users do not request
            // these four codes, so nothing is detached for them.
            sbCT.setOnCheckedChangeListener(null);
            sbCTA.setOnCheckedChangeListener(null);
            BeReadyPci.setOnCheckedChangeListener(null);
            sbCTRS.setOnCheckedChangeListener(null);
        }
        mPresenter.queryData(pid, data);
    }

    @Override
    protected PatientCreatePresenter createPresenter() {
        // The activity is passed twice, once as the context and once as the BaseView that receives
        // results.
        return new PatientCreatePresenter(this, this);
    }

    /**
     * Flips on every clock tick so fbtitle alternates between two colours, which makes it blink
     * once a second.
     */
    private boolean tf;

    private void initView() {
        RVEMPTT = (RelativeLayout) findViewById(R.id.RVEMPTT);
        RVEMPTTTIME = (RelativeLayout) findViewById(R.id.RVEMPTTTIME);
        // The PTT rows show only for doc type 1.
        if (UserInfoBean.getInstance().getDocType() != 1) {
            RVEMPTT.setVisibility(View.GONE);
            RVEMPTTTIME.setVisibility(View.GONE);
        }
        rvEmPtt = (RelativeLayout) findViewById(R.id.rvEmPtt);
        rvEmPtt.setOnClickListener(this);
        txEmPtt = (TextView) findViewById(R.id.txEmPtt);
        rvPttTime = (RelativeLayout) findViewById(R.id.rvPttTime);
        rvPttTime.setOnClickListener(this);
        txPttTime = (TextView) findViewById(R.id.txPttTime);
        if (UserInfoBean.getInstance().getDocType() != 1) {
            rvEmPtt.setVisibility(View.GONE);
            rvPttTime.setVisibility(View.GONE);
        }
        txEmXdtTime = (TextView) findViewById(R.id.txEmXdtTime);
        rvEmXdtTime = (RelativeLayout) findViewById(R.id.rvEmXdtTime);
        // The emergency ECG row takes clicks only for doc type 1, and the in-hospital ECG row
        // (below) only for doc type 2.
        if (UserInfoBean.getInstance().getDocType() == 1) {
            rvEmXdtTime.setOnClickListener(this);
        }
        txInXdtTime = (TextView) findViewById(R.id.txInXdtTime);
        rvInXdtTime = (RelativeLayout) findViewById(R.id.rvInXdtTime);
        if (UserInfoBean.getInstance().getDocType() == 2) {
            rvInXdtTime.setOnClickListener(this);
        }
        overTime = (TextView) findViewById(R.id.overTime);
        emResult = (LinearLayout) findViewById(R.id.emResult);
        emResultText = (TextView) findViewById(R.id.emResultText);
        emZGZ = (ImageView) findViewById(R.id.emZGZ);
        emZGZ.setOnClickListener(this);
        MyHosZGZ = (ImageView) findViewById(R.id.MyHosZGZ);
        MyHosZGZ.setOnClickListener(this);
        OtherHosZGZ = (ImageView) findViewById(R.id.OtherHosZGZ);
        OtherHosZGZ.setOnClickListener(this);
        DiagnosisText = (TextView) findViewById(R.id.DiagnosisText);
        Diagnosis = (RelativeLayout) findViewById(R.id.Diagnosis);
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
        timeRL = (RelativeLayout) findViewById(R.id.timeRL);
        fbtitle = (TextView) findViewById(R.id.fbtitle);
        h_data = (TextView) findViewById(R.id.h_data);
        m_data = (TextView) findViewById(R.id.m_data);
        s_data = (TextView) findViewById(R.id.s_data);
        transefer_goto  = (ImageView) findViewById(R.id.transefer_goto);
        transefer_goto.setOnClickListener(this);
        zgzzl = (RelativeLayout) findViewById(R.id.zgzzl);
        zgzzl.setOnClickListener(this);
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
        ImageNum = (TextView) findViewById(R.id.ImageNum);
        vital_signs = (CustomExpandableListView) findViewById(R.id.vital_signs);
        be_read_pci = (LinearLayout) findViewById(R.id.be_read_pci);
        tvEta = (TextView) findViewById(R.id.tvEta);
        tvEta.setOnClickListener(this);
        rlEta = (RelativeLayout) findViewById(R.id.rlEta);
        tvDiseaseTime = (TextView) findViewById(R.id.tvDiseaseTime);
        topbar = (TopBar) findViewById(R.id.topbar);
        tvBasicInfo = (TextView) findViewById(R.id.tvBasicInfo);
        rvCZDetail = (RecyclerView) findViewById(R.id.rvCZDetail);
        llZCDetail = (LinearLayout) findViewById(R.id.llZCDetail);
        rvFZDetail = (CustomExpandableListView) findViewById(R.id.rvFZDetail);
        llFCDetail = (LinearLayout) findViewById(R.id.llFCDetail);
        rlNihss = (RelativeLayout) findViewById(R.id.nihss_layout);
        // Starts hidden. The code shown here gives it no path to become visible again.
        rlNihss.setVisibility(View.GONE);
        ivScan = (ImageView) findViewById(R.id.ivScan);
        rlAddBasicInfo = (RelativeLayout) findViewById(R.id.rlAddBasicInfo);
        rlAddBasicInfo.setOnClickListener(this);
        tvInDoorTime = (TextView) findViewById(R.id.tvInDoorTime);
        tvInDoorTime.setOnClickListener(this);
        EdLeaveTime = (TextView) findViewById(R.id.EdLeaveTime);
        EdLeaveTime.setOnClickListener(this);
        tvNIHSSTime = (TextView) findViewById(R.id.tvNIHSSTime);
        tvNIHSSTime.setOnClickListener(this);
        sbCT = findViewById(R.id.sbCT);
        sbCTA = findViewById(R.id.sbCTA);
        sbCTRS = findViewById(R.id.sbCTRS);
        BeReadyPci = findViewById(R.id.BeReadyPci);
        llInHospital = (LinearLayout) findViewById(R.id.llInHospital);
        llInHospital.setOnClickListener(this);
        add_cuzhong = findViewById(R.id.add_cuzhong);
        add_fuzhu = findViewById(R.id.add_fuzhu);
        nihssScore = findViewById(R.id.nihss_score);
        nihssScore.setOnClickListener(this);
        ActionInChief = (RelativeLayout) findViewById(R.id.ActionInChief);
        ActionInChief.setOnClickListener(this);
        Vital_Signs = (RelativeLayout) findViewById(R.id.Vital_Signs);
        Vital_Signs.setOnClickListener(this);

        add_fuzhu.setOnClickListener(this);
        add_cuzhong.setOnClickListener(this);
        ivScan.setOnClickListener(this);
        tvDiseaseTime.setOnClickListener(this);
        hospital_transfer.setOnClickListener(this);
        ctLayout = findViewById(R.id.ct_layout);
        // Stops the location upload service before reporting arrival, so positions stop being sent
        // once the patient is at hospital. The arriveHostpital_success reply then hides this
        // button through updateUIOnFinish.
        topbar.setRightButtonClickListener(new TopBar.RightButtonClickListener() {
            @Override
            public void onRightButtonClick(View v) {
                Intent i = new Intent(FinishDetailActivity.this, LocUploadService.class);
                FinishDetailActivity.this.stopService(i);
                mPresenter.arriveHostpital(pid);
            }
        });
        // Picks the request from the current ismute. The icon and ismute change only in the
        // success replies (cancelMessageMute and setMessageMute), so a failed request leaves both
        // as they were.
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
        tvRisk = findViewById(R.id.tvRisk);
        tvRisk.setOnClickListener(this);
        rlAka.setOnClickListener(this);
        tvBasicInfo.setOnClickListener(this);
        // Users whose doc type is not 1 get the mute icon, the ID-card scan and the in-hospital
        // block. Type 1 gets neither the scan nor the in-hospital block.
        if (UserInfoBean.getInstance().getDocType() != 1) {
            topbar.getRightButton().setVisibility(View.GONE);
            topbar.getRightImageView().setVisibility(View.VISIBLE);
            ivScan.setVisibility(View.VISIBLE);
            llInHospital.setVisibility(View.VISIBLE);
        } else {
            ivScan.setVisibility(View.GONE);
            llInHospital.setVisibility(View.GONE);
        }
        // Runs after the doc-type block, so an isView launch hides the add-basic-info row and
        // shows the mute icon whatever the doc type.
        if (isView) {
            rlAddBasicInfo.setVisibility(View.GONE);
            topbar.getRightButton().setVisibility(View.GONE);
            topbar.getRightImageView().setVisibility(View.VISIBLE);
        }
        // First guess for the ETA row from the launch flags. The status reply decides it again
        // from pes.
        if (isViewTrans && UserInfoBean.getInstance().getDocType() != 1) {
            rlEta.setVisibility(View.VISIBLE);
        } else {
            rlEta.setVisibility(View.GONE);
        }
        if (!isView && UserInfoBean.getInstance().getDocType() != 1) {
        }
        // The icon starts from the ismute extra, where 2 means muted.
        if (ismute == 2) {
            topbar.getRightImageView().setImageResource(R.drawable.quit_clock);
        } else {
            topbar.getRightImageView().setImageResource(R.drawable.normal_clock);
        }
        // pes is still 0 because no status reply has arrived yet. The transfer and result sections
        // stay hidden until the status and transfer replies show them.
        if (pes == 0) {
            transfer_info.setVisibility(View.GONE);
            MyHospitalResult.setVisibility(View.GONE);
            OtherHospitalResult.setVisibility(View.GONE);
        }

        // Attaches the four switch listeners once the views exist. query detaches them and
        // updateUI puts them back.
        setSbCTCheckListener();
        setSbCTACheckListener();
        setSbCTRSCheckListener();
        setBeReadyPciCheckListener();

    }

    /**
     * Each toggle sends one record: "是" when checked, "否" otherwise, with code COM_I031 and the
     * saved CTID. The listener detaches itself first so no second write starts before the reply.
     * For COM_I031 the patient_addupdate_data reply stamps ct_time and re-attaches the listener.
     * Turning the switch on with no record yet sends ("是", COM_I031, null or "").
     */
    private void setSbCTCheckListener() {
        sbCT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                List<DataBeanNoId> data = new LinkedList<DataBeanNoId>();
                String s = isChecked ? "是" : "否";
                data.add(new DataBeanNoId(s, "COM_I031",CTID));
                sbCT.setOnCheckedChangeListener(null);
                mPresenter.addOrUppdateData(pid, data);


            }
        });
    }
    /**
     * Same pattern for COM_I032 with CTAID. Its reply stamps cta_time and re-attaches this
     * listener.
     */
    private void setSbCTACheckListener() {
        sbCTA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                List<DataBeanNoId> data = new LinkedList<DataBeanNoId>();
                String s = isChecked ? "是" : "否";
                data.add(new DataBeanNoId(s, "COM_I032",CTAID));
                sbCTA.setOnCheckedChangeListener(null);
                mPresenter.addOrUppdateData(pid, data);
            }
        });
    }
    /**
     * Id of the COM_I061 record, filled by updateUI.
     */
    private String BE_READY_PCI_ID;
    /**
     * Same pattern for COM_I061. Its reply stamps pci_time before re-attaching.
     */
    private void setBeReadyPciCheckListener() {
        BeReadyPci.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                List<DataBeanNoId> data = new LinkedList<DataBeanNoId>();
                String s = isChecked ? "是" : "否";
                data.add(new DataBeanNoId(s, "COM_I061",BE_READY_PCI_ID));
                BeReadyPci.setOnCheckedChangeListener(null);
                mPresenter.addOrUppdateData(pid, data);
            }
        });
    }


    /**
     * Same pattern for COM_I057 with RSID. Its reply re-attaches the listener without stamping a
     * time.
     */
    private void setSbCTRSCheckListener() {
        sbCTRS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                List<DataBeanNoId> data = new LinkedList<DataBeanNoId>();
                String s = isChecked ? "是" : "否";
                data.add(new DataBeanNoId(s, "COM_I057",RSID));
                sbCTRS.setOnCheckedChangeListener(null);
                mPresenter.addOrUppdateData(pid, data);
            }
        });
    }
    /**
     * Shared by the basic-info editor and the ID-card scan. Both results are read as name, gender,
     * age and pid in onActivityResult.
     */
    private final int REQUST_BASIC_INFO = 2000;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBasicInfo:
                Intent ib = new Intent(this, PatientCreateInfoActivity.class);
                ib.putExtra("pid", pid);
                // Hands the current "name|gender|age" text to the editor so it can start from the
                // values already shown.
                ib.putExtra("info", tvBasicInfo.getText().toString());
                startActivityForResult(ib, REQUST_BASIC_INFO);
                break;
            case R.id.ActionInChief:
                Intent AIC = new Intent(this, ActionInChiefActivity.class);
                AIC.putExtra("pid", pid);
                startActivityForResult(AIC, REQCODE_AIC);
                break;
            // Reuses REQUST_BASIC_INFO, so a scan result fills the basic-info text the same way
            // the editor does.
            case R.id.ivScan:
                Intent is2 = new Intent(this, PatientIdCardCameraActivity.class);
                is2.putExtra("pid", pid);
                startActivityForResult(is2, REQUST_BASIC_INFO);
                break;
            case R.id.btDetail:
                // Null is replaced first so the equals check that follows runs on a String. An
                // empty pid shows a toast asking for the basic information instead of opening the
                // screen.
                if (pid == null) {
                    pid = "";
                }
                Intent i = new Intent(this, PatientInfoActivity.class);
                i.putExtra("dcode", dcode);
                i.putExtra("pid", pid);
                if (pid.equals("") || pid == null) {
                    showToastCross("请填写患者基本信息");
                } else {
                    startActivity(i);
                }
                break;
            case R.id.tvDiseaseTime:
                // Edits the onset record COM_I006 in place through FBID. After a successful query,
                // updateUI removes this row's listener, so the picker opens only while no onset
                // has been loaded.
                showDatePickerDialog((TextView) v, "COM_I006", FBID);
                break;
            case R.id.transefer_phone:
                Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phonenum));
                // Dials only when CALL_PHONE is already granted. Otherwise the tap does nothing,
                // because no permission request is made here. phonenum comes from the in-transfer
                // reply.
                if (ActivityCompat.checkSelfPermission( this,  Manifest.permission.CALL_PHONE) ==  PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                }
                break;
            case R.id.transefer_goto:
                // transferpatientId comes from the in-transfer reply and stays null until that
                // reply arrives.
                Intent ti = new Intent(this, TransferDetailActivity.class);
                ti.putExtra("pid", transferpatientId);
                ti.putExtra("dCode", dcode);
                startActivity(ti);
                break;
            case R.id.Vital_Signs:
                if (pid == null) {
                    pid = "";
                }
                Intent VS = new Intent(this, VitalSignsActivityV3.class);
                VS.putExtra("pid", pid);
                startActivityForResult(VS, REQCODE_AIC);
                break;
            case R.id.add_cuzhong:
                // Lets the user choose between the NIHSS and MRS score screens (showListDialog).
                showListDialog();
                break;
            case R.id.add_fuzhu:
                Intent icf = new Intent(this, AuxiliaryCheckV3Activity.class);
                icf.putExtra("pid", pid);
                startActivityForResult(icf, REQCODE_FZ);
                break;
            case R.id.rlTakePhoto:
                Intent it = new Intent(this, PatientPictureAddActivity.class);
                it.putExtra("pid", pid);
                // Doc type 3 opens the picture screen with the TF extra.
                if (UserInfoBean.getInstance().getDocType() == 3) {
                    it.putExtra("TF", "TF");
                }
                startActivityForResult(it, REQCODE_AIC);
                break;
            case R.id.rlRecord:
                // Forwards the launch flags and mute state so the history screen can show the same
                // mode.
                Intent MH = new Intent(this, MedicalHistoryActivity.class);
                MH.putExtra("pid", pid);
                MH.putExtra("dcode", dcode);
                MH.putExtra("isView", isView);
                MH.putExtra("isViewTrans", isViewTrans);
                MH.putExtra("finish", finish);
                MH.putExtra("ismute", ismute);
                startActivityForResult(MH, REQCODE_AIC);
                break;
            case R.id.rlAka:
                if (pid == null) {
                    pid = "";
                }
                Intent i2 = new Intent(this, AknowledgeActivity.class);
                i2.putExtra("pid", pid);
                i2.putExtra("dCode", dcode);
                // The acknowledgement screen needs a saved patient. With no id it shows a toast
                // instead.
                if (pid.equals("")) {
                    showToastCross("请填写患者基本信息");
                } else {
                    startActivity(i2);
                }
                break;
            case R.id.tvInDoorTime:
                showDatePickerDialog(tvInDoorTime, "COM_I029", RMID);
                break;
            case R.id.ct_time:
                showDatePickerDialog((TextView) v, "COM_I138", CtTimeId);
                break;
            case R.id.cta_time:
                showDatePickerDialog((TextView) v, "COM_I172", CtaTimeId);
                break;
            case R.id.nihss_score:
                noteDialog = new SimpleNoteDialog.Builder(this)
                        .setTitle("NIHSS评分")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String score = noteDialog.getCommitText();
                                // An empty or non-numeric entry gets the same refusal.
                                if (!score.matches("\\d{1,9}")) {
                                    showToastCross("分数值为0-20");
                                    return;
                                }
                                // Reached only after the 1-to-9-digit check, so the parse cannot
                                // fail: 999,999,999 is below the int limit of 2,147,483,647.
                                int sco = Integer.valueOf(score);
                                // Accepts 0 to 20. "25" gets the range toast, and "07" passes,
                                // shows as "07" and is sent as 7 with NISCOREID.
                                if (sco <= 20) {
                                    // The progress dialog and this note dialog close in
                                    // getDataSuccess. getDataFailed only closes the progress
                                    // dialog, so the note dialog stays open after a failed save.
                                    showProgressDialog("");
                                    nihssScore.setText(score);
                                    List<DataBeanNoId> data = new LinkedList<DataBeanNoId>();
                                    data.add(new DataBeanNoId(sco, "COM_I058",NISCOREID));
                                    mPresenter.addOrUppdateData(pid, data);
                                } else {
                                    showToastCross("分数值为0-20");
                                }
                            }
                        })
                        .create();
                noteDialog.show();
                break;
            case R.id.tvNIHSSTime:
                showDatePickerDialog(tvNIHSSTime, "COM_I030", NIID);
                break;
            case R.id.Diagnosis:
                // Passes both diagnosis record ids and pes. The diagnosis screen gets the id for
                // either code whatever the dcode.
                if (pid != null) {
                    Intent di = new Intent(this, DiagnosisActivity.class);
                    di.putExtra("pid", pid);
                    di.putExtra("dCode", dcode);
                    di.putExtra("XtDiaId", XtDiaId);
                    di.putExtra("ZzDiaId", ZzDiaId);
                    di.putExtra("pes", pes);
                    startActivity(di);
                } else {
                    showToastCross("请填写患者基本信息");
                }
                break;
            case R.id.start_know_time:
                showDatePickerDialog(StartKnowTime, "COM_I175", SktId);
                break;
            case R.id.sign_time:
                showDatePickerDialog(SignTime, "COM_I176", StId);
                break;
            case R.id.EdLeaveTime:
                showDatePickerDialog(EdLeaveTime,"COM_I060", ELID);
                break;
            case R.id.pci_time:
                showDatePickerDialog((TextView) v,"COM_I171", PciTimeId);
                break;
            case R.id.tvRisk:
                if (TextUtils.isEmpty(pid)) {
                    showToastCross("您需要先录入一些其他信息");
                    return;
                }
                Intent ir = new Intent(this, RSRiskActivity.class);
                ir.putExtra("pid", pid);
                ir.putExtra("dCode", dcode);
                startActivity(ir);
                break;
            case R.id.hospital_transfer:
                Intent ht = new Intent(this, HospitalReferralActivity.class);
                ht.putExtra("pid", pid);
                ht.putExtra("dcode", dcode);
                startActivity(ht);
                break;
            case R.id.zgzzl:
                // D001 opens XiongTongZgzActivity and the other dcodes open ZuZhongZgzActivity.
                // "show" is "1" when pes is 3 (the status labelled "结束急救") and "2" otherwise.
                // MyHosZGZ below does the same for this patient.
                if (dcode.equals("D001")) {
                    Intent xi = new Intent(this, XiongTongZgzActivity.class);
                    xi.putExtra("pid", pid);
                    if (pes ==3) {
                        xi.putExtra("show", "1");
                    }else {
                        xi.putExtra("show", "2");
                    }
                    xi.putExtra("dCode", dcode);
                    startActivity(xi);
                }else{
                    Intent zi = new Intent(this, ZuZhongZgzActivity.class);
                    zi.putExtra("pid", pid);
                    if (pes ==3) {
                        zi.putExtra("show", "1");
                    }else {
                        zi.putExtra("show", "2");
                    }
                    zi.putExtra("dCode", dcode);
                    startActivity(zi);
                }
                break;
            case R.id.MyHosZGZ:
                if (dcode.equals("D001")) {
                    Intent xi = new Intent(this, XiongTongZgzActivity.class);
                    xi.putExtra("pid", pid);
                    if (pes ==3) {
                        xi.putExtra("show", "1");
                    }else {
                        xi.putExtra("show", "2");
                    }
                    xi.putExtra("dCode", dcode);
                    startActivity(xi);
                }else{
                    Intent zi = new Intent(this, ZuZhongZgzActivity.class);
                    zi.putExtra("pid", pid);
                    if (pes ==3) {
                        zi.putExtra("show", "1");
                    }else {
                        zi.putExtra("show", "2");
                    }
                    zi.putExtra("dCode", dcode);
                    startActivity(zi);
                }
                break;
            case R.id.OtherHosZGZ:
                // Opens the same screens for the other hospital's patient (TransferPid from the
                // out-transfer reply) and adds TF "1". emZGZ below repeats this.
                if (dcode.equals("D001")) {
                    Intent xi = new Intent(this, XiongTongZgzActivity.class);
                    xi.putExtra("pid", TransferPid);
                    if (pes ==3) {
                        xi.putExtra("show", "1");
                    }else {
                        xi.putExtra("show", "2");
                    }
                    xi.putExtra("dCode", dcode);
                    xi.putExtra("TF", "1");
                    startActivity(xi);
                }else{
                    Intent zi = new Intent(this, ZuZhongZgzActivity.class);
                    zi.putExtra("pid", TransferPid);
                    if (pes ==3) {
                        zi.putExtra("show", "1");
                    }else {
                        zi.putExtra("show", "2");
                    }
                    zi.putExtra("dCode", dcode);
                    zi.putExtra("TF", "1");
                    startActivity(zi);
                }
                break;
            case R.id.emZGZ:
                if (dcode.equals("D001")) {
                    Intent xi = new Intent(this, XiongTongZgzActivity.class);
                    xi.putExtra("pid", TransferPid);
                    if (pes ==3) {
                        xi.putExtra("show", "1");
                    }else {
                        xi.putExtra("show", "2");
                    }
                    xi.putExtra("dCode", dcode);
                    xi.putExtra("TF", "1");
                    startActivity(xi);
                }else{
                    Intent zi = new Intent(this, ZuZhongZgzActivity.class);
                    zi.putExtra("pid", TransferPid);
                    if (pes ==3) {
                        zi.putExtra("show", "1");
                    }else {
                        zi.putExtra("show", "2");
                    }
                    zi.putExtra("dCode", dcode);
                    zi.putExtra("TF", "1");
                    startActivity(zi);
                }
                break;
            case R.id.rlFinish:
                // Stops the location upload service, opens the finish screen with pes passed as
                // "finish", and closes this activity.
                Intent is = new Intent(this, LocUploadService.class);
                stopService(is);
                Intent ie = new Intent(this, InHospitalFinishV3Activity.class);
                ie.putExtra("pid", pid);
                ie.putExtra("dcode", dcode);
                ie.putExtra("isView", isView);
                ie.putExtra("isViewTrans", isViewTrans);
                ie.putExtra("ismute", ismute);
                ie.putExtra("finish", pes);
                startActivity(ie);
                this.finish();
                break;
        }
    }


    /**
     * Sends the in-hospital push only when the onset row shows a real time, not the "请选择发病时间"
     * placeholder. The success reply brings a new pid and triggers a fresh status query.
     */
    private void pushInHospital() {
        if (!tvDiseaseTime.getText().toString().equals("请选择发病时间")) {
            mPresenter.pushInnerHostpital(dcode, pid, null);
        } else {
            showToastCross("请选择发病时间");
        }
    }
    private BottomDatePickerDialog mPickerDialog;
    /**
     * The picker supplies year, month, day, hour and minute in time[0] to time[4]. The seconds
     * come from the current clock, because the picker has no seconds field. The assembled "y-M-d
     * H:m:s" text is shown on pivot at once and sent with the given code and record id. An empty
     * or null id stands for a record that does not exist yet.
     */
    private void showDatePickerDialog(final TextView pivot, final String code, final String id) {
        mPickerDialog = new BottomDatePickerDialog.Builder(this)
                .setConfrimListener(new BottomDatePickerDialog.OnSelectDateListener() {
                    @Override
                    public void onSelectDate(DialogInterface dialog, String[] time) {
                            // The progress dialog shown here is closed by getDataSuccess or
                            // getDataFailed when the write returns.
                            showProgressDialog("");
                            StringBuilder sb = new StringBuilder();
                            int i = Calendar.getInstance().get(Calendar.SECOND);
                            String seaconde;
                            // Pads single-digit seconds to two places: second 7 gives "07" and
                            // second 42 stays "42".
                            if (i > 9) {
                                seaconde = String.valueOf(i);
                            }else {
                                seaconde = "0" + String.valueOf(i);
                            }
                            sb.append(time[0]).append("-").append(time[1]).append("-").append(time[2]).append(" ")
                                    .append(time[3]).append(":").append(time[4]).append(":").append(seaconde);
                            pivot.setText(sb.toString());
                            List<DataBeanNoId> data = new LinkedList<DataBeanNoId>();
                            data.add(new DataBeanNoId(sb.toString(), code, id));
                            mPresenter.addOrUppdateData(pid, data);
                    }
                })
                .create();
        mPickerDialog.show();
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        // Every successful reply closes the progress dialog and any open NIHSS note dialog before
        // its own handling.
        dismissProgressDialog();
        if (noteDialog != null) {
            noteDialog.dismiss();
        }
        switch (flag) {
            case 1:
                // Value-domain reply: shows the description of the entry whose value equals
                // DiagnosisSearch, and the last matching entry wins. Doc type 3 reapplies
                // ManageModel because the diagnosis text it checks has just changed.
                queryValueDomain qvd = (queryValueDomain) data;
                for (int i = 0; i < qvd.getData().size(); i++) {
                    if (DiagnosisSearch.equals(qvd.getData().get(i).getValue())) {
                        DiagnosisText.setText(qvd.getData().get(i).getDesc());
                    }
                }
                if (UserInfoBean.getInstance().getDocType() == 3) {
                    ManageModel();
                }
                break;
            case R.integer.queryData:
                QueryDataResp qdData = (QueryDataResp) data;
                // ManageModel runs again after updateUI because its placeholder checks read the
                // texts that updateUI has just filled.
                updateUI(qdData.getData());
                if (UserInfoBean.getInstance().getDocType() == 3) {
                    ManageModel();
                }
                break;
            case R.integer.pushInnerHostpital_success:
                PushInnerHostpital bean = (PushInnerHostpital) data;
                // A new in-hospital record returns its id, which replaces pid before the status
                // query.
                pid = bean.getId();
                getPEmStatus();
                break;
            case R.integer.MRS:
                CuZhongPingFenResp MRSR = (CuZhongPingFenResp) data;
                // The saved score's id becomes pid and the score list is reloaded.
                pid = MRSR.getId();
                mPresenter.queryScoreList(pid);
                MrsDialog.dismiss();
                break;
            case R.integer.CureResult:
                CureResult CR = (CureResult) data;
                // Completion flag 2 hides the local result row. Otherwise the row shows, and the
                // result text goes into both the local and the emergency result rows. The zgz
                // icons appear only for the exact text "再灌注成功".
                if (CR.getCompleteFlag()== 2) {
                    MyHospitalResult.setVisibility(View.GONE);
                } else {
                    MyHospitalResult.setVisibility(View.VISIBLE);
                    if (CR.getReulstText().equals("再灌注成功")) {
                        MyHosZGZ.setVisibility(View.VISIBLE);
                        emZGZ.setVisibility(View.VISIBLE);
                    }else if (CR.getReulstText().equals("再灌注成功")&&UserInfoBean.getInstance().getDocType() == 1){
                        MyHospitalResult.setVisibility(View.GONE);
                        emResult.setVisibility(View.VISIBLE);
                    }
                    MyHospitalResultText.setText(CR.getReulstText());
                    emResultText.setText(CR.getReulstText());
                }
                // The closing doc-type check sets the final visibility of the two result rows:
                // type 1 sees emResult and everyone else sees MyHospitalResult.
                if (UserInfoBean.getInstance().getDocType() == 1) {
                    emResult.setVisibility(View.VISIBLE);
                    MyHospitalResult.setVisibility(View.GONE);
                }else {
                    MyHospitalResult.setVisibility(View.VISIBLE);
                    emResult.setVisibility(View.GONE);
                }
                break;
            case R.integer.OtherCureResult:
                CureResult OCR = (CureResult) data;
                // Completion flag 2 hides the other hospital's result row. Otherwise it shows the
                // text and, for "再灌注成功", the zgz icon.
                if (OCR.getCompleteFlag()== 2) {
                    OtherHospitalResult.setVisibility(View.GONE);
                } else {
                    OtherHospitalResult.setVisibility(View.VISIBLE);
                    if (OCR.getReulstText().equals("再灌注成功")) {
                        OtherHosZGZ.setVisibility(View.VISIBLE);
                    }
                    OtherHospitalResultText.setText(OCR.getReulstText());
                }
                break;
            case R.integer.getGroupId_success:
                String groupId = (String) data;
                // The group id from the server starts the chat login and opens the team session.
                nimLogin(groupId);
                break;
            case R.integer.getPatienDrillModel:
                getPatienDrillModel gpdm = (getPatienDrillModel)data;
                // Drill model 1 adds the orange (#FB9253) "(演练)" marker to the title. The "("
                // check stops onResume from adding it twice. The span covers the marker's 4
                // characters: with a name "AB", the marker sits at indices 2 to 6.
                if (gpdm.getDrillModel() == 1) {
                    if (!topbar.getTitleText().contains("(")) {
                        if (!TextUtils.isEmpty(xb)) {

                            StringBuilder sbBasic = new StringBuilder();
                            sbBasic.append(xm).append("(演练)").append("|").append(xb).append("|").append(nl);
                                String str = sbBasic.toString();
                                int fstart = str.indexOf("(演练)");
                                int fend = fstart + "(演练)".length();
                                SpannableStringBuilder style = new SpannableStringBuilder(str);
                                style.setSpan(new ForegroundColorSpan(Color.parseColor("#FB9253")), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                topbar.setTilte(style);
                        }else {
                                String str = "(演练)"+topbar.getTitleText();
                                int fstart = str.indexOf("(演练)");
                                int fend = fstart + "(演练)".length();
                                SpannableStringBuilder style = new SpannableStringBuilder(str);
                                style.setSpan(new ForegroundColorSpan(Color.parseColor("#FB9253")), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                topbar.setTilte(style);
                        }
                    }
                } else {
                    // Outside drill mode, a known status replaces the title with
                    // "name|gender|age", or with "患者详情" when there is no gender value.
                    if (pes != 0) {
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
            case R.integer.getPatientEmStatus:
                PatientEmStatusResp emStatusResp = (PatientEmStatusResp) data;
                // pes drives everything below: 1 is labelled in transit, 2 in hospital and 3
                // ended. Any other value, 0 included, turns the title into the creation title.
                pes = emStatusResp.getEmStatus();
                if (pes != 1 && pes != 2) {
                    topbar.getTitle().setText("患者创建");
                }
                if (!TextUtils.isEmpty(xb)) {
                    StringBuilder sbBasic = new StringBuilder();
                    sbBasic.append(xm).append("|").append(xb).append("|").append(nl);
                    tvBasicInfo.setText(sbBasic.toString());
                }
                // In transit, users whose doc type is not 1 get the position query that leads to
                // the ETA.
                if (pes == 1 && UserInfoBean.getInstance().getDocType() != 1 && !TextUtils.isEmpty(pid)) {
                    mPresenter.getPatientPosition(pid);
                }
                if (pes == 1 && UserInfoBean.getInstance().getDocType() == 1) {
                    topbar.getRightImageView().setVisibility(View.GONE);
                }
                if (pes == 1 && UserInfoBean.getInstance().getDocType() != 1) {
                }
                if (pes == 2 && UserInfoBean.getInstance().getDocType() == 1) {
                }
                // Repeats the dcode rules from onCreate because this reply can come later and
                // re-show views. D001 also hides the CT layout here.
                if (dcode.equals("D002")) {
                    be_read_pci.setVisibility(View.GONE);
                }
                if (dcode.equals("D001")) {
                    llZCDetail.setVisibility(View.GONE);
                    rlNihss.setVisibility(View.GONE);
                    ctLayout.setVisibility(View.GONE);
                }
                // An ended record hides both top-bar controls and asks for the cure result, whose
                // reply shows the result rows again.
                if (pes == 3) {
                    topbar.getRightButton().setVisibility(View.INVISIBLE);
                    topbar.getRightImageView().setVisibility(View.GONE);
                    mPresenter.queryCureResult(pid);
                }
                if (pes == 2) {
                    topbar.getRightButton().setVisibility(View.GONE);
                    topbar.getRightImageView().setVisibility(View.VISIBLE);
                }
                // The ETA row shows only in transit for users whose doc type is not 1.
                if (pes == 1 && UserInfoBean.getInstance().getDocType() != 1) {
                    rlEta.setVisibility(View.VISIBLE);
                } else {
                    rlEta.setVisibility(View.GONE);
                }
                if (pes != 2 && UserInfoBean.getInstance().getDocType() != 1) {
                }
                if (pes == 1) {
                    RunningState.setText("转运中");
                }
                if (pes == 2) {
                    RunningState.setText("院内");
                }
                if (pes == 3) {
                    RunningState.setText("结束急救");
                }
                // The hospital transfer entry is offered only while pes is 2.
                if (pes != 2) {
                    hospital_transfer.setVisibility(View.GONE);
                }
                // The result rows are hidden unless the record has ended. A cure-result reply that
                // arrives later can show them again.
                if (pes != 3) {
                    MyHospitalResult.setVisibility(View.GONE);
                    OtherHospitalResult.setVisibility(View.GONE);
                }
                if (pes == 3) {
                }
                if (pes == 2 && UserInfoBean.getInstance().getDocType() == 1) {
                }
                if (pes != 0) {
                    // Once the server reports any status other than 0, the add-basic-info row is
                    // hidden.
                    rlAddBasicInfo.setVisibility(View.GONE);
                }
                break;
            case R.integer.arriveHostpital_success:
                updateUIOnFinish();
                break;
            case R.integer.queryAIC:
                QueryDataResp AICdata = (QueryDataResp) data;
                // A new adapter is built on every reply, replacing the previous list on the
                // RecyclerView.
                ActionInChiefAdpter actionInChiefAdpter = new ActionInChiefAdpter();
                RecyclerView recyclerView = findViewById(R.id.actionInChiefDetail);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(layoutManager);
                actionInChiefAdpter.setmList(AICdata.getData());
                recyclerView.setAdapter(actionInChiefAdpter);
                actionInChiefAdpter.setOnAICItemClickListener(new ActionInChiefAdpter.OnAICItemClickListener() {
                    @Override
                    public void onAICButtonClick(int position) {
                    }
                });
                actionInChiefAdpter.notifyDataSetChanged();
                break;
            case R.integer.queryInTransferInfoByID:
                OutTransfer ibean = (OutTransfer) data;
                // Flag 2 hides the in-transfer block. Otherwise the hospital, contact name and
                // phone are shown and kept. transferpatientId is stored in either case.
                if (ibean.getFlag()==2) {
                    transfer_info.setVisibility(View.GONE);
                }else {
                    transfer_hospital.setText(ibean.getHospitalName());
                    transfer_name.setText(ibean.getLinkName());
                    phonenum = ibean.getLinkPhoneNum();
                }
                transferpatientId = ibean.getTransferpatientId();
                break;
            case R.integer.queryOutTransferInfoByID:
                OutTransfer obean = (OutTransfer) data;
                // Unless the flag is 2, keeps the other hospital's patient id and chains the query
                // for that patient's cure result.
                if (obean.getFlag()==2) {
                    OtherHospitalResult.setVisibility(View.GONE);
                }else {
                    OtherHospitalResultName.setText(obean.getHospitalName());
                    TransferPid = obean.getTransferpatientId();
                    mPresenter.queryOtherCureResult(obean.getTransferpatientId());
                }
                break;
            case R.integer.patient_addupdate_data:
                PidInfoResp bean2 = (PidInfoResp) data;
                // pid takes the id returned by the save. The loop stops at the first record whose
                // code it recognises, so a reply carrying two such codes is handled for the first
                // one only.
                pid = bean2.getId();
                for (int i = 0;i < bean2.getData().size(); i++) {
                    // Each switch reply stamps its time view with TimeUtil.GetDay_2() and
                    // re-attaches the listener its own toggle detached. Without this re-attach the
                    // switch would stop sending writes.
                    if ("COM_I032".equals(bean2.getData().get(i).getCode())) {
                        String time = TimeUtil.GetDay_2();
                        cta_time.setText(time);
                        setSbCTACheckListener();
                        break;
                    }else if ("COM_I061".equals(bean2.getData().get(i).getCode())) {
                        String time = TimeUtil.GetDay_2();
                        pci_time.setText(time);
                        setBeReadyPciCheckListener();
                        break;
                    }else if ("COM_I031".equals(bean2.getData().get(i).getCode())) {
                        String time = TimeUtil.GetDay_2();
                        ct_time.setText(time);
                        setSbCTCheckListener();
                        break;
                    }else if ("COM_I057".equals(bean2.getData().get(i).getCode())) {
                        setSbCTRSCheckListener();
                        break;
                    }else if ("COM_I006".equals(bean2.getData().get(i).getCode())) {
                        // A saved onset time restarts the elapsed clock with the same arithmetic
                        // as updateUI, unless the record has ended (pes 3).
                        Calendar c = Calendar.getInstance();
                        try {
                            if (pes != 3) {
                                c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(bean2.getData().get(i).getValue()));
                                fabing = c.getTimeInMillis();
                                ReduceTime = System.currentTimeMillis() - fabing;
                                Date date = new Date(ReduceTime);
                                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                                format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                                String time = format.format(date);
                                h_time = String.format("%02d", ReduceTime / 3600000);
                                m_time = time.subSequence(3, 5).toString();
                                s_time = time.substring(6).toString();
                                hour = Integer.valueOf(h_time);
                                min = Integer.valueOf(m_time);
                                seacond = Integer.valueOf(s_time);
                                h_data.setText(h_time);
                                m_data.setText(m_time);
                                s_data.setText(s_time);
                                timeRL.setVisibility(View.VISIBLE);
                                Message msg = new Message();
                                msg.what = 0;
                                // Starts the ticking. The handler clears pending tick messages
                                // before rescheduling, so starting the clock again does not stack
                                // timers.
                                handler.sendMessage(msg);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
                break;
            case R.integer.queryVS:
                VitalSigns VsData = (VitalSigns) data;
                // Binds the vital-sign groups and expands every group so all rows are visible
                // without tapping.
                VitalSignsV3_ElistAdpter vitalSignsAdpter = new VitalSignsV3_ElistAdpter();
                vitalSignsAdpter.setmList(VsData.getDataList(),this);
                vital_signs.setAdapter(vitalSignsAdpter);
                vital_signs.setGroupIndicator(null);
                for (int i = 0; i < vitalSignsAdpter.getGroupCount(); i++) {
                    vital_signs.expandGroup(i);
                }
                vitalSignsAdpter.setOnVSClickListener(new VitalSignsV3_ElistAdpter.OnVSClickListener() {
                    @Override
                    public void onVSButtonClick(String dataBatchNo, int position) {
                    }
                });
                break;
            case R.integer.queryAK:
                AssistCheck ACData = (AssistCheck) data;
                // Binds the auxiliary check groups to rvFZDetail and expands every group the same
                // way.
                VitalSignsV3_2Adpter auxiliaryCheckAdpter = new VitalSignsV3_2Adpter();
                auxiliaryCheckAdpter.setData(ACData.getDataList());
                rvFZDetail.setAdapter(auxiliaryCheckAdpter);
                rvFZDetail.setGroupIndicator(null);
                for (int i = 0; i < auxiliaryCheckAdpter.getGroupCount(); i++) {
                    rvFZDetail.expandGroup(i);
                }
                auxiliaryCheckAdpter.setOnAKClickListener(new VitalSignsV3_2Adpter.OnAKClickListener() {
                    @Override
                    public void onAKButtonClick(String dataBatchNo, int position) {
                    }
                });
                break;
            case R.integer.cancelMessageMute:
                showToastRight("取消设置免打扰");
                topbar.getRightImageView().setImageResource(R.drawable.normal_clock);
                // ismute changes only here and in the next case, after the server has confirmed
                // the request.
                ismute = 1;
                break;
            case R.integer.setMessageMute:
                showToastRight("设置免打扰成功");
                topbar.getRightImageView().setImageResource(R.drawable.quit_clock);
                ismute = 2;
                break;
            case R.integer.getPatientPosition_success:
                PositionResp resp = (PositionResp) data;
                // The latitude and longitude arrive as strings and are parsed to doubles. A null
                // or non-numeric value throws before the route request is made.
                mPresenter.routePlanTime(Double.parseDouble(resp.getLatitude()), Double.parseDouble(resp.getLongitude()));
                break;
            case R.integer.routePlanTime:
                RoutePlanResult bean4 = (RoutePlanResult) data;
                // The route time is divided by 60 and shown with the "分钟" suffix.
                tvEta.setText(bean4.getTime() / 60 + "分钟");
                break;
            case R.integer.patient_queryImage:
                QueryImgsResp imgsResp = (QueryImgsResp) data;
                int imagenum = imgsResp.getData().size();
                // The label shows the image count in brackets, for example "(3)" for three images.
                ImageNum.setText("拍心电图" + "(" + String.valueOf(imagenum) + ")");
                break;
            case R.integer.patient_querypingfen:
                // Kept final so the item listener reads the list of the reply that created it.
                final QueryCuZhongPingFenListResp pingFenListResp = (QueryCuZhongPingFenListResp) data;
                // 按评分类型打开快速评估详情或 CPSSS 详情
                rvCZDetail.setLayoutManager(new LinearLayoutManager(this));
                CuZhongPingFenAdpter adapter = new CuZhongPingFenAdpter();
                adapter.setItmeListener(new CuZhongPingFenAdpter.OnClickItemListener() {
                    @Override
                    public void onClickItem(int position) {
                        Bundle bundle = new Bundle();
                        bundle.putString("sroreId", pingFenListResp.getData().get(position).getCoreCodeId());
                        bundle.putString("pid", pid);
                        if(pingFenListResp.getData().get(position).getType()==2) {
                            openActivity(PatientFastDetailActivity.class,bundle);
                        }else {
                            openActivity(PatientCpsssDetailActivity.class,bundle);
                        }
                    }
                });
                adapter.setList(pingFenListResp.getData());
                rvCZDetail.setAdapter(adapter);

                break;
            default:
                break;
        }
    }
    private void updateUIOnFinish(){
        // After a successful arrival report, only the arrival button is hidden.
        topbar.getRightButton().setVisibility(View.GONE);
    }
    /**
     * Onset time in epoch milliseconds.
     */
    private long fabing;
    /**
     * ReduceTime is the time elapsed since onset in milliseconds. hour, min and seacond are the
     * counters that the handler increments every second.
     */
    private long ReduceTime;private String h_time ,m_time ,s_time ;private long hour ;private long min ;private long seacond;
    /**
     * Emergency status from the server. It stays 0 until the first status reply.
     */
    private int pes;
    private int yuanqian,yuannei,jieshu;

    //患者姓名	COM_I001
//年龄	COM_I004
//性别	COM_I003
//发病时间	COM_I006
    private String NISCOREID,RSID,CTID,CTAID;
    /**
     * Collects the COM_I025 records. It is cleared at the start of every updateUI.
     */
    private List<QueryDataResp.ValueBean> pttList = new ArrayList<>();
    /**
     * Values cached from the last read. ssy is written by both COM_I008 and COM_I007, so whichever
     * comes later in the response remains.
     */
    private String  xm= "",nl= "",xb= "",fbsj= "",szy= "",ssy= "",xl= "";
    private String CtTimeId = "", CtaTimeId = "", PciTimeId = "" ;

    private void updateUI(List<QueryDataResp.ValueBean> data) {
        // Each record's code picks the view it fills and the id field it keeps for later updates.
        pttList.clear();
        for (int i = 0; i < data.size(); i++) {
            QueryDataResp.ValueBean item = data.get(i);
            switch (item.getCode()) {
                case "COM_I189":
                    txPttTime.setText(item.getValue());
                    pttTimeId = item.getId();
                    if (pttTimeId== null) {
                        pttTimeId = "";
                    }
                    break;
                case "COM_I190":
                    txEmPtt.setText(item.getValue());
                    pttId = item.getId();
                    if (pttId== null) {
                        pttId = "";
                    }
                    break;
                case "COM_I187":
                    txEmXdtTime.setText(item.getValue());
                    emXdtTimeId = item.getId();
                    if (emXdtTimeId== null) {
                        emXdtTimeId = "";
                    }
                    break;
                case "COM_I188":
                    txInXdtTime.setText(item.getValue());
                    inXdtTimeId = item.getId();
                    if (inXdtTimeId== null) {
                        inXdtTimeId = "";
                    }
                    break;
                case "COM_I173":
                    // Either diagnosis code triggers a value-domain query. dcode, not the code
                    // that arrived, decides which domain is requested.
                    DiagnosisSearch = item.getValue();
                    if (dcode.equals("D001")){
                        mPresenter.queryValueDomain("COM_I173");
                    }else{
                        mPresenter.queryValueDomain("COM_I174");
                    }
                    XtDiaId = item.getId();
                    break;
                case "COM_I174":
                    DiagnosisSearch = item.getValue();
                    if (dcode.equals("D001")){
                        mPresenter.queryValueDomain("COM_I173");
                    }else{
                        mPresenter.queryValueDomain("COM_I174");
                    }
                    ZzDiaId = item.getId();
                    break;
                case "COM_I175":
                    StartKnowTime.setText(item.getValue());
                    SktId = item.getId();
                    break;
                case "COM_I176":
                    SignTime.setText(item.getValue());
                    StId = item.getId();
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
                    fbsj = item.getValue();
                    FBID = item.getId();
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
                    // setChecked runs while query has the listeners detached, so loading the value
                    // sends no write.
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
                    ELID = item.getId();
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
                    // Shown with the "分" suffix. The dialog path, by contrast, writes the bare
                    // number.
                    nihssScore.setText(item.getValue() + "分");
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
                    // A COM_I042 value of "D001" hides the CT layout.
                    if ("D001".equals(item.getValue())) {
                        ctLayout.setVisibility(View.GONE);
                    }
                    break;

            }
        }

        // The placeholder "点击选择时间" means no value yet. INVISIBLE hides the row but keeps its
        // layout space.
        if (tvInDoorTime.getText().toString().equals("点击选择时间")) {
            tvInDoorTime.setVisibility(View.INVISIBLE);
        }else {
            tvInDoorTime.setVisibility(View.VISIBLE);
        }
        if (EdLeaveTime.getText().toString().equals("点击选择时间")) {
            EdLeaveTime.setVisibility(View.INVISIBLE);
        }else {
            EdLeaveTime.setVisibility(View.VISIBLE);
        }
        // Re-attaches the listeners that query detached, now that every setChecked has run.
        setSbCTACheckListener();
        setSbCTCheckListener();
        setBeReadyPciCheckListener();
        setSbCTRSCheckListener();
        if (!TextUtils.isEmpty(xb)) {
            StringBuilder sbBasic = new StringBuilder();
            sbBasic.append(xm).append("|").append(xb).append("|").append(nl);
            tvBasicInfo.setText(sbBasic.toString());
        }
        if (!TextUtils.isEmpty(fbsj)) {
            tvDiseaseTime.setText(fbsj);
            Calendar c = Calendar.getInstance();
            try {
                if (pes != 3) {
                    // The onset time must be in yyyy-MM-dd HH:mm:ss form. The difference from now
                    // is formatted in GMT as a time of day so the milliseconds read as a duration.
                    // An onset 1 h 2 min 3 s ago gives 3,723,000 ms and "01:02:03", cut at
                    // positions 3-5 and 6 into minutes and seconds. The hours are the whole hours
                    // of the difference, so an onset 30 h ago shows 30, not the 06 of the HH field.
                    c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(fbsj));
                    fabing = c.getTimeInMillis();
                    ReduceTime = System.currentTimeMillis() - fabing;
                    Date date = new Date(ReduceTime);
                    SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                    format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                    String time = format.format(date);
                    // ReduceTime / 3600000 counts whole hours, for example 108,000,000 ms gives
                    // 30, and "%02d" pads values under 10.
                    h_time = String.format("%02d", ReduceTime / 3600000);
                    m_time = time.subSequence(3, 5).toString();
                    s_time = time.substring(6).toString();
                    hour = Integer.valueOf(h_time);
                    min = Integer.valueOf(m_time);
                    seacond = Integer.valueOf(s_time);
                    h_data.setText(h_time);
                    m_data.setText(m_time);
                    s_data.setText(s_time);
                    timeRL.setVisibility(View.VISIBLE);
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (tvDiseaseTime.getText().toString().equals("请选择发病时间")) {
            tvDiseaseTime.setVisibility(View.INVISIBLE);
        } else {
            tvDiseaseTime.setVisibility(View.VISIBLE);
        }
        // Removes the onset row's click listener, so the onset time cannot be picked again after a
        // load.
        tvDiseaseTime.setOnClickListener(null);
    }


    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Clears any pending tick so only one delayed message is queued at a time.
                    handler.removeMessages(0);
                    // Carries the counters: second 59 becomes 0 and adds a minute, and minute 59
                    // becomes 0 and adds an hour. For example, 1:59:59 becomes 2:0:0, and these
                    // values are written without zero padding.
                    seacond++;
                    if (seacond > 59) {
                        seacond = 0;
                        min++;
                        if (min > 59) {
                            hour++;
                            min = 0;
                        }
                    }
                    // From 100 hours on, all three fields show "XX" and the overtime label
                    // appears.
                    if (hour < 100) {
                        h_data.setText(hour+"");
                        m_data.setText(min+"");
                        s_data.setText(seacond+"");
                        overTime.setVisibility(View.GONE);
                    }else {
                        h_data.setText("XX");
                        m_data.setText("XX");
                        s_data.setText("XX");
                        overTime.setVisibility(View.VISIBLE);
                    }
                    // Alternates fbtitle between #BDBDBD and #FFFFFF and flips tf.
                    if (tf) {
                        fbtitle.setTextColor(Color.parseColor("#BDBDBD"));
                        tf = tf ? false : true;
                    }else {
                        fbtitle.setTextColor(Color.parseColor("#FFFFFF"));
                        tf = tf ? false : true;
                    }
                    // Schedules the next tick in 1000 ms, keeping the clock running until message
                    // 1 arrives or onDestroy runs.
                    handler.sendEmptyMessageDelayed(0, 1000);
                    break;
                case 1:
                    // Message 1 stops the clock by clearing the pending tick.
                    handler.removeMessages(0);
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void getDataFailed(String msg) {
        // Closes only the progress dialog and shows the server message. Open dialogs and the
        // views' text stay as they were.
        dismissProgressDialog();
        showToastCross(msg);
    }

    /**
     * Does nothing for a null group id. Otherwise it logs in with the stored chat account. On
     * success it registers a push payload provider and opens the team session, passing
     * {"patientId": pid} as JSON.
     */
    public void nimLogin(final String groupId) {
        Log.d("mynim", "nimLogin: "+groupId);
        if (groupId != null) {
            LoginInfo info = new LoginInfo(UserInfoBean.getInstance().getImId(), UserInfoBean.getInstance().getImToken());
            NIMClient.getService(AuthService.class).login(info)
                    .setCallback(new RequestCallback() {
                        @Override

                        public void onSuccess(Object param) {
                            Log.v("登录", "成功");
                            final BaseReq req = new BaseReq();
                            req.put("patientId", pid);
                            // 设置用户自定义推送文案
                            NimUIKit.CustomPushContentProvider(new CustomPushContentProvider() {
                                @Override
                                public String getPushContent(IMMessage message) {
                                    return null;
                                }

                                @Override
                                public Map<String, Object> getPushPayload(IMMessage message) {
                                    // Each outgoing message gets the patient id, the group id and
                                    // the request JSON. pid is read when the message is sent, not
                                    // when the user logged in.
                                    Map<String, Object> payload = new HashMap<>();
                                    payload.put("pid", pid);
                                    payload.put("gid", groupId);
                                    payload.put("req", new Gson().toJson(req));
                                    message.setPushPayload(payload);
                                    return payload;
                                }
                            });
                            NimUIKit.startTeamSessinWithPid(FinishDetailActivity.this, groupId, new Gson().toJson(req), new TalkCustomization(pid));
                        }

                        @Override
                        public void onFailed(int code) {
                            // A failed login or an exception is only logged, so the session is not
                            // opened.
                            Log.v("登录", "失败");
                        }

                        @Override
                        public void onException(Throwable exception) {
                            Log.v("登录", "异常");
                        }

                    });
        }
    }
    /**
     * noteDialog is the NIHSS score dialog and is dismissed on every successful reply.
     */
    SimpleNoteDialog noteDialog,MrsDialog;
    private void addMRS(){
    }
    /**
     * Offers the two score screens. NIHSS gets the id under "pId" plus "select" 2, while MRS gets
     * it under "pid". Both return through REQCODE_AIC, and onResume reloads the score list.
     */
    private void showListDialog() {
        final SelectPingFenDialog dialog = new SelectPingFenDialog(this);

        dialog.setSelectPingFenListener(new SelectPingFenDialog.SelectPingFenListener() {
            @Override
            public void selectNIHSS() {
                Intent icz = new Intent(FinishDetailActivity.this, NihssActivity.class);
                icz.putExtra("pId", pid);
                icz.putExtra("select", 2);
                startActivityForResult(icz, REQCODE_AIC);
                dialog.dismiss();
            }

            @Override
            public void selectMRS() {
                dialog.dismiss();
                Intent icz = new Intent(FinishDetailActivity.this, MrsActivity.class);
                icz.putExtra("pid", pid);
                startActivityForResult(icz, REQCODE_AIC);
            }
        });
        dialog.show();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so a child screen's returned pid is in place when
        // this batch of queries goes out.
        if (!TextUtils.isEmpty(pid)) {
            mPresenter.queryScoreList(pid);
            query();
            getPEmStatus();
            queryAIC();
            queryVS();
            queryAK();
            getImageNum();
            mPresenter.queryInTransferInfoByID(pid);
            mPresenter.queryOutTransferInfoByID(pid);
            mPresenter.getPatienDrillModel(pid);
        }
        // Doc type 3 enters the read-only mode again on every resume. Replies that change text
        // apply it once more.
        if (UserInfoBean.getInstance().getDocType() == 3) {
            ManageModel();
        }
    }

    /**
     * Read-only mode: it clears click listeners, makes controls unfocusable, hides add and edit
     * entries, and hides fields that still show their placeholder text so empty rows vanish.
     */
    private void ManageModel() {
        hospital_transfer.setVisibility(View.GONE);
        hospital_transfer.setFocusable(false);
        sbCT.setFocusable(false);
        sbCTA.setFocusable(false);
        sbCTRS.setFocusable(false);
        BeReadyPci.setFocusable(false);
        topbar.getRightButton().setVisibility(View.INVISIBLE);
        topbar.getRightImageView().setVisibility(View.INVISIBLE);
        ivScan.setFocusable(false);
        ivScan.setOnClickListener(null);
        // The placeholder text shows there is no value yet, so the basic-info row is hidden rather
        // than left empty.
        if (tvBasicInfo.getText().toString().equals("点击输入患者信息")) {
            tvBasicInfo.setVisibility(View.INVISIBLE);
        }
        tvBasicInfo.setFocusable(false);
        tvBasicInfo.setOnClickListener(null);
        btDetail.setVisibility(View.INVISIBLE);
        if (tvDiseaseTime.getText().toString().equals("请选择发病时间")) {
            tvDiseaseTime.setVisibility(View.INVISIBLE);
        }
        tvDiseaseTime.setFocusable(false);
        tvDiseaseTime.setOnClickListener(null);
        ActionInChief.setVisibility(View.INVISIBLE);
        Vital_Signs.setVisibility(View.INVISIBLE);
        add_cuzhong.setVisibility(View.INVISIBLE);
        add_fuzhu.setVisibility(View.INVISIBLE);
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
        // An empty CT or CTA time is hidden, because these rows have no placeholder text.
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
        // DiagnosisText is shown again when it holds a real diagnosis, because an earlier call may
        // have hidden it.
        if (DiagnosisText.getText().toString().equals("请选择入院诊断")) {
            DiagnosisText.setVisibility(View.INVISIBLE);
        }else {
            DiagnosisText.setVisibility(View.VISIBLE);
        }
        start_know_time.setFocusable(false);
        start_know_time.setOnClickListener(null);
        StartKnowTime.setFocusable(false);
        StartKnowTime.setOnClickListener(null);
        SignTime.setFocusable(false);
        SignTime.setOnClickListener(null);
        sign_time.setFocusable(false);
        sign_time.setOnClickListener(null);
        pci_time.setFocusable(false);
        pci_time.setOnClickListener(null);
        BeReadyPci.setFocusable(false);
        BeReadyPci.setOnClickListener(null);
        sbCTRS.setFocusable(false);
        sbCTRS.setOnClickListener(null);
        hospital_transfer.setVisibility(View.GONE);

    }

    public void getImageNum() {
        mPresenter.queryImage(pid);
    }

    public void getPEmStatus() {
        mPresenter.getPatientEmStatus(pid);
    }

    public void queryVS() {
        mPresenter.queryVS(pid);
    }

    public void queryAK() {
        mPresenter.queryAssistCheck(pid);
    }

    public void queryAIC() {
        List<InfoBasicReq> data = new LinkedList<>();
        // The chief-complaint list is read from the single code COM_I005.
        data.add(new InfoBasicReq("COM_I005"));
        mPresenter.queryAIC(pid, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that returns no data leaves pid unchanged. Each handled case copies the
        // returned "pid".
        if (data != null) {
            StringBuilder sb ;
            switch (requestCode) {
                case 4:
                    pid = data.getStringExtra("pid");
                    break;
                case REQUST_BASIC_INFO:
                    sb = new StringBuilder();
                    // Builds "name|gender|age". age is read through getExtras().get, so any extra
                    // type works, and a missing value appears as "null".
                    sb.append(data.getStringExtra("name")).append("|").append(data.getStringExtra("gender")).append("|").append(data.getExtras().get("age"));
                    tvBasicInfo.setText(sb.toString());
                    pid = data.getStringExtra("pid");
                    break;
                case REQCODE_CZ:
                    pid = data.getStringExtra("pid");
                    break;
                case REQCODE_FZ:
                    pid = data.getStringExtra("pid");
                    break;
                case REQCODE_AIC:
                    pid = data.getStringExtra("pid");
                    break;
            }
        }
    }
}
