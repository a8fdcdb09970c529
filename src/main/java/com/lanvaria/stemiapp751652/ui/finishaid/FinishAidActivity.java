/*
 * Collects and edits a patient's treatment record on three swipeable pages and sends the values
 * through PatientCreatePresenter. The pages are: thrombolysis accepted; PCI or intravascular
 * treatment, depending on dcode; and treatment not accepted. onCreate reads pid, dcode and the
 * WithOutChange flag from the launching Intent and builds the pages in initView. onResume then
 * locks the form when WithOutChange is "Y" and, if pid is set, asks for the stored values via
 * initData. getDataSuccess fills the widgets and keeps each record id, so SaveData and submit send
 * it back with the matching value.
 */
package com.lanvaria.stemiapp751652.ui.finishaid;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.adapter.SimplePagerAdapter;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.DataBeanNoId;
import com.lanvaria.stemiapp751652.bean.InfoBasicReq;
import com.lanvaria.stemiapp751652.bean.QueryDataResp;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;
import com.lanvaria.stemiapp751652.ui.creattemp.PatientDetailActivity;
import com.lanvaria.stemiapp751652.utils.TablayoutHelper;
import com.lanvaria.stemiapp751652.widget.TopBar;
import com.lanvaria.stemiapp751652.widget.datepicker.BottomDatePickerDialog;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * Serves both as the click handler for the form controls registered in initView and as the
 * BaseView that receives presenter results. After setup, onClick and getDataSuccess are the two
 * entry points that drive the screen.
 */
public class FinishAidActivity extends MvpActivity<PatientCreatePresenter> implements View.OnClickListener, BaseView {
    /**
     * Holds the activity itself, used as the Context for the save prompt built inside anonymous
     * listeners.
     */
    private Context mContext;

    private TopBar topBar;
    private TabLayout tbMain;
    private Button btConfirm;

    private ViewPager vpMain;

    /**
     * Reusable Intent to PatientDetailActivity; pid and dcode are put into it before each start.
     */
    private Intent ie;

    // 接受溶栓
    private View acceptView;
    private RelativeLayout rlChooseTime;
    private TextView tvChooseTime;
    private RelativeLayout rlNJMY, rlATPM, rlRTPM, rlNJM;
    private ImageView ivTagNJMY, ivTagATPM, ivTagRTPM, ivTagNJM;
    private SwitchButton sbJm;
    private SwitchButton sbDm;
    private TextView TextDongMai;
    /**
     * Drug rows in a fixed order, positions 0 to 3 matching the names written under COM_I044 in
     * SaveData and submit; ivMedicineList holds each row's check mark in the same order.
     */
    private List<RelativeLayout> rlMedicineList;
    private List<ImageView> ivMedicineList;
    private EditText RSJL;
    private View Intravascular;
    private SwitchButton Indongmai;
    private SwitchButton Inqushuan;
    private SwitchButton Inzhijia;

    /**
     * Mirror the three intravascular switches through their checked listeners, including when
     * getDataSuccess sets the switches from stored values; they are always sent for D002.
     */
    private boolean INDM;
    private boolean INQS;
    private boolean INZJ;

    // 未接受治疗
    private View notAcceptView;
    private TextView tvReason;

    // PCI
    private View PCI;
    private TextView PciTime;
    private RelativeLayout ChoosePciTime;

    private boolean TFDM;
    private boolean TFQS;
    private boolean TFZJ;
    private boolean TFXGN;

    private BottomDatePickerDialog mPickerDialog;
    /**
     * Replaced by the Intent value in onCreate; "Y" makes the screen read-only, hides the confirm
     * button and lets back close without the save prompt.
     */
    private String WithOutChange = "";
    private String pid;
    private String dcode;
    private boolean isView;
    private boolean isViewTrans;
    private int ismute;
    private int finish;
    /**
     * Record ids taken from queryData for each stored code and sent alongside the new value on
     * save; each stays empty until a matching code is loaded.
     */
    private String RSKSSJID = "";
    private String XGRSTJID = "";
    private String NGRSTJID = "";
    private String RSGYID = "";
    private String RSJLID = "";
    private String SFXGNZLID = "";
    private String SFDMID = "";
    private String SFQSID = "";
    private String SFZJID = "";
    private String DSTGID = "";
    private String WJSID = "";

