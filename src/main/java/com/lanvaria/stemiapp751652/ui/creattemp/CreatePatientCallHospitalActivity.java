/*
 * Fills in a patient's pre-hospital record and sends it to a chosen hospital. Taps either open
 * sub-screens for a result (basic info, ID card, scores, vital signs, checks, pictures, history,
 * nearby hospitals) or open a date picker that saves one time value at once. The presenter answers
 * through getDataSuccess, which branches on an integer flag to rebuild a list or fill fields. The
 * patient id pid is shared state: sub-screens may hand back a new one in onActivityResult, and
 * every presenter call reuses it. Sending needs a hospital id from the nearby-hospital screen, and
 * that screen only opens after a location has been reported.
 */
package com.lanvaria.stemiapp751652.ui.creattemp;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.lanvaria.stemiapp751652.LocUploadService;
import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.adapter.ActionInChiefAdpter;
import com.lanvaria.stemiapp751652.adapter.CuZhongPingFenAdpter;
import com.lanvaria.stemiapp751652.adapter.VitalSignsV3_2Adpter;
import com.lanvaria.stemiapp751652.adapter.VitalSignsV3_ElistAdpter;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.AssistCheck;
import com.lanvaria.stemiapp751652.bean.CallHospitallResp;
import com.lanvaria.stemiapp751652.bean.DataBeanNoId;
import com.lanvaria.stemiapp751652.bean.InfoBasicReq;
import com.lanvaria.stemiapp751652.bean.QueryCuZhongPingFenListResp;
import com.lanvaria.stemiapp751652.bean.QueryDataResp;
import com.lanvaria.stemiapp751652.bean.QueryImgsResp;
import com.lanvaria.stemiapp751652.bean.UserInfoBean;
import com.lanvaria.stemiapp751652.bean.VitalSigns;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;
import com.lanvaria.stemiapp751652.ui.mainpage.ActionInChiefActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.AuxiliaryCheckV3Activity;
import com.lanvaria.stemiapp751652.ui.mainpage.CSelect;
import com.lanvaria.stemiapp751652.ui.mainpage.MedicalHistoryActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.PatientCpsssDetailActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.PatientCreateInfoActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.PatientCuZhongScoreActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.PatientFastDetailActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.PatientIdCardCameraActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.PatientPictureAddActivity;
import com.lanvaria.stemiapp751652.ui.mainpage.VitalSignsActivityV3;
import com.lanvaria.stemiapp751652.widget.CustomExpandableListView;
import com.lanvaria.stemiapp751652.widget.JumpPermissionManagement;
import com.lanvaria.stemiapp751652.widget.TopBar;
import com.lanvaria.stemiapp751652.widget.datepicker.BottomDatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * 去医院页面
 */

public class CreatePatientCallHospitalActivity extends MvpActivity<PatientCreatePresenter> implements BaseView, View.OnClickListener {

    /**
     * Request codes for startActivityForResult. Some launches share a code: REQCODE_FZ covers
     * chief complaint, vital signs and auxiliary checks, and REQCODE_CZ covers pictures, history
     * and scores. They can share because onActivityResult handles each of those codes the same
     * way, by reading back the pid.
     */
    private final int REQCODE_BAISCINFO = 2000;
    private final int REQCODE_CZ = 2001;
    private final int REQCODE_FZ = 2002;
    private final int REQCODE_NEARBY = 2003;
    private final int REQCODE_BACKCARDINFO = 2004;
    private final int REQCODE_RECORDVOICE = 2005;
    private final int REQCODE_AddPICTURE = 2006;

    private TextView tvBasicInfo, tvHospitalName;
    private RelativeLayout rlChoosetime, time_layout, EMT_Arrive_Time, EMT_Leave_Time;
    private Button btCallHospital;
    private LinearLayout llSelectHospital, llTakeHeartPhoto, llRecordVoice;

