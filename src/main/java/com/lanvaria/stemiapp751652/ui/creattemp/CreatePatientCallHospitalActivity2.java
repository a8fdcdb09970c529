/*
 * Drives a screen where a patient record is filled in piece by piece and then sent to a chosen
 * hospital. Each click either opens a child screen for one kind of data, or opens a time picker
 * that saves its value at once through the presenter. Child screens are started for result so they
 * can hand back the patient id. The presenter answers each request through getDataSuccess, which
 * switches on a resource-integer flag to fill lists and labels and to set pid, hid, myLoc and the
 * three time record ids. onResume starts the loading: once the location permission is held, it
 * queries the patient's data when pid is known and asks for the current location, which must
 * arrive before a hospital can be picked and the call sent.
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
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
 * Implements BaseView so the presenter made in createPresenter can report back through
 * getDataSuccess and getDataFailed, and OnClickListener so a single onClick switch serves every
 * clickable row wired in initView.
 */
public class CreatePatientCallHospitalActivity2 extends MvpActivity<PatientCreatePresenter>
        implements BaseView, View.OnClickListener {

    private CustomExpandableListView fuzhu;
    private RecyclerView pingfen;
    private RelativeLayout action_in_chief;
    private RelativeLayout timeRL;
    private String BE_READY_PCI_ID;
    private String NIID;
    private String ELID;
    private String RMID;
    /**
     * Record ids of the saved EMT arrival and leave times, filled by updateUI from query replies;
     * they start empty and are passed along with every later save or send of that time.
     */
    private String ATID = "";
    private String ETID = "";
    private String CTID;
    private String CTAID;
    private String NISCOREID;
    private String RSID;
    private TopBar topbar;
    private TextView ImageNum;
    private TextView fbtitle;
    private TextView h_data;
    private TextView m_data;

    private TextView s_data;
    /**
     * Request codes matched in onActivityResult. REQCODE_CZ and REQCODE_FZ are each shared by
     * several child screens, so their branches only take back pid. REQCODE_MYLOC is the permission
     * request code, not an activity one.
     */
    private final int REQCODE_BAISCINFO = 2000;
    private final int REQCODE_CZ = 2001;
    private final int REQCODE_FZ = 2002;
    private final int REQCODE_NEARBY = 2003;
    private final int REQCODE_BACKCARDINFO = 2004;
    private final int REQCODE_RECORDVOICE = 2005;
    private final int REQCODE_AddPICTURE = 2006;
    private final int REQCODE_MYLOC = 1;
    private long fabing;
    /**
     * Patient id, empty until a record exists; child screens hand it back, the call-hospital reply
     * replaces it, and every query and save is keyed by it.
     */
    private String pid = "";
    private long ReduceTime;
    private RelativeLayout time_layout;
    private RelativeLayout EMT_Arrive_Time;
    private RelativeLayout EMT_Leave_Time;
    private TextView tvBasicInfo;
    private TextView tvTime;
    private TextView EmtArriveTime;
    private TextView EmtLeaveTime;
    private RelativeLayout rlChoosetime;
    private RelativeLayout rlAddCZ;
    private RelativeLayout rlAddFZ;
    private TextView tvMyLoc;
    private LinearLayout llSelectHospital;
    private LinearLayout llTakeHeartPhoto;
    private LinearLayout llRecordVoice;
    private Button btCallHospital;
    private RelativeLayout rlAddvs;
    private ImageView ivCard;
    private TextView tvHospitalName;
    /**
     * Set together with locSuccess from a location result; the call-hospital request reads its
     * latitude and longitude.
     */
    private LatLng myLoc;
    private String ssy = "";
    private String szy = "";

    private BottomDatePickerDialog mPickerDialog;
    /**
     * Gates the hospital picker: until a location result arrives, that row only shows a waiting
     * message.
     */
    private boolean locSuccess = false;
    private int seacond;
    private int min;
    private int hour;
    String title = "";
    private boolean tf;
    private String m_time;
    private String s_time;
    private String h_time;
    private String rtime;
    private RelativeLayout rlCZTitle;
    private String xl = "";
    /**
     * Read from the launch intent's "dcode" extra; "D001" hides the score section in onCreate, and
     * the value is passed on to the hospital picker, the call request and the detail screen.
     */
    private String dCode = "";
    private List<QueryDataResp.ValueBean> pttList = new ArrayList<>();
    /**
     * Chosen hospital id, set only from the nearby-hospital result; isGoodInput refuses the call
     * while it is empty.
     */
    private String hid = "";
    private String xm = "";
    private String nl = "";
    private String xb = "";
    private String fbsj = "";
    /**
     * Record id of the saved onset time under COM_I006, kept the same way as ATID and ETID.
     */
    private String FBID = "";
    private String CtTimeId="";
    private String CtaTimeId="";
    private String PciTimeId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_patient_layout2);
        // Both extras are read before initView, and dCode must be set before the check below that
        // can hide the score views.
        dCode = getIntent().getStringExtra("dcode");
        pid = getIntent().getStringExtra("pid");
        Log.v("dCode", getIntent().getStringExtra("dcode"));
        initView();
        // With dCode "D001" the score title row and score list are hidden; their data can still be
        // loaded by CheckPermission but stays out of view.
        if (dCode.equals("D001")) {
            rlCZTitle.setVisibility(View.GONE);
            pingfen.setVisibility(View.GONE);
        }
    }



    /**
     * Asks for the six items behind the basic-info line and the three time rows; the reply comes
     * back with flag queryData and updateUI applies it, which also picks up the record ids that
     * later time saves need.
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

    private void getlocation() {
        new AlertDialog.Builder(this).setTitle("提示").
                setMessage("当前应用需要打开定位功能。\n请打开获取位置权限")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).
                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JumpPermissionManagement.GoToSetting(CreatePatientCallHospitalActivity2.this);
                    }
                }).setCancelable(false).show();
    }


    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this, this);
    }

    /**
     * Sends three separate requests; their replies come back under the queryAK, queryAIC and
     * queryVS flags, and each is handled by its own branch that rebuilds one list.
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
        dismissProgressDialog();
        switch (flag) {
            default:
                break;
            case R.integer.callhospital_success:
                showToastRight("发送成功");
                // The reply id replaces pid, so the detail screen opens on the record the call
                // returned, and this screen finishes so back navigation skips it.
                CallHospitallResp resp=(CallHospitallResp)data;
                pid = resp.getId();
                Intent i = new Intent(this, PatientDetailActivity.class);
                i.putExtra("pid", pid);
                i.putExtra("dcode", dCode);
                startActivity(i);
                finish();
                break;
            case R.integer.getLoc_success: {
                // Setting locSuccess enables the hospital picker; writing the address also
                // replaces the locating placeholder, which stops onResume from running
                // CheckPermission again.
                locSuccess = true;
                BDLocation loc = (BDLocation) data;
                tvMyLoc.setText(loc.getAddrStr());
                myLoc = new LatLng(loc.getLatitude(), loc.getLongitude());
                break;
            }
            case R.integer.patient_queryImage:
                QueryImgsResp imgsResp = (QueryImgsResp) data;
                // The photo button shows the number of stored images in parentheses, e.g. a reply
                // with three entries gives a count of 3.
                int imagenum = imgsResp.getData().size();
                ImageNum.setText("拍心电图" + "(" + String.valueOf(imagenum) + ")");
                break;
            case R.integer.patient_querypingfen:
                QueryCuZhongPingFenListResp pingFenListResp = (QueryCuZhongPingFenListResp) data;
                // The layout manager and adapter are rebuilt on every reply, so the new list fully
                // replaces the old one.
                pingfen.setLayoutManager(new LinearLayoutManager(this));
                CuZhongPingFenAdpter adapter = new CuZhongPingFenAdpter();
                adapter.setItmeListener(new CuZhongPingFenAdpter.OnClickItemListener() {
                    @Override
                    public void onClickItem(int p) {
                        Bundle bundle = new Bundle();
                        bundle.putString("sroreId",
                                pingFenListResp.getData().get(p).getCoreCodeId());
                        bundle.putString("pid", pid);
                        // Type 2 scores open the fast detail screen and every other type the other
                        // detail screen; both get the score id under "sroreId" plus the patient
                        // id.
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
                // Each reply builds a fresh adapter for the list in recyle_zhusu.
                ActionInChiefAdpter actionInChiefAdpter = new ActionInChiefAdpter();
                RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyle_zhusu);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(layoutManager);
                QueryDataResp AICbean = (QueryDataResp) data;
                actionInChiefAdpter.setmList(AICbean.getData());
                recyclerView.setAdapter(actionInChiefAdpter);
                // A row click opens ActionInChiefActivity on that row's value and id with plain
                // startActivity, so no result comes back to this screen from it.
                actionInChiefAdpter.setOnAICItemClickListener(new ActionInChiefAdpter.OnAICItemClickListener() {
                    @Override
                    public void onAICButtonClick(int position) {
                        Intent it = new Intent(CreatePatientCallHospitalActivity2.this, ActionInChiefActivity.class);
                        it.putExtra("pid", pid);
                        it.putExtra("content", AICbean.getData().get(position).getValue());
                        it.putExtra("id", AICbean.getData().get(position).getId());
                        startActivity(it);
                    }
                }
                );
                actionInChiefAdpter.notifyDataSetChanged();
                break;
            case R.integer.queryAK:
                final AssistCheck ACData = (AssistCheck) data;
                // All groups are expanded after the adapter is set, because the group count comes
                // from the adapter.
                VitalSignsV3_2Adpter auxiliaryCheckAdpter = new VitalSignsV3_2Adpter();
                auxiliaryCheckAdpter.setData(ACData.getDataList());
                fuzhu.setAdapter(auxiliaryCheckAdpter);
                for (int i1 = 0; i1 < auxiliaryCheckAdpter.getGroupCount(); i1++) {
                    fuzhu.expandGroup(i1);
                }
                auxiliaryCheckAdpter.setOnAKClickListener(new VitalSignsV3_2Adpter.OnAKClickListener() {
                    @Override
                    public void onAKButtonClick(String dataBatchNo, int position) {
                        // A row opens for editing only when its docType equals the logged-in
                        // user's docType; clicks on other rows do nothing.
                        if (ACData.getDataList().get(position).getDocType() == UserInfoBean.getInstance().getDocType()) {
                            Intent it = new Intent(CreatePatientCallHospitalActivity2.this, AuxiliaryCheckV3Activity.class);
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
                QueryDataResp bean = (QueryDataResp) data;
                updateUI(bean.getData());
                break;
            case R.integer.queryVS:
                // Same pattern as the queryAK branch: a fresh adapter, a docType check before
                // opening a row, and every group expanded once the adapter is set.
                final VitalSigns VsData = (VitalSigns) data;
                VitalSignsV3_ElistAdpter vitalSignsAdpter = new VitalSignsV3_ElistAdpter();
                vitalSignsAdpter.setmList(VsData.getDataList(), this);
                LinearLayoutManager vsLayoutManager = new LinearLayoutManager(this);
                CustomExpandableListView recyle_vs =
                        (CustomExpandableListView) findViewById(R.id.recyle_vs);
                recyle_vs.setAdapter(vitalSignsAdpter);
                vitalSignsAdpter.setOnVSClickListener(new VitalSignsV3_ElistAdpter.OnVSClickListener() {
                    @Override
                    public void onVSButtonClick(String dataBatchNo, int position) {
                        if (VsData.getDataList().get(position).getDocType() == UserInfoBean.getInstance().getDocType()) {
                            Intent it = new Intent(CreatePatientCallHospitalActivity2.this, VitalSignsActivityV3.class);
                            it.putExtra("dataBatchNo", dataBatchNo);
                            it.putExtra("pid", pid);
                            it.putExtra("time", VsData.getDataList().get(position).getTime());
                            startActivity(it);
                        }

                    }
                });
                for (int j = 0; j < vitalSignsAdpter.getGroupCount(); j++) {
                    recyle_vs.expandGroup(j);
                }
                break;
        }
    }

    @Override
    public void getDataFailed(String msg) {
        // Every failed request ends here: the progress dialog closes, the message is shown, and no
        // field changes.
        dismissProgressDialog();
        showToastCross(msg);
    }

    /**
     * Must run after setContentView, since every lookup targets that layout; the fields it fills
     * are used from the first onResume onward. The time rows are the clickable layouts, while the
     * TextViews inside them hold the values.
     */
    private void initView() {
        topbar = (TopBar) findViewById(R.id.topbar);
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
        time_layout = (RelativeLayout) findViewById(R.id.selecttime_layout);
        EMT_Arrive_Time = (RelativeLayout) findViewById(R.id.EMT_Arrive_Time);
        EMT_Leave_Time = (RelativeLayout) findViewById(R.id.EMT_Leave_Time);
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
        EMT_Arrive_Time.setOnClickListener(this);
        EMT_Leave_Time.setOnClickListener(this);
        rlCZTitle = (RelativeLayout) findViewById(R.id.rlCZTitle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCard:
                Intent idcard = new Intent(this, PatientIdCardCameraActivity.class);
                idcard.putExtra("pid", pid);
                // The ID card camera screen hands back the patient id and card details, which
                // onActivityResult writes into the basic-info line.
                startActivityForResult(idcard, REQCODE_BACKCARDINFO);
                break;
            case R.id.tvBasicInfo: {
                Intent i = new Intent(this, PatientCreateInfoActivity.class);
                i.putExtra("pid", pid);
                i.putExtra("info", tvBasicInfo.getText().toString());
                startActivityForResult(i, REQCODE_BAISCINFO);
                break;
            }
            case R.id.selecttime_layout:
                // Saves the onset time under COM_I006 with the current FBID: an empty id goes with
                // the first pick, and the read-back id goes with later ones.
                showDatePickerDialog(tvTime,"COM_I006",FBID);
                break;
            case R.id.action_in_chief:
                Intent aic = new Intent(this, ActionInChiefActivity.class);
                aic.putExtra("pid", pid);
                startActivityForResult(aic, REQCODE_FZ);
                break;
            case R.id.rlAddCZ:
                showListDialog();
                break;
            case R.id.rlAddvs:
                Intent vs = new Intent(this, VitalSignsActivityV3.class);
                vs.putExtra("pid", pid);
                startActivityForResult(vs, REQCODE_FZ);
                break;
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
                showDatePickerDialog(EmtArriveTime,"COM_I065",ATID);
                break;
            case R.id.EMT_Leave_Time:
                showDatePickerDialog(EmtLeaveTime,"COM_I066",ETID);
                break;
            case R.id.llSelectHospital:
                // The picker is given myLoc, so it only opens after a location result.
                if (locSuccess) {
                    Intent ilo = new Intent(this, HospitalNearbyActivity.class);
                    ilo.putExtra("latlng", myLoc);
                    ilo.putExtra("dCode", dCode);
                    startActivityForResult(ilo, REQCODE_NEARBY);
                } else {
                    showToastCross("正在定位中，请稍候");
                }
                break;
            case R.id.btCallHospital:
                // Checks run in order: a hospital must be chosen first, then the onset time must
                // differ from its placeholder text.
                if (isGoodInput()) {
                    if (tvTime.getText().toString().equals("请选择发病时间")) {
                        showToastCross("请选择发病时间");
                    } else {
                        List<DataBeanNoId> data = new LinkedList<>();
                        if (!"请选择发病时间".equals(tvTime.getText().toString())) {
                            data.add(new DataBeanNoId(tvTime.getText().toString(), "COM_I006", FBID));
                        }
                        // An EMT time goes in only once its row no longer shows its placeholder
                        // text, and it carries its record id.
                        if (!"点击选择时间".equals(EmtArriveTime.getText().toString())) {
                            data.add(new DataBeanNoId(EmtArriveTime.getText().toString(), "COM_I065", ATID));
                        }
                        if (!"点击选择时间".equals(EmtLeaveTime.getText().toString())) {
                            data.add(new DataBeanNoId(EmtLeaveTime.getText().toString(), "COM_I066",ETID));
                        }
                        // The current address text is always sent under COM_I181 with an empty id.
                        data.add(new DataBeanNoId(tvMyLoc.getText().toString(), "COM_I181", ""));
                        if (!TextUtils.isEmpty(pid)) {
                            // LocUploadService is started only when a patient id exists.
                            Intent i = new Intent(this, LocUploadService.class);
                            i.putExtra("pid", pid);
                            startService(i);
                        }
                        Log.d("myloc", "lat:" + myLoc.latitude + "longt" + myLoc.longitude);
                        Log.v("dCode", dCode);
                        // myLoc is non-null here, because hid can only be set from the hospital
                        // picker's result, and that picker only opens after a location result has
                        // set myLoc.
                        mPresenter.callHostpital(pid, dCode, hid, data, myLoc.latitude, myLoc.longitude);
                    }
                }
                break;
        }
    }

    private void showDatePickerDialog(TextView piovt) {
        mPickerDialog = new BottomDatePickerDialog.Builder(this).
                setConfrimListener(new BottomDatePickerDialog.OnSelectDateListener() {
                    @Override
                    public void onSelectDate(DialogInterface dialog, String[] time) {
                        StringBuilder sb = new StringBuilder();
                        int i = Calendar.getInstance().get(Calendar.SECOND);
                        String seaconde;
                        if (i > 9) {
                            seaconde = String.valueOf(i);
                        } else {
                            seaconde = "0" + String.valueOf(i);
                        }
                        sb.append(time[0]).append("-").append(time[1]).append("-")
                                .append(time[2]).append(" ").append(time[3])
                                .append(":").append(time[4]).append(":").append(seaconde);
                        piovt.setText(sb.toString());
                    }
                }).create();
        mPickerDialog.show();
    }

    /**
     * The code and id are fixed when the dialog opens, so the save uses the record id known at
     * that moment.
     */
    private void showDatePickerDialog(TextView piovt,final String code,final String id) {
        mPickerDialog = new BottomDatePickerDialog.Builder(this).
                setConfrimListener(new BottomDatePickerDialog.OnSelectDateListener() {
                    @Override
                    public void onSelectDate(DialogInterface dialog, String[] time) {
                        showProgressDialog("");
                        StringBuilder sb = new StringBuilder();
                        // The picker supplies year to minute, so seconds come from the clock at
                        // confirmation and get a leading zero below 10, e.g. second 7 gives 07 and
                        // second 42 stays 42.
                        int i = Calendar.getInstance().get(Calendar.SECOND);
                        String seaconde;
                        if (i > 9) {
                            seaconde = String.valueOf(i);
                        } else {
                            seaconde = "0" + String.valueOf(i);
                        }
                        sb.append(time[0]).append("-").append(time[1]).append("-")
                                .append(time[2]).append(" ").append(time[3])
                                .append(":").append(time[4]).append(":").append(seaconde);
                        // The label is updated at once, before the save replies.
                        piovt.setText(sb.toString());
                        List<DataBeanNoId> data=new LinkedList<>();
                        data.add(new DataBeanNoId(sb.toString(),code,id));
                        // A reply with flag patient_addupdate_data makes getDataSuccess call
                        // query(), which refreshes the stored record ids.
                        mPresenter.addOrUppdateData(pid,data);
                    }
                }).create();
        mPickerDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without an intent are ignored, so a child closed without returning data leaves
        // pid and the labels unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case REQCODE_BAISCINFO:
                    pid = data.getStringExtra("pid");
                    StringBuilder sb = new StringBuilder();
                    // The basic-info line uses the format name|gender|age, the same one updateUI
                    // builds.
                    sb.append(data.getStringExtra("name")).append("|")
                            .append(data.getStringExtra("gender")).append
                            ("|").append(data.getStringExtra("age"));
                    tvBasicInfo.setText(sb.toString());
                    break;
                // These child screens hand back only the patient id, which replaces pid.
                case REQCODE_CZ:
                    pid = data.getStringExtra("pid");
                    break;
                case REQCODE_FZ:
                    pid = data.getStringExtra("pid");
                    break;
                case REQCODE_NEARBY:
                    hid = data.getStringExtra("hid");
                    tvHospitalName.setText(data.getStringExtra("hname"));
                    break;
                case REQCODE_BACKCARDINFO:
                    pid = data.getStringExtra("pid");
                    String idNo = data.getStringExtra("idNo");
                    String name = data.getStringExtra("name");
                    // Age falls back to 0 when the extra is missing, so the line then ends in |0.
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

    // 检查权限
    private void CheckPermission() {
        // Without the permission, only the request is made. onRequestPermissionsResult then starts
        // location but not the queries below, which are left to a later onResume that still finds
        // the placeholder.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQCODE_MYLOC);
        } else {
            //already has permission, do the thing
            if (!TextUtils.isEmpty(pid)) {
                // The data queries need a patient id; without one, only the location is requested.
                mPresenter.queryScoreList(pid);
                List<InfoBasicReq> data = new ArrayList<>();
                data.add(new InfoBasicReq("COM_I025"));
                mPresenter.queryData(pid, data);
                queryAK();
                query();
                getImageNum();
            }
            // The location is requested whether or not pid is set.
            mPresenter.CreatgetLocation(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a token, the app's launch intent is restarted with CLEAR_TOP; the method still
        // goes on to the location check.
        if (UserInfoBean.getInstance().getToken() == null) {
            Intent i = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        // Because this keys on the placeholder text, the loading in CheckPermission repeats on
        // each resume only until the first location result replaces that text.
        if (tvMyLoc.getText().toString().equals("正在定位...")) {
            CheckPermission();
        }

    }

    /**
     * The reply comes back as patient_queryImage and updates the photo button's count.
     */
    public void getImageNum() {
        mPresenter.queryImage(pid);
    }

    /**
     * Only the hospital id is checked here; the onset-time check is done by the caller.
     */
    private boolean isGoodInput() {
        boolean good = true;
        if (TextUtils.isEmpty(hid)) {
            showToastCross("请先选择医院");
            good = false;
        }
        return good;
    }

    private int showcount = 0;

    /**
     * Message 0 is a one-second tick that advances the clock shown in h_data, m_data and s_data
     * and flips the title colour between two shades; message 1 stops it.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Removing pending ticks before re-posting keeps at most one queued, so an
                    // extra message 0 does not speed the clock up.
                    handler.removeMessages(0);
                    seacond++;
                    // Carries overflow upward, e.g. 0:59:59 plus one tick gives 1:0:0; hour has no
                    // upper limit.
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
                    if (tf) {
                        fbtitle.setTextColor(Color.parseColor("#BDBDBD"));
                        tf = tf ? false : true;
                    } else {
                        fbtitle.setTextColor(Color.parseColor("#FFFFFF"));
                        tf = tf ? false : true;
                    }
                    handler.sendEmptyMessageDelayed(0, 1000);
                    break;
                case 1:
                    handler.removeMessages(0);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Both choices open the same score screen, told apart by select 0 or 1, with the patient id
     * under the key "pId"; the dialog closes once the screen is started.
     */
    private void showListDialog() {
        final CSelect dialog = new CSelect(this);
        dialog.setSelectPingFenListener(new CSelect.SelectPingFenListener() {
            @Override
            public void selectCpsss() {
                Intent icz = new Intent(CreatePatientCallHospitalActivity2.this, PatientCuZhongScoreActivity.class);
                icz.putExtra("pId", pid);
                icz.putExtra("select", 0);
                startActivityForResult(icz, REQCODE_CZ);
                dialog.dismiss();
            }

            @Override
            public void select120lb() {
                Intent icz = new Intent(CreatePatientCallHospitalActivity2.this, PatientCuZhongScoreActivity.class);
                icz.putExtra("pId", pid);
                icz.putExtra("select", 1);
                startActivityForResult(icz, REQCODE_CZ);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A reply may hold any subset of the codes. An absent code leaves its label, id and value
     * field as before, and codes not listed in the switch are skipped.
     */
    private void updateUI(List<QueryDataResp.ValueBean> data) {
        pttList.clear();
        for (int i = 0; i < data.size(); i++) {
            QueryDataResp.ValueBean item = data.get(i);
            switch (item.getCode()) {
                //发病日期
                case "COM_I006":
                    tvTime.setText(item.getValue());
                    // A missing id becomes an empty string, the same value FBID holds before any
                    // record is read, so saves never pass null.
                    FBID=item.getId();
                    if (FBID==null){
                        FBID="";
                    }
                    break;
                case "COM_I001":
                    xm = item.getValue();
                    break;
                //年龄
                case "COM_I004":
                    nl = item.getValue();
                    break;
                //性别
                case "COM_I003":
                    xb = item.getValue();
                    break;
                //到达时间
                case "COM_I065":
                    EmtArriveTime.setText(item.getValue());
                    ATID=item.getId();
                    if (ATID==null){
                        ATID="";
                    }
                    break;
                //转出时间
                case "COM_I066":
                    EmtLeaveTime.setText(item.getValue());
                    ETID=item.getId();
                    if (ETID==null){
                        ETID="";
                    }
                    break;
            }
        }

        // The line is built only when xb has a value, in the form xm|xb|nl, and goes to both the
        // top bar and the basic-info row; e.g. values a, b and 60 give a|b|60.
        if (!TextUtils.isEmpty(xb)) {
            StringBuilder sbBasic = new StringBuilder();
            sbBasic.append(xm).append("|").append(xb).append("|").append(nl);
            topbar.setTilte(sbBasic.toString());
            tvBasicInfo.setText(sbBasic.toString());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQCODE_MYLOC:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mPresenter.CreatgetLocation(0);
                } else {
                    finish();
                }
                break;
        }

    }
}