    /**
     * Ids for the intravascular flags COM_I125 to COM_I127, filled only in the D002 branch of
     * getDataSuccess.
     */
    private String XGNDMID = "";
    private String XGNQSID = "";
    private String XGNZJID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WithOutChange = "";
        mContext = this;
        // Missing extras give null for the strings, false for the two flags, 0 for finish and 1
        // for ismute.
        pid = this.getIntent().getStringExtra("pid");
        dcode = this.getIntent().getStringExtra("dcode");
        isView = this.getIntent().getBooleanExtra("isView", false);
        isViewTrans = this.getIntent().getBooleanExtra("isViewTrans", false);
        finish = this.getIntent().getIntExtra("finish", 0);
        ismute = this.getIntent().getIntExtra("ismute", 1);
        setContentView(R.layout.finish_aid_activity_layout);
        WithOutChange = this.getIntent().getStringExtra("WithOutChange");
        // Must run after setContentView and after every extra is read, because it looks up views
        // in the layout and branches on dcode, WithOutChange and finish.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initView has already attached the click listeners by now, so NoChange can detach them;
        // this check repeats on every resume.
        if (WithOutChange.equals("Y"))
            NoChange();
        // Reloads stored values each time the screen returns to the front; without a pid nothing
        // is requested and the form keeps its placeholders.
        if (!TextUtils.isEmpty(pid))
            initData();
    }

    /**
     * Makes the form read-only: it detaches the listeners initView attached, stops the dose box
     * from taking touch focus and removes the top bar's back handler. The hardware back key still
     * works through onKeyDown.
     */
    private void NoChange() {
        btConfirm.setOnClickListener(null);
        rlChooseTime.setOnClickListener(null);
        ChoosePciTime.setOnClickListener(null);
        ivTagNJMY.setOnClickListener(null);
        rlNJMY.setOnClickListener(null);
        ivTagATPM.setOnClickListener(null);
        rlATPM.setOnClickListener(null);
        ivTagRTPM.setOnClickListener(null);
        rlRTPM.setOnClickListener(null);
        ivTagNJM.setOnClickListener(null);
        rlNJM.setOnClickListener(null);
        tvChooseTime.setOnClickListener(null);
        PciTime.setOnClickListener(null);
        tvReason.setOnClickListener(null);
        RSJL.setFocusableInTouchMode(false);
        topBar.getLeftButton().setOnClickListener(null);
        Indongmai.setFocusable(false);
        Inqushuan.setFocusable(false);
        Inzhijia.setFocusable(false);
        sbJm.setFocusable(false);
        sbDm.setFocusable(false);
    }

    /**
     * Builds the list of value, code and id entries from the current widgets and hands it to the
     * presenter's SaveData. On success the app returns to the patient detail screen. The
     * placeholder texts 请选择时间 and 请选择原因 mean nothing was picked, so those fields are left out, and
     * index -1 adds no drug. Unlike submit, an empty list is still sent.
     */
    private void SaveData() {
        List<DataBeanNoId> data = new LinkedList<>();
        // In this branch a checked switch is stored under COM_I035, 冠脉 for the artery switch and
        // 静脉 for the vein switch, and the PCI time is added under COM_I059.
        if (dcode.equals("D001")) {
            if (!"请选择时间".equals(tvChooseTime.getText().toString()))
                data.add(new DataBeanNoId(tvChooseTime.getText().toString(), "COM_I033", RSKSSJID));
            if (sbDm.isChecked())
                if (dcode.equals("D002"))
                    data.add(new DataBeanNoId("动脉", "COM_I034", NGRSTJID));
                else
                    data.add(new DataBeanNoId("冠脉", "COM_I035", XGRSTJID));
            if (sbJm.isChecked())
                if (dcode.equals("D002"))
                    data.add(new DataBeanNoId("静脉", "COM_I034", NGRSTJID));
                else
                    data.add(new DataBeanNoId("静脉", "COM_I035", XGRSTJID));
            // Turns the selected row into a drug name; for example, tapping the second row sets
            // index 1 and adds 阿替普酶 under COM_I044, while -1 matches no case.
            switch (index) {
                case 0:
                    data.add(new DataBeanNoId("尿激酶原", "COM_I044", RSGYID));
                    break;
                case 1:
                    data.add(new DataBeanNoId("阿替普酶", "COM_I044", RSGYID));
                    break;
                case 2:
                    data.add(new DataBeanNoId("瑞替普酶", "COM_I044", RSGYID));
                    break;
                case 3:
                    data.add(new DataBeanNoId("尿激酶", "COM_I044", RSGYID));
                    break;
            }
            // The reason is added only after one was confirmed in showReasonDialog, which replaces
            // the placeholder.
            if (!"请选择原因".equals(tvReason.getText().toString()))
                data.add(new DataBeanNoId(tvReason.getText().toString(), "COM_I043", WJSID));
            if (!"请选择时间".equals(PciTime.getText().toString()))
                data.add(new DataBeanNoId(PciTime.getText().toString(), "COM_I059", DSTGID));
        } else {
            if (!"请选择时间".equals(tvChooseTime.getText().toString()))
                data.add(new DataBeanNoId(tvChooseTime.getText().toString(), "COM_I033", RSKSSJID));
            if (sbDm.isChecked())
                if (dcode.equals("D002"))
                    data.add(new DataBeanNoId("动脉", "COM_I034", NGRSTJID));
                else
                    data.add(new DataBeanNoId("冠脉", "COM_I035", XGRSTJID));
            if (sbJm.isChecked())
                if (dcode.equals("D002"))
                    data.add(new DataBeanNoId("静脉", "COM_I034", NGRSTJID));
                else
                    data.add(new DataBeanNoId("静脉", "COM_I035", XGRSTJID));
            switch (index) {
                case 0:
                    data.add(new DataBeanNoId("尿激酶原", "COM_I044", RSGYID));
                    break;
                case 1:
                    data.add(new DataBeanNoId("阿替普酶", "COM_I044", RSGYID));
                    break;
                case 2:
                    data.add(new DataBeanNoId("瑞替普酶", "COM_I044", RSGYID));
                    break;
                case 3:
                    data.add(new DataBeanNoId("尿激酶", "COM_I044", RSGYID));
                    break;
            }
            if (!"请选择原因".equals(tvReason.getText().toString()))
                data.add(new DataBeanNoId(tvReason.getText().toString(), "COM_I043", WJSID));
        }

        // The dose text is added only when the box is not empty.
        if (!RSJL.getText().toString().equals(""))
            data.add(new DataBeanNoId(RSJL.getText().toString(), "COM_I120", RSJLID));
        // For D002 all three intravascular flags are sent, true or false, taken from the mirrored
        // fields instead of read from the switches.
        if (dcode.equals("D002")) {
            data.add(new DataBeanNoId(INDM, "COM_I125", XGNDMID));
            data.add(new DataBeanNoId(INQS, "COM_I126", XGNQSID));
            data.add(new DataBeanNoId(INZJ, "COM_I127", XGNZJID));
        }
        // The result comes back to getDataSuccess under the SaveData flag, or to getDataFailed.
        mPresenter.SaveData(pid, data);
    }

    /**
     * Asks the presenter for the stored values of the codes this screen shows; the answer arrives
     * in getDataSuccess under queryData. D001 asks for the coronary route COM_I035 and PCI time
     * COM_I059, any other dcode for the route COM_I034 and the three intravascular flags.
     */
    private void initData() {
        List<InfoBasicReq> data = new LinkedList<>();
        if (dcode.equals("D001")) {
            data.add(new InfoBasicReq("COM_I033"));
            data.add(new InfoBasicReq("COM_I035"));
            data.add(new InfoBasicReq("COM_I044"));
            data.add(new InfoBasicReq("COM_I120"));
            data.add(new InfoBasicReq("COM_I059"));
            data.add(new InfoBasicReq("COM_I043"));
        } else {
            data.add(new InfoBasicReq("COM_I033"));
            data.add(new InfoBasicReq("COM_I034"));
            data.add(new InfoBasicReq("COM_I044"));
            data.add(new InfoBasicReq("COM_I120"));
            data.add(new InfoBasicReq("COM_I125"));
            data.add(new InfoBasicReq("COM_I126"));
            data.add(new InfoBasicReq("COM_I127"));
            data.add(new InfoBasicReq("COM_I043"));
        }
        mPresenter.queryData(pid, data);
    }

    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this, this);
    }

    private void initView() {
        ie = new Intent(this, PatientDetailActivity.class);
        topBar = findViewById(R.id.tag2);
        tbMain = findViewById(R.id.tbMain);
        vpMain = findViewById(R.id.vpMain);
        btConfirm = findViewById(R.id.btConfirm);
        // The top bar's back button works like the hardware back key: a read-only screen just
        // closes, an editable one asks whether to save, and both answers go to listener.
        topBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (WithOutChange.equals("Y"))
                    finish();
                else {
                    AlertDialog isExit = new AlertDialog.Builder(mContext).create();
                    isExit.setTitle("系统提示");
                    isExit.setMessage("是否保存数据？");
                    isExit.setButton("是", listener);
                    isExit.setButton2("否", listener);
                    isExit.show();
                }
            }
        });
        // Read-only mode hides the confirm button but keeps its space, since INVISIBLE still takes
        // room in the layout.
        if (WithOutChange.equals("Y"))
            btConfirm.setVisibility(View.INVISIBLE);
        // When finish is 3 the button reads 保存, which onClick routes to SaveData instead of
        // submit.
        if (finish == 3)
            btConfirm.setText("保存");

        // Each page is inflated without a parent and later handed to the pager adapter. All four
        // are inflated whatever dcode is, so every field looked up below is non-null even for the
        // page not shown, which NoChange relies on.
        acceptView = LayoutInflater.from(this).inflate(R.layout.finish_aid_accept, null);
        notAcceptView = LayoutInflater.from(this).inflate(R.layout.finish_aid_not_accept, null);
        PCI = LayoutInflater.from(this).inflate(R.layout.finish_aid_pci, null);
        Intravascular = LayoutInflater.from(this).inflate(R.layout.intravascular, null);

        // Only D001 relabels the accept page's artery switch as 冠脉; for other codes the layout's
        // own text stays.
        if(dcode.equals("D001")){
            TextDongMai=acceptView.findViewById(R.id.TextDongMai);
            TextDongMai.setText("冠脉");
        }

        rlChooseTime = acceptView.findViewById(R.id.rlChooseTime);
        tvChooseTime = acceptView.findViewById(R.id.tvChoosetime);

        ivTagNJMY = acceptView.findViewById(R.id.ivTagNJMY);
        rlNJMY = acceptView.findViewById(R.id.rlNJMY);

        ivTagATPM = acceptView.findViewById(R.id.ivTagATPM);
        rlATPM = acceptView.findViewById(R.id.rlATPM);

        ivTagRTPM = acceptView.findViewById(R.id.ivTagRTPM);
        rlRTPM = acceptView.findViewById(R.id.rlRTPM);

        ivTagNJM = acceptView.findViewById(R.id.ivTagNJM);
        rlNJM = acceptView.findViewById(R.id.rlNJM);

        sbJm = acceptView.findViewById(R.id.sbJm);
        sbDm = acceptView.findViewById(R.id.sbDm);

        RSJL = acceptView.findViewById(R.id.RSJL);

        Indongmai = Intravascular.findViewById(R.id.Indongmai);
        Inqushuan = Intravascular.findViewById(R.id.Inqushuan);
        Inzhijia = Intravascular.findViewById(R.id.Inzhijia);

        // Each switch listener copies its state into INDM, INQS or INZJ, which SaveData and submit
        // send for D002.
        Indongmai.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        INDM = b;
                    }
                }
        );
        Inqushuan.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        INQS = b;
                    }
                }
        );
        Inzhijia.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        INZJ = b;
                    }
                }
        );

        tvReason = notAcceptView.findViewById(R.id.tvReason);

        ChoosePciTime = PCI.findViewById(R.id.ChoosePciTime);
        PciTime = PCI.findViewById(R.id.PciTime);

        // Both lists follow the order NJMY, ATPM, RTPM, NJM, so one index addresses both a row and
        // its check mark.
        rlMedicineList = Arrays.asList(rlNJMY, rlATPM, rlRTPM, rlNJM);
        ivMedicineList = Arrays.asList(ivTagNJMY, ivTagATPM, ivTagRTPM, ivTagNJM);

        // Every row's tag starts as Boolean false; checkMedicineMethod casts the tag to Boolean,
        // so this must run before any row can be tapped.
        initCheck();

        // Page order is accept, then PCI for D001 or intravascular otherwise, then not accepted.
        // setupWithViewPager rebuilds the tab strip from the adapter, so the titles list given to
        // the adapter supplies the labels shown.
        if (dcode.equals("D001")) {
            List<View> views = Arrays.asList(acceptView, PCI, notAcceptView);
            List<String> titles = Arrays.asList("接受溶栓", "PCI", "未接受治疗");
            tbMain.setTabMode(TabLayout.MODE_FIXED);
            tbMain.addTab(tbMain.newTab().setText(titles.get(0)));
            tbMain.addTab(tbMain.newTab().setText(titles.get(1)));
            tbMain.addTab(tbMain.newTab().setText(titles.get(2)));
            vpMain.setAdapter(new SimplePagerAdapter(views, titles));
            tbMain.setupWithViewPager(vpMain);
            TablayoutHelper.setIndicator(this, tbMain, 20, 20);
        } else {
            List<View> views = Arrays.asList(acceptView, Intravascular, notAcceptView);
            List<String> titles = Arrays.asList("接受溶栓", "血管内治疗", "未接受治疗");
            tbMain.setTabMode(TabLayout.MODE_FIXED);
            tbMain.addTab(tbMain.newTab().setText(titles.get(0)));
            tbMain.addTab(tbMain.newTab().setText(titles.get(1)));
            tbMain.addTab(tbMain.newTab().setText(titles.get(2)));
            vpMain.setAdapter(new SimplePagerAdapter(views, titles));
            tbMain.setupWithViewPager(vpMain);
            TablayoutHelper.setIndicator(this, tbMain, 20, 20);
        }

        // onClick handles each of these clicks by view id; NoChange removes the same set.
        btConfirm.setOnClickListener(this);
        rlChooseTime.setOnClickListener(this);
        ChoosePciTime.setOnClickListener(this);
        ivTagNJMY.setOnClickListener(this);
        rlNJMY.setOnClickListener(this);
        ivTagATPM.setOnClickListener(this);
        rlATPM.setOnClickListener(this);
        ivTagRTPM.setOnClickListener(this);
        rlRTPM.setOnClickListener(this);
        ivTagNJM.setOnClickListener(this);
        rlNJM.setOnClickListener(this);
        tvChooseTime.setOnClickListener(this);
        PciTime.setOnClickListener(this);
        tvReason.setOnClickListener(this);

        // Attached last, so the two route switches react only to toggles made after setup.
        setSwichButtonListener();
    }

    /**
     * Keeps the two route switches mutually exclusive: turning the artery switch on sets the vein
     * switch off, and turning it off sets the vein switch on. Both listeners are detached first
     * because setChecked on the other switch would otherwise fire its listener, which would set
     * this switch again in a loop.
     */
    CompoundButton.OnCheckedChangeListener dmListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            removeSwitchButtonListener();
            sbDm.setChecked(isChecked);
            sbJm.setChecked(!isChecked);
            setSwichButtonListener();
        }
    };

    /**
     * The same rule from the vein switch's side; the switch the user flips decides, so after any
     * toggle exactly one of the two is checked.
     */
    CompoundButton.OnCheckedChangeListener jmListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            removeSwitchButtonListener();
            sbJm.setChecked(isChecked);
            sbDm.setChecked(!isChecked);
            setSwichButtonListener();
        }
    };

    /**
     * 为switch绑定监听事件
     */
    private void setSwichButtonListener() {
        sbDm.setOnCheckedChangeListener(dmListener);
        sbJm.setOnCheckedChangeListener(jmListener);
    }

    /**
     * 为switch移绑监听事件
     */
    private void removeSwitchButtonListener() {
        sbDm.setOnCheckedChangeListener(null);
        sbJm.setOnCheckedChangeListener(null);
    }

    /**
     * Handles both buttons of the save prompt. For 是, navigation happens only in the SaveData
     * success branch of getDataSuccess, so a failed save leaves the user here with the error
     * toast. For 否, nothing is written before leaving.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:// "是"按钮保存数据
                    SaveData();

                    break;
                case AlertDialog.BUTTON_NEGATIVE:// "否"按钮不保存，返回患者详情
                    ie.putExtra("pid", pid);
                    ie.putExtra("dcode", dcode);
                    startActivity(ie);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on an editable screen opens the same save prompt as the top bar button; the method
        // returns false in every case, so the key is never reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (WithOutChange.equals("Y"))
                finish();
            else {
                AlertDialog isExit = new AlertDialog.Builder(mContext).create();
                isExit.setTitle("系统提示");
                isExit.setMessage("是否保存数据？");
                isExit.setButton("是", listener);
                isExit.setButton2("否", listener);
                isExit.show();
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btConfirm:
                if (btConfirm.getText().toString().equals("提交"))
                    submit();
                else
                    SaveData();
                break;
            case R.id.tvChoosetime:
                showDatePickerDialog(tvChooseTime);
                break;
            case R.id.rlNJMY:
                checkMedicineMethod(0);
                break;
            case R.id.rlATPM:
                checkMedicineMethod(1);
                break;
            case R.id.rlRTPM:
                checkMedicineMethod(2);
                break;
            case R.id.rlNJM:
                checkMedicineMethod(3);
                break;
            case R.id.tvReason:
                showReasonDialog();
                break;
            case R.id.PciTime:
                showDatePickerDialog(PciTime);
                break;
            default:
                break;
        }
    }


    private void initCheck() {
        // The loop bound of four matches the four drug rows in rlMedicineList.
        for (int i = 0; i < 4; i++) {
            rlMedicineList.get(i).setTag(false);
        }
    }

    /**
     * Selected drug row, 0 to 3 in rlMedicineList order, or -1 for none; set by taps in
     * checkMedicineMethod and by a loaded COM_I044 value in getDataSuccess.
     */
    private int index = -1;

    /**
     * 选中给药方法
     *
     * @param index
     */
    private void checkMedicineMethod(int index) {
        // Paints every row unselected first, then flips the tapped row's tag and repaints only
        // that row.
        for (int i = 0; i < ivMedicineList.size(); i++)
            ivMedicineList.get(i).setVisibility(View.GONE);
        for (int i = 0; i < rlMedicineList.size(); i++)
            rlMedicineList.get(i).setBackgroundResource(R.drawable.gray_border);
        this.index = index;
        View v = rlMedicineList.get(index);
        v.setTag(!(Boolean) v.getTag());
        // Only the tapped row can stay chosen: the others are cleared, and a row tapped off leaves none.
        for (int i = 0; i < rlMedicineList.size(); i++)
            if (i != index) rlMedicineList.get(i).setTag(false);
        // Example: tapping row 2 twice. The first tap turns its tag true, draws prim_border, shows
        // its mark and leaves index at 2. The second tap turns the tag false, leaves the row gray
        // and sets index to -1, so no drug is saved.
        if ((Boolean) v.getTag()) {
            v.setBackgroundResource(R.drawable.prim_border);
            ivMedicineList.get(index).setVisibility(View.VISIBLE);
        } else {
            v.setBackgroundResource(R.drawable.gray_border);
            ivMedicineList.get(index).setVisibility(View.GONE);
            this.index = -1;
        }
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        switch (flag) {
            case R.integer.patient_addupdate_data:
                // Completion is requested only after the data write succeeded, so a failed write
                // never reaches complete.
                mPresenter.complete(pid);
                break;
            case R.integer.complete_success:
                showToastRight("提交成功");
                finish();
                break;
            case R.integer.SaveData:
                showToastRight("保存成功");
                // Reopens the patient detail screen with the same pid and dcode, then closes this
                // one.
                ie.putExtra("pid", pid);
                ie.putExtra("dcode", dcode);
                startActivity(ie);
                finish();
                break;
            case R.integer.queryData:
                // Each returned item is matched by its code, its value shown in the matching
                // widget and its id kept for later saves. Codes not listed here are skipped, and
                // if a code comes twice the later item's id is kept.
                if (dcode.equals("D001")) {
                    QueryDataResp bean = (QueryDataResp) data;
                    for (int i = 0; i < bean.getData().size(); i++) {
                        if (bean.getData().get(i).getCode().equals("COM_I033")) {
                            tvChooseTime.setText(bean.getData().get(i).getValue());
                            RSKSSJID = bean.getData().get(i).getId();
                        }
                        if (bean.getData().get(i).getCode().equals("COM_I035")) {
                            // Setting a switch fires its listener, which flips the other one, so a
                            // stored 静脉 leaves only the vein switch on and any other value only
                            // the artery switch.
                            if (bean.getData().get(i).getValue().equals("静脉"))
                                sbJm.setChecked(true);
                            else
                                sbDm.setChecked(true);
                            XGRSTJID = bean.getData().get(i).getId();
                        }
                        if (bean.getData().get(i).getCode().equals("COM_I044")) {
                            // A stored drug name sets index and paints that row and its mark as
                            // chosen, so a save without touching the rows sends the same drug
                            // again.
                            if (bean.getData().get(i).getValue().equals("尿激酶原")) {
                                index = 0;
                                View v = rlMedicineList.get(index);
                                v.setBackgroundResource(R.drawable.prim_border);
                                ivMedicineList.get(index).setVisibility(View.VISIBLE);
                            }
                            if (bean.getData().get(i).getValue().equals("阿替普酶")) {
                                index = 1;
                                View v = rlMedicineList.get(index);
                                v.setBackgroundResource(R.drawable.prim_border);
                                ivMedicineList.get(index).setVisibility(View.VISIBLE);
                            }
                            if (bean.getData().get(i).getValue().equals("瑞替普酶")) {
                                index = 2;
                                View v = rlMedicineList.get(index);
                                v.setBackgroundResource(R.drawable.prim_border);
                                ivMedicineList.get(index).setVisibility(View.VISIBLE);
                            }
                            if (bean.getData().get(i).getValue().equals("尿激酶")) {
                                index = 3;
                                View v = rlMedicineList.get(index);
                                v.setBackgroundResource(R.drawable.prim_border);
                                ivMedicineList.get(index).setVisibility(View.VISIBLE);
                            }
                            RSGYID = bean.getData().get(i).getId();
                        }
                        if (bean.getData().get(i).getCode().equals("COM_I120")) {
                            RSJL.setText(bean.getData().get(i).getValue());
                            RSJLID = bean.getData().get(i).getId();
                        }
                        if (bean.getData().get(i).getCode().equals("COM_I059")) {
                            PciTime.setText(bean.getData().get(i).getValue());
                            DSTGID = bean.getData().get(i).getId();
                        }
                        if (bean.getData().get(i).getCode().equals("COM_I043")) {
                            tvReason.setText(bean.getData().get(i).getValue());
                            WJSID = bean.getData().get(i).getId();
                        }
                    }
                }
                // D002 reads the route from COM_I034 and the three intravascular flags; a dcode
                // other than D001 or D002 leaves the form unfilled.
                if (dcode.equals("D002")) {
                    QueryDataResp bean = (QueryDataResp) data;
                    for (int i = 0; i < bean.getData().size(); i++) {
                        if (bean.getData().get(i).getCode().equals("COM_I033")) {
                            tvChooseTime.setText(bean.getData().get(i).getValue());
                            RSKSSJID = bean.getData().get(i).getId();
                        }
                        if (bean.getData().get(i).getCode().equals("COM_I034")) {
                            if (bean.getData().get(i).getValue().equals("静脉"))
                                sbJm.setChecked(true);
                            else
                                sbDm.setChecked(true);
                            NGRSTJID = bean.getData().get(i).getId();
                        }
                        if (bean.getData().get(i).getCode().equals("COM_I044")) {
                            if (bean.getData().get(i).getValue().equals("尿激酶原")) {
                                index = 0;
                                View v = rlMedicineList.get(index);
                                v.setBackgroundResource(R.drawable.prim_border);
                                ivMedicineList.get(index).setVisibility(View.VISIBLE);
                            }
                            if (bean.getData().get(i).getValue().equals("阿替普酶")) {
                                index = 1;
                                View v = rlMedicineList.get(index);
                                v.setBackgroundResource(R.drawable.prim_border);
                                ivMedicineList.get(index).setVisibility(View.VISIBLE);
                            }
                            if (bean.getData().get(i).getValue().equals("瑞替普酶")) {
                                index = 2;
                                View v = rlMedicineList.get(index);
                                v.setBackgroundResource(R.drawable.prim_border);
                                ivMedicineList.get(index).setVisibility(View.VISIBLE);
                            }
                            if (bean.getData().get(i).getValue().equals("尿激酶")) {
                                index = 3;
                                View v = rlMedicineList.get(index);
                                v.setBackgroundResource(R.drawable.prim_border);
                                ivMedicineList.get(index).setVisibility(View.VISIBLE);
                            }
                            RSGYID = bean.getData().get(i).getId();
                        }
                        if (bean.getData().get(i).getCode().equals("COM_I120")) {
                            RSJL.setText(bean.getData().get(i).getValue());
                            RSJLID = bean.getData().get(i).getId();
                        }
                        if (bean.getData().get(i).getCode().equals("COM_I125")) {
                            // Boolean.parseBoolean gives true only for "true" in any letter case,
                            // so any other stored text unchecks the switch; its listener then
                            // updates the mirrored flag.
                            Indongmai.setChecked(Boolean.parseBoolean(bean.getData().get(i).getValue()));
                            XGNDMID = bean.getData().get(i).getId();
                        }
                        if (bean.getData().get(i).getCode().equals("COM_I126")) {
                            Inqushuan.setChecked(Boolean.parseBoolean(bean.getData().get(i).getValue()));
                            XGNQSID = bean.getData().get(i).getId();
                        }
                        if (bean.getData().get(i).getCode().equals("COM_I127")) {
                            Inzhijia.setChecked(Boolean.parseBoolean(bean.getData().get(i).getValue()));
                            XGNZJID = bean.getData().get(i).getId();
                        }
                        if (bean.getData().get(i).getCode().equals("COM_I043")) {
                            tvReason.setText(bean.getData().get(i).getValue());
                            WJSID = bean.getData().get(i).getId();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void getDataFailed(String msg) {
        showToastCross(msg);
    }


    /**
     * Opens the bottom date picker and, on confirm, writes year-month-day hour:minute:second into
     * the given TextView. The picker supplies five parts, and the seconds come from the current
     * clock at the moment of confirming. Replacing the placeholder text is what makes SaveData and
     * submit include the field.
     */
    private void showDatePickerDialog(final TextView piovt) {
        mPickerDialog = new BottomDatePickerDialog.Builder(this)
                .setConfrimListener(new BottomDatePickerDialog.OnSelectDateListener() {
                    @Override
                    public void onSelectDate(DialogInterface dialog, String[] time) {
                        StringBuilder sb = new StringBuilder();
                        int i = Calendar.getInstance().get(Calendar.SECOND);
                        String seaconde = "";
                        // Seconds 10 to 59 already have two digits; 0 to 9 get a leading zero, so
                        // second 7 becomes 07.
                        if (i > 9)
                            seaconde = String.valueOf(i);
                        else
                            seaconde = "0" + String.valueOf(i);
                        sb.append(time[0])
                                .append("-")
                                .append(time[1])
                                .append("-")
                                .append(time[2])
                                .append(" ")
                                .append(time[3])
                                .append(":")
                                .append(time[4])
                                .append(":")
                                .append(seaconde);
                        piovt.setText(sb.toString());
                    }
                })
                .create();
        mPickerDialog.show();
    }

    /**
     * Builds the same entries as SaveData but sends them with addOrUppdateData, whose success
     * chains into complete. An empty list is refused with a toast. For D002 the three flags are
     * always added, so that list is never empty.
     */
    private void submit() {
        List<DataBeanNoId> data = new LinkedList<>();
        if (dcode.equals("D001")) {
            if (!"请选择时间".equals(tvChooseTime.getText().toString()))
                data.add(new DataBeanNoId(tvChooseTime.getText().toString(), "COM_I033", RSKSSJID));
            if (sbDm.isChecked())
                if (dcode.equals("D002"))
                    data.add(new DataBeanNoId("动脉", "COM_I034", NGRSTJID));
                else
                    data.add(new DataBeanNoId("冠脉", "COM_I035", XGRSTJID));
            if (sbJm.isChecked())
                if (dcode.equals("D002"))
                    data.add(new DataBeanNoId("静脉", "COM_I034", NGRSTJID));
                else
                    data.add(new DataBeanNoId("静脉", "COM_I035", XGRSTJID));
            switch (index) {
                case 0:
                    data.add(new DataBeanNoId("尿激酶原", "COM_I044", RSGYID));
                    break;
                case 1:
                    data.add(new DataBeanNoId("阿替普酶", "COM_I044", RSGYID));
                    break;
                case 2:
                    data.add(new DataBeanNoId("瑞替普酶", "COM_I044", RSGYID));
                    break;
                case 3:
                    data.add(new DataBeanNoId("尿激酶", "COM_I044", RSGYID));
                    break;
            }
            if (!"请选择原因".equals(tvReason.getText().toString()))
                data.add(new DataBeanNoId(tvReason.getText().toString(), "COM_I043", WJSID));
            if (!"请选择时间".equals(PciTime.getText().toString()))
                data.add(new DataBeanNoId(PciTime.getText().toString(), "COM_I059", DSTGID));
        } else {
            if (!"请选择时间".equals(tvChooseTime.getText().toString()))
                data.add(new DataBeanNoId(tvChooseTime.getText().toString(), "COM_I033", RSKSSJID));
            if (sbDm.isChecked())
                if (dcode.equals("D002"))
                    data.add(new DataBeanNoId("动脉", "COM_I034", NGRSTJID));
                else
                    data.add(new DataBeanNoId("冠脉", "COM_I035", XGRSTJID));
            if (sbJm.isChecked())
                if (dcode.equals("D002"))
                    data.add(new DataBeanNoId("静脉", "COM_I034", NGRSTJID));
                else
                    data.add(new DataBeanNoId("静脉", "COM_I035", XGRSTJID));
            switch (index) {
                case 0:
                    data.add(new DataBeanNoId("尿激酶原", "COM_I044", RSGYID));
                    break;
                case 1:
                    data.add(new DataBeanNoId("阿替普酶", "COM_I044", RSGYID));
                    break;
                case 2:
                    data.add(new DataBeanNoId("瑞替普酶", "COM_I044", RSGYID));
                    break;
                case 3:
                    data.add(new DataBeanNoId("尿激酶", "COM_I044", RSGYID));
                    break;
            }
            if (!"请选择原因".equals(tvReason.getText().toString()))
                data.add(new DataBeanNoId(tvReason.getText().toString(), "COM_I043", WJSID));
        }

        if (!RSJL.getText().toString().equals(""))
            data.add(new DataBeanNoId(RSJL.getText().toString(), "COM_I120", RSJLID));
        if (dcode.equals("D002")) {
            data.add(new DataBeanNoId(INDM, "COM_I125", XGNDMID));
            data.add(new DataBeanNoId(INQS, "COM_I126", XGNQSID));
            data.add(new DataBeanNoId(INZJ, "COM_I127", XGNZJID));
        }
        if (data.size() == 0)
            showToastCross("请录入一些数据");
        else
            mPresenter.addOrUppdateData(pid, data);
    }

    /**
     * Shows a bottom sheet with the two choices 家属拒绝 and 溶栓禁忌 and writes the confirmed one into
     * tvReason. The choice is held in a one-element array because the anonymous listeners can only
     * capture effectively final locals.
     */
    private void showReasonDialog() {
        final int[] flag = {0};
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.select_gender_dialog, null);
        Button cancel = (Button) contentView.findViewById(R.id.cancel_dialog); // 取消 按钮
        Button confirm = (Button) contentView.findViewById(R.id.confirm_dialog); // 确定按钮
        RadioButton sel1 = (RadioButton) contentView.findViewById(R.id.nan_dialog);
        RadioButton sel2 = (RadioButton) contentView.findViewById(R.id.nv_dialog);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
        sel1.setText("家属拒绝");
        sel2.setText("溶栓禁忌");
        tvTitle.setText("未接受溶栓原因");

        RadioGroup rg = (RadioGroup) contentView.findViewById(R.id.select_gender_group); // 原因 单选组
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = "";
                // flag is 1 only after the first radio is picked; 2, or 0 when confirm is pressed
                // with nothing picked, both give 溶栓禁忌.
                if (flag[0] == 1)
                    s = "家属拒绝";
                else
                    s = "溶栓禁忌";
                tvReason.setText(s);
                bottomDialog.dismiss();
            }
        });
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.nan_dialog:
                        flag[0] = 1;
                        break;
                    case R.id.nv_dialog:
                        flag[0] = 2;
                        break;

                    default:
                        break;
                }
            }
        });
        bottomDialog.setContentView(contentView);
        // The view was inflated without a parent and gets layout params when setContentView
        // attaches it; widening them to the screen width and pinning the window to the bottom lets
        // the sheet span the bottom edge.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.show();
    }

}