    private TextView tvTime, EmtArriveTime, EmtLeaveTime;
    private RelativeLayout rlAddvs, rlAddCZ, rlAddFZ, rlCZTitle;
    private LatLng myLoc;
    /**
     * pid names the patient record and may be empty or null until the intent, a sub-screen or the
     * send response supplies one. ATID and ETID hold the server ids of the EMT arrive and leave
     * times. They are kept as "" rather than null, so a save sends an empty id.
     */
    private String pid = "", ATID = "", ETID = "";
    /**
     * Set only when a location reply arrives; until then tapping llSelectHospital shows a wait
     * toast instead of opening the hospital list.
     */
    private boolean locSuccess = false;
    /**
     * Hospital id returned by the nearby-hospital screen. isGoodInput blocks sending while it is
     * empty.
     */
    private String hid = "";
    private String CTAID, RSID, BE_READY_PCI_ID, CTID, ELID, RMID, NIID, NISCOREID;
    private RecyclerView pingfen;
    private TextView tvMyLoc;
    private ImageView ivCard;
    private String dCode = "";
    private TextView ImageNum;
    private RelativeLayout action_in_chief;
    /**
     * Server id of the time shown in tvTime. updateUI refreshes it, and it is sent with each save
     * of that time so the existing value is targeted.
     */
    private String FBID = "";
    private CustomExpandableListView fuzhu;

    private int showcount = 0;
    private RelativeLayout timeRL;
    private TextView fbtitle;
    private TextView h_data;
    private TextView m_data;
    private TextView s_data;
    private String h_time, m_time, s_time;
    /**
     * Elapsed-time counters advanced by the handler and shown unpadded in h_data, m_data and
     * s_data.
     */
    private int seacond, min, hour;
    private String rtime;
    /**
     * Message 0 advances the clock by one second and reschedules itself one second later. Message
     * 1 removes the pending tick, which stops the clock.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // Queued ticks are removed first so at most one message 0 is pending. Without
                    // this, repeated sendEmptyMessage(0) calls would run several clocks at once
                    // and speed up the count.
                    handler.removeMessages(0);
                    seacond++;
                    // Rollover example: at 0:59:59 the next tick makes seacond 60, so it resets to
                    // 0. min becomes 60, which resets to 0 and bumps hour, so the display reads
                    // 1:0:0. hour has no upper bound.
                    if (seacond > 59) {
                        seacond = 0;
                        min++;
                        if (min > 59) {
                            hour++;
                            min = 0;
                        }
                    }
                    h_data.setText(String.valueOf(hour));
                    m_data.setText(String.valueOf(min));
                    s_data.setText(String.valueOf(seacond));
                    // tf flips on every tick, so fbtitle alternates between grey and white once
                    // per second, making the title blink.
                    if (tf) {
                        fbtitle.setTextColor(Color.parseColor("#BDBDBD"));
                        tf = !tf;
                    } else {
                        fbtitle.setTextColor(Color.parseColor("#FFFFFF"));
                        tf = !tf;
                    }
                    handler.sendEmptyMessageDelayed(0, 1000);//每1秒执行一次
                }
                break;
                case 1:
                    handler.removeMessages(0);
                    break;
            }
        }
    };
    private long fabing;
    private long ReduceTime;
    /**
     * Blink phase for fbtitle. It starts false, so the first tick paints the title white.
     */
    private boolean tf;
    private TopBar topbar;

    /**
     * Holds the most recently built date picker; each picker tap replaces it with a new dialog.
     */
    private BottomDatePickerDialog mPickerDialog;

    String title = "";
    /**
     * Name, age and gender, filled by updateUI from COM_I001, COM_I004 and COM_I003. They are
     * never reset, so a code missing from a later reply keeps its earlier value.
     */
    private String xm = "";
    private String nl = "";
    private String xb = "";
    private String fbsj = "";
    private String szy = "";
    private String ssy = "";
    private String xl = "";
    private List<QueryDataResp.ValueBean> pttList = new ArrayList<>();

    private String CtTimeId = "", CtaTimeId = "", PciTimeId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_patient_layout2);
        // Both values come from the launching intent. pid stays null when the extra is absent, and
        // the TextUtils.isEmpty checks elsewhere treat null as empty.
        dCode = getIntent().getStringExtra("dcode");
        pid = getIntent().getStringExtra("pid");
        Log.v("dCode", getIntent().getStringExtra("dcode"));
        initView();

        // For dCode "D001" the score header and score list are hidden right after the views are
        // bound.
        if (dCode.equals("D001")) {
            rlCZTitle.setVisibility(View.GONE);
            pingfen.setVisibility(View.GONE);
        }


    }

    /**
     * Asks for exactly the six codes that updateUI knows how to place. The reply arrives under the
     * queryData flag.
     */
    private void query() {
        List<InfoBasicReq> data = new LinkedList<>();
        data.add(new InfoBasicReq("COM_I001"));
        data.add(new InfoBasicReq("COM_I004"));
        data.add(new InfoBasicReq("COM_I003"));
        data.add(new InfoBasicReq("COM_I006"));
        data.add(new InfoBasicReq("COM_I065"));
        data.add(new InfoBasicReq("COM_I066"));
        mPresenter.queryData(pid, data);
    }

    /**
     * The dialog cannot be cancelled. "取消" finishes the whole activity, and "确定" opens the
     * permission settings through JumpPermissionManagement.
     */
    private void getlocation() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("当前应用需要打开定位功能。\n请打开获取位置权限")
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CreatePatientCallHospitalActivity.this.finish();
                            }
                        }).setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JumpPermissionManagement.GoToSetting(CreatePatientCallHospitalActivity.this);
                    }
                }).setCancelable(false).show();
    }

    /**
     * The activity is passed for both constructor arguments. Because it implements BaseView, the
     * presenter's results come back to its getDataSuccess and getDataFailed.
     */
    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this, this);
    }

    /**
     * Fires three independent requests for the patient: auxiliary checks, the COM_I005 value and
     * vital signs. Each reply comes back under its own flag (queryAK, queryAIC, queryVS), so they
     * can be handled in any order.
     */
    public void queryAK() {
        mPresenter.queryAssistCheck(pid);
        List<InfoBasicReq> data = new LinkedList<>();
        data.add(new InfoBasicReq("COM_I005"));
        mPresenter.queryAIC(pid, data);
        mPresenter.queryVS(pid);
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        // Every reply first closes the progress dialog that a picker save opened, then branches on
        // the flag. Flags without a case do nothing else.
        dismissProgressDialog();
        switch (flag) {
            case R.integer.callhospital_success:
                showToastRight("发送成功");
                // The id from the response replaces pid, and the detail screen opens with it and
                // dCode. finish() removes this form from the back stack, so pressing back does not
                // return to it.
                pid = ((CallHospitallResp) data).getId();
                Intent i = new Intent(this, PatientDetailActivity.class);
                i.putExtra("pid", pid);
                i.putExtra("dcode", dCode);
                startActivity(i);
                finish();
                break;
            case R.integer.getLoc_success:
                // locSuccess unlocks the hospital picker. myLoc supplies the coordinates for both
                // the picker and the send request, while the address text goes into tvMyLoc.
                locSuccess = true;
                BDLocation loc = (BDLocation) data;
                tvMyLoc.setText(loc.getAddrStr());
                myLoc = new LatLng(loc.getLatitude(), loc.getLongitude());
                break;
            case R.integer.patient_queryImage:
                // Only the number of images is shown; for example, three images give "拍心电图(3)".
                int imagenum = ((QueryImgsResp) data).getData().size();
                ImageNum.setText("拍心电图(" + String.valueOf(imagenum) + ")");
                break;
            case R.integer.patient_querypingfen:

                // The reply is kept final so the click listener can read the item at the tapped
                // position. A new layout manager and adapter are built on every reply.
                final QueryCuZhongPingFenListResp pingFenListResp = (QueryCuZhongPingFenListResp) data;
                pingfen.setLayoutManager(new LinearLayoutManager(this));
                CuZhongPingFenAdpter adapter = new CuZhongPingFenAdpter();
                adapter.setItmeListener(new CuZhongPingFenAdpter.OnClickItemListener() {
                    @Override
                    public void onClickItem(int p) {
                        Bundle bundle = new Bundle();
                        bundle.putString("sroreId", pingFenListResp.getData().get(p).getCoreCodeId());
                        bundle.putString("pid", pid);
                        // Items of type 2 open PatientFastDetailActivity, and any other type opens
                        // PatientCpsssDetailActivity. The item's getCoreCodeId is passed under the
                        // key "sroreId", along with pid.
                        if (pingFenListResp.getData().get(p).getType() == 2) {
                            openActivity(PatientFastDetailActivity.class, bundle);
                        } else {
                            openActivity(PatientCpsssDetailActivity.class, bundle);
                        }


                    }
                });


                adapter.setList(pingFenListResp.getData());
                pingfen.setAdapter(adapter);
                break;

            case R.integer.queryAIC:
                // The list is rebuilt from scratch on each reply. Tapping an entry opens
                // ActionInChiefActivity with its value as "content" and its id, so the edit
                // targets that existing entry.
                final ActionInChiefAdpter actionInChiefAdpter = new ActionInChiefAdpter();
                RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyle_zhusu);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(layoutManager);
                final QueryDataResp AICbean = (QueryDataResp) data;
                actionInChiefAdpter.setmList(AICbean.getData());
                recyclerView.setAdapter(actionInChiefAdpter);

                actionInChiefAdpter.setOnAICItemClickListener(new ActionInChiefAdpter.OnAICItemClickListener() {
                    @Override
                    public void onAICButtonClick(int position) {
                        Intent it = new Intent(CreatePatientCallHospitalActivity.this, ActionInChiefActivity.class);
                        it.putExtra("pid", pid);
                        it.putExtra("content", AICbean.getData().get(position).getValue());
                        it.putExtra("id", AICbean.getData().get(position).getId());
                        startActivity(it);
                    }
                });

                actionInChiefAdpter.notifyDataSetChanged();
                break;
            case R.integer.queryAK:

                final AssistCheck ACData = (AssistCheck) data;


                VitalSignsV3_2Adpter auxiliaryCheckAdpter = new VitalSignsV3_2Adpter();
                auxiliaryCheckAdpter.setData(ACData.getDataList());
                fuzhu.setAdapter(auxiliaryCheckAdpter);
                // Every group is expanded right after the adapter is bound, so all entries show
                // without extra taps.
                for (int i1 = 0; i1 < auxiliaryCheckAdpter.getGroupCount(); i1++)
                    fuzhu.expandGroup(i1);

                auxiliaryCheckAdpter.setOnAKClickListener(new VitalSignsV3_2Adpter.OnAKClickListener() {
                    @Override
                    public void onAKButtonClick(String dataBatchNo, int position) {
                        // A tap opens the editor only when the entry's docType equals the docType
                        // held by UserInfoBean.getInstance(); other entries do nothing when
                        // tapped. The batch number and the entry's time go along so the editor
                        // loads that batch.
                        if( ACData.getDataList().get(position).getDocType() == UserInfoBean.getInstance().getDocType() ) {
                            Intent it = new Intent(CreatePatientCallHospitalActivity.this, AuxiliaryCheckV3Activity.class);
                            it.putExtra("dataBatchNo", dataBatchNo);
                            it.putExtra("pid", pid);
                            it.putExtra("time", ACData.getDataList().get(position).getTime());
                            startActivity(it);
                        }
                    }
                });
                break;
            case R.integer.patient_addupdate_data:
                // A picked time is read back, so that the next save of it carries its record id.
                query();
                break;
            case R.integer.queryData:
                // updateUI places each returned value by its code and records its id.
                QueryDataResp bean = (QueryDataResp) data;
                updateUI(bean.getData());
                break;
            case R.integer.queryVS:

                // Built like the auxiliary-check list: a fresh adapter on each reply, and groups
                // expanded after binding.
                final VitalSigns VsData = (VitalSigns) data;
                VitalSignsV3_ElistAdpter vitalSignsAdpter = new VitalSignsV3_ElistAdpter();
                vitalSignsAdpter.setmList(VsData.getDataList(), this);


                RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(this);

                CustomExpandableListView recyle_vs = (CustomExpandableListView) findViewById(R.id.recyle_vs);
                recyle_vs.setAdapter(vitalSignsAdpter);



                vitalSignsAdpter.setOnVSClickListener(new VitalSignsV3_ElistAdpter.OnVSClickListener() {
                    @Override
                    public void onVSButtonClick(String dataBatchNo, int position) {

                        // Uses the same docType gate as auxiliary checks: only matching entries
                        // open VitalSignsActivityV3, with their batch number, pid and time.
                        if( VsData.getDataList().get(position).getDocType() == UserInfoBean.getInstance().getDocType() ) {
                            Intent it = new Intent(CreatePatientCallHospitalActivity.this, VitalSignsActivityV3.class);
                            it.putExtra("dataBatchNo", dataBatchNo);
                            it.putExtra("pid", pid);
                            it.putExtra("time", VsData.getDataList().get(position).getTime());
                            startActivity(it);
                        }
                    }
                });


                for (int i1 = 0; i1 < vitalSignsAdpter.getGroupCount(); i1++)
                    recyle_vs.expandGroup(i1);
                break;
        }
    }


    @Override
    public void getDataFailed(String msg) {
        // Closes any open progress dialog and shows the message as an error toast; no field is
        // changed.
        dismissProgressDialog();
        showToastCross(msg);
    }


    /**
     * Binds the views and registers this activity as the click listener for every tappable row.
     * onCreate reads rlCZTitle and pingfen right after this call, so both must be bound here.
     */
    private void initView() {
        topbar = (TopBar) findViewById(R.id.topbar);
        time_layout = (RelativeLayout) findViewById(R.id.selecttime_layout);
        timeRL = (RelativeLayout) findViewById(R.id.timeRL);
        fbtitle = (TextView) findViewById(R.id.fbtitle);
        h_data = (TextView) findViewById(R.id.h_data);
        m_data = (TextView) findViewById(R.id.m_data);
        s_data = (TextView) findViewById(R.id.s_data);
        rlAddvs = (RelativeLayout) findViewById(R.id.rlAddvs);
        rlAddvs.setOnClickListener(this);
        action_in_chief = (RelativeLayout) findViewById(R.id.action_in_chief);
        action_in_chief.setOnClickListener(this);
        ImageNum = (TextView) findViewById(R.id.ImageNum);

        ivCard = (ImageView) findViewById(R.id.ivCard);
        tvBasicInfo = (TextView) findViewById(R.id.tvBasicInfo);
        rlChoosetime = (RelativeLayout) findViewById(R.id.rlChoosetime);


        rlAddCZ = (RelativeLayout) findViewById(R.id.rlAddCZ);


        rlAddFZ = (RelativeLayout) findViewById(R.id.rlAddFZ);

        tvMyLoc = (TextView) findViewById(R.id.tvMyLoc);

        llSelectHospital = (LinearLayout) findViewById(R.id.llSelectHospital);

        llTakeHeartPhoto = (LinearLayout) findViewById(R.id.llTakeHeartPhoto);
        llRecordVoice = (LinearLayout) findViewById(R.id.llRecordVoice);
        btCallHospital = (Button) findViewById(R.id.btCallHospital);

        tvTime = (TextView) findViewById(R.id.tvTime);

        EmtArriveTime = (TextView) findViewById(R.id.EmtArriveTime);

        EmtLeaveTime = (TextView) findViewById(R.id.EmtLeaveTime);


        ivCard = (ImageView) findViewById(R.id.ivCard);

        pingfen = (RecyclerView) findViewById(R.id.recyle_pingfen);

       fuzhu = (CustomExpandableListView) findViewById(R.id.recyle_fuzhu);



        time_layout.setOnClickListener(this);
        ivCard.setOnClickListener(this);
        btCallHospital.setOnClickListener(this);
        tvBasicInfo.setOnClickListener(this);
        rlAddCZ.setOnClickListener(this);
        rlAddFZ.setOnClickListener(this);
        rlChoosetime.setOnClickListener(this);
        llSelectHospital.setOnClickListener(this);
        tvHospitalName = (TextView) findViewById(R.id.tvHospitalName);
        llTakeHeartPhoto.setOnClickListener(this);
        llRecordVoice.setOnClickListener(this);
        EMT_Arrive_Time = (RelativeLayout) findViewById(R.id.EMT_Arrive_Time);
        EMT_Leave_Time = (RelativeLayout) findViewById(R.id.EMT_Leave_Time);
        EMT_Arrive_Time.setOnClickListener(this);
        EMT_Leave_Time.setOnClickListener(this);
        rlCZTitle = (RelativeLayout) findViewById(R.id.rlCZTitle);

    }

    @Override
    public void onClick(View v) {

        // Screens opened for a result carry pid so they work on the same record. The three time
        // rows stay on this screen and save straight away through the picker.
        switch (v.getId()) {
            case R.id.ivCard:
                Intent idcard = new Intent(this, PatientIdCardCameraActivity.class);
                idcard.putExtra("pid", pid);
                startActivityForResult(idcard, REQCODE_BACKCARDINFO);
                break;
            //基本信息
            case R.id.tvBasicInfo:
                Intent i = new Intent(this, PatientCreateInfoActivity.class);
                i.putExtra("pid", pid);
                i.putExtra("info", tvBasicInfo.getText().toString());
                startActivityForResult(i, REQCODE_BAISCINFO);
                break;
            case R.id.selecttime_layout:

                // FBID is read at tap time, so the save uses the id known from the last updateUI.
                showDatePickerDialog(tvTime, "COM_I006", FBID);
                break;
            case R.id.action_in_chief:
                Intent aic = new Intent(this, ActionInChiefActivity.class);
                aic.putExtra("pid", pid);
                startActivityForResult(aic, REQCODE_FZ);
                break;
            //添加危重评分
            case R.id.rlAddCZ:

                showListDialog();
                break;
            //添加体征
            case R.id.rlAddvs:
                Intent vs = new Intent(this, VitalSignsActivityV3.class);
                vs.putExtra("pid", pid);
                startActivityForResult(vs, REQCODE_FZ);
                break;
            //添加辅助
            case R.id.rlAddFZ:
                Intent icf = new Intent(this, AuxiliaryCheckV3Activity.class);
                icf.putExtra("pid", pid);
                startActivityForResult(icf, REQCODE_FZ);
                break;

            case R.id.llTakeHeartPhoto:
                Intent addPicture = new Intent(this, PatientPictureAddActivity.class);
                addPicture.putExtra("pid", pid);
                startActivityForResult(addPicture, REQCODE_CZ);
                break;
            case R.id.llRecordVoice:
                Intent recordVice = new Intent(this, MedicalHistoryActivity.class);
                recordVice.putExtra("pid", pid);
                startActivityForResult(recordVice, REQCODE_CZ);
                break;
            case R.id.EMT_Arrive_Time:
                showDatePickerDialog(EmtArriveTime, "COM_I065", ATID);
                break;
            case R.id.EMT_Leave_Time:
                showDatePickerDialog(EmtLeaveTime, "COM_I066", ETID);
                break;
            case R.id.llSelectHospital:
                // The hospital list needs coordinates, so it opens only after a location reply,
                // receiving the current LatLng and dCode.
                if (locSuccess) {
                    Intent ilo = new Intent(this, HospitalNearbyActivity.class);
                    ilo.putExtra("latlng", myLoc);
                    ilo.putExtra("dCode", dCode);
                    startActivityForResult(ilo, REQCODE_NEARBY);
                } else {
                    showToastCross("正在定位中，请稍候");
                }
                break;
            //去医院
            case R.id.btCallHospital:
                // Sending needs a chosen hospital, and tvTime must hold a picked time rather than
                // its placeholder. Otherwise a toast says what is missing.
                if (isGoodInput()) {
                    if (!tvTime.getText().toString().equals("请选择发病时间")) {
                        List<DataBeanNoId> data = new LinkedList<>();
                        // Each time is included only when its text differs from its placeholder,
                        // together with its stored id. The address text from tvMyLoc is always
                        // added under COM_I181 with an empty id.
                        if (!"请选择发病时间".equals(tvTime.getText().toString())) {
                            data.add(new DataBeanNoId(tvTime.getText().toString(), "COM_I006", FBID));
                        }
                        if (!"点击选择时间".equals(EmtArriveTime.getText().toString())) {
                            data.add(new DataBeanNoId(EmtArriveTime.getText().toString(), "COM_I065", ATID));
                        }
                        if (!"点击选择时间".equals(EmtLeaveTime.getText().toString())) {
                            data.add(new DataBeanNoId(EmtLeaveTime.getText().toString(), "COM_I066", ETID));
                        }
                        data.add(new DataBeanNoId(tvMyLoc.getText().toString(), "COM_I181", ""));
                        // The location upload service starts only when a record id exists. The
                        // send request below goes out whether or not pid is empty.
                        if (!TextUtils.isEmpty(pid)) {
                            Intent i1 = new Intent(this, LocUploadService.class);
                            i1.putExtra("pid", pid);
                            startService(i1);
                        }
                        Log.d("myloc", "lat:" + myLoc.latitude + "longt" + myLoc.longitude);
                        Log.v("dCode", dCode);
                        // pid, dCode, the chosen hid, the value list and the coordinates go in one
                        // request. Success comes back as callhospital_success.
                        mPresenter.callHostpital(pid, dCode, hid, data, myLoc.latitude, myLoc.longitude);
                    } else {
                        showToastCross("请选择发病时间");
                    }
                }
                break;
        }

    }



    /**
     * This one-argument picker only writes the chosen time into the view; nothing is saved.
     */
    private void showDatePickerDialog(final TextView textView) {
        mPickerDialog = new BottomDatePickerDialog.Builder(this)
                .setConfrimListener(new BottomDatePickerDialog.OnSelectDateListener() {
                    @Override
                    public void onSelectDate(DialogInterface dialog, String[] time) {
                        StringBuilder sb = new StringBuilder();
                        // The picker gives no seconds, so the current clock second is appended,
                        // padded to two digits: second 7 becomes "07", and 42 stays "42". The text
                        // reads time[0]-time[1]-time[2] time[3]:time[4]:ss.
                        int i = Calendar.getInstance().get(Calendar.SECOND);
                        String seaconde;
                        if (i > 9) {
                            seaconde = String.valueOf(i);
                        } else {
                            seaconde = "0" + String.valueOf(i);
                        }
                        sb.append(time[0]).append("-").append(time[1]).append("-")
                                .append(time[2]).append(" ").append(time[3]).append(":").append(time[4]).append(":").append(seaconde);
                        textView.setText(sb.toString());

                    }
                })
                .create();
        mPickerDialog.show();
    }

    /**
     * Formats the time the same way, then saves it at once with its code and the id captured when
     * the dialog was built. The progress dialog stays up until getDataSuccess or getDataFailed
     * closes it.
     */
    private void showDatePickerDialog(final TextView textView, final String code, final String id) {
        mPickerDialog = new BottomDatePickerDialog.Builder(this)
                .setConfrimListener(new BottomDatePickerDialog.OnSelectDateListener() {
                    @Override
                    public void onSelectDate(DialogInterface dialog, String[] time) {
                        showProgressDialog("");
                        StringBuilder sb = new StringBuilder();
                        int i = Calendar.getInstance().get(Calendar.SECOND);
                        String seaconde;
                        if (i > 9) {
                            seaconde = String.valueOf(i);
                        } else {
                            seaconde = "0" + String.valueOf(i);
                        }
                        sb.append(time[0]).append("-").append(time[1]).append("-")
                                .append(time[2]).append(" ").append(time[3]).append(":").append(time[4]).append(":").append(seaconde);
                        textView.setText(sb.toString());
                        List<DataBeanNoId> data = new LinkedList<>();
                        data.add(new DataBeanNoId(sb.toString(), code, id));
                        // Success arrives as patient_addupdate_data.
                        mPresenter.addOrUppdateData(pid, data);


                    }
                })
                .create();
        mPickerDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only when the sub-screen returned an Intent. The result code is not
        // checked, so any returned data is applied. Most cases only adopt the pid the sub-screen
        // sends back, so later requests here use that id.
        if (data != null) {
            switch (requestCode) {
                case REQCODE_BAISCINFO:
                    pid = data.getStringExtra("pid");
                    StringBuilder sb = new StringBuilder();
                    // Shown as name|gender|age, the same layout updateUI builds from xm, xb and
                    // nl.
                    sb.append(data.getStringExtra("name")).append("|").append(data.getStringExtra("gender")).append("|").append(data.getStringExtra("age"));
                    tvBasicInfo.setText(sb.toString());
                    break;
                case REQCODE_CZ:
                    pid = data.getStringExtra("pid");
                    break;
                case REQCODE_FZ:
                    pid = data.getStringExtra("pid");
                    break;
                case REQCODE_NEARBY:
                    // hid is what makes sending possible; the hospital name is for display only.
                    hid = data.getStringExtra("hid");
                    tvHospitalName.setText(data.getStringExtra("hname"));
                    break;
                case REQCODE_BACKCARDINFO:
                    pid = data.getStringExtra("pid");
                    String idNo = data.getStringExtra("idNo");
                    String name = data.getStringExtra("name");
                    // age falls back to 0 when the ID-card screen sends none, so the line then
                    // ends in "|0".
                    int age = data.getIntExtra("age", 0);
                    String gender = data.getStringExtra("gender");
                    tvBasicInfo.setText(name + "|" + gender + "|" + age);
                    break;
                case REQCODE_RECORDVOICE:
                    pid = data.getStringExtra("pid");
                    break;
                case REQCODE_AddPICTURE:
                    pid = data.getStringExtra("pid");
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        // The location permission is checked on every resume. Returning from settings without
        // granting it brings the dialog back.
        super.onResume();
        CheckPermission();
        if (!TextUtils.isEmpty(pid)) {
            List<InfoBasicReq> list = new ArrayList<>();
            list.add(new InfoBasicReq("COM_I025"));
        }
    }

    /**
     * Requests the picture list for pid. The reply updates ImageNum under the patient_queryImage
     * flag.
     */
    public void getImageNum() {
        mPresenter.queryImage(pid);
    }

    /**
     * Only the hospital choice is checked here. The onset time is checked separately in the send
     * branch of onClick.
     */
    private boolean isGoodInput() {
        boolean isOk = true;
        if (TextUtils.isEmpty(hid)) {
            showToastCross("请先选择医院");
            isOk = false;
        }
        return isOk;
    }

    /**
     * Only fine location is checked. When it is not granted, getlocation shows the blocking
     * dialog.
     */
    private void CheckPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            getlocation();
        }
    }

    /**
     * 列表对话框
     */
    private void showListDialog() {
        // Both choices open PatientCuZhongScoreActivity for the same pid under the "pId" key,
        // differing only in "select": 0 from selectCpsss and 1 from select120lb. The dialog closes
        // after either choice.
        final CSelect dialog = new CSelect(this);
        dialog.setSelectPingFenListener(new CSelect.SelectPingFenListener() {
            @Override
            public void selectCpsss() {
                Intent icz = new Intent(CreatePatientCallHospitalActivity.this, PatientCuZhongScoreActivity.class);
                icz.putExtra("pId", pid);
                icz.putExtra("select", 0);
                startActivityForResult(icz, REQCODE_CZ);
                dialog.dismiss();
            }

            @Override
            public void select120lb() {
                Intent icz = new Intent(CreatePatientCallHospitalActivity.this, PatientCuZhongScoreActivity.class);
                icz.putExtra("pId", pid);
                icz.putExtra("select", 1);
                startActivityForResult(icz, REQCODE_CZ);
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Values are placed by their code, and codes without a case are skipped. Ids are stored as ""
     * when null, so later saves send an empty id instead of null.
     */
    private void updateUI(List<QueryDataResp.ValueBean> data) {
        pttList.clear();
        for (int i = 0; i < data.size(); i++) {
            QueryDataResp.ValueBean item = data.get(i);
            switch (item.getCode()) {
                case "COM_I006":
                    tvTime.setText(item.getValue());
                    FBID = item.getId();
                    if (FBID == null) {
                        FBID = "";
                    }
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
                case "COM_I065":
                    EmtArriveTime.setText(item.getValue());
                    ATID = item.getId();
                    if (ATID == null) {
                        ATID = "";
                    }
                    break;
                case "COM_I066":
                    EmtLeaveTime.setText(item.getValue());
                    ETID = item.getId();
                    if (ETID == null) {
                        ETID = "";
                    }
                    break;
            }

        }
        // The title and the basic-info line change only when gender is non-empty, so a reply
        // without gender leaves the earlier text in place.
        if (!TextUtils.isEmpty(xb)) {
            StringBuilder sbBasic = new StringBuilder();
            sbBasic.append(xm).append("|").append(xb).append("|").append(nl);
            topbar.setTilte(sbBasic.toString());
            tvBasicInfo.setText(sbBasic.toString());
        }
    }
}
