/*
 * Shows a two-tab form for one patient, with a thrombolysis page and a PCI page, and keeps each
 * field in step with server data through PatientCreatePresenter. onCreate reads the patient id and
 * flags from the Intent and inflates both pages. onResume then queries every field code, and
 * getDataSuccess writes each returned value into its view and keeps the id sent with it. Edits go
 * back in two ways. Date pickers, choice dialogs and the PCI switch each save their own field at
 * once, while the commit button sends a batch built by SaveData. Each saved item pairs a value
 * with its field code and the stored id for that code, and the TF extra or the user's doc type can
 * make the screen read-only by removing click listeners.
 */
package com.lanvaria.stemiapp751652.ui.mainpage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.adapter.DTAdpter;
import com.lanvaria.stemiapp751652.adapter.SimplePagerAdapter;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.TimeConsumeResp;
import com.lanvaria.stemiapp751652.bean.DataBeanNoId;
import com.lanvaria.stemiapp751652.bean.InfoBasicReq;
import com.lanvaria.stemiapp751652.bean.QueryDataResp;
import com.lanvaria.stemiapp751652.bean.UserInfoBean;
import com.lanvaria.stemiapp751652.dialog.RtpaDialogActivity;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;
import com.lanvaria.stemiapp751652.ui.creattemp.RSRiskActivity;
import com.lanvaria.stemiapp751652.utils.TablayoutHelper;
import com.lanvaria.stemiapp751652.utils.TimeUtil;
import com.lanvaria.stemiapp751652.widget.datepicker.BottomDatePickerDialog;
import com.kyleduo.switchbutton.SwitchButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * The presenter calls back into getDataSuccess with an R.integer flag naming the request, or into
 * getDataFailed with a message. Both callbacks close the progress dialog that the save paths open.
 */
public class XiongTongZgzActivity extends MvpActivity<PatientCreatePresenter> implements View.OnClickListener, BaseView {
    /*RS相关*/
    protected RelativeLayout rlChooseTime;
    protected TextView tvChoosetime;

    protected RelativeLayout rsfxpg;//风险评估
    protected TextView rsfxpgText;

    protected RelativeLayout rstj;//途径
    protected TextView rstjText;

    protected RelativeLayout rsgy;//给药
    protected TextView rsgyText;

    /**
     * The dose is not typed here: tapping opens RtpaDialogActivity. The new value appears only
     * after onResume runs initData again.
     */
    protected TextView RSJL;//剂量

    protected ViewPager vpMain;
    protected TabLayout tbMain;

    /**
     * Stored ids for codes COM_I182, COM_I183, COM_I184 and COM_I185, in that order. They are
     * filled from query results and sent back with each save, and they stay empty until the query
     * returns an item for that code.
     */
    private String rssktID = "";//开始识别
    private String rsstID = "";//签署
    private String isktId = "";//开始
    private String istID = "";//签署

    /**
     * Stored ids for COM_I033, COM_I035, COM_I044 and COM_I120, in that order. They are read at
     * save time, so a save made before the query answers sends an empty id.
     */
    private String rsjjID = "";//接纳
    private String rstjID = "";
    private String rsgyID = "";
    private String rsjlID = "";

    /*PCI相关*/
    protected RelativeLayout chuanci;
    protected TextView chuanciText;

    protected RelativeLayout zaoying;
    protected TextView zaoyingText;

    protected RelativeLayout daosi;
    protected TextView daosiText;

    protected RelativeLayout jieshu;
    protected TextView jieshuText;

    /**
     * Stored ids for the PCI step times COM_I131, COM_I132, COM_I059 and COM_I134, filled in
     * getDataSuccess.
     */
    private String chuanciID = "";//穿刺
    private String zaoyingID = "";//造影
    private String daosiID = "";//导丝
    private String jieshuID = "";//结束

    private SwitchButton BeReadyPci;

    /**
     * Stored id for COM_I061, the switch value. It goes out with every batch from SaveData and
     * with every user toggle.
     */
    private String BE_READY_PCI_ID = "";

    private TextView RsStartKnowTime;
    private TextView RsSignTime;

    private TextView InStartKnowTime;
    private TextView InSignTime;

    private TextView pci_time;
    /**
     * Stored id for COM_I171. It is sent both when the time is picked by hand and when switching
     * on BeReadyPci stamps the current time.
     */
    private String PciTimeId = "";

    private RelativeLayout rvPciResult;
    private RelativeLayout rvRsResult;

    private TextView txPciResult;
    private TextView txRsResult;

    /**
     * Stored ids for the result codes COM_I194 (thrombolysis) and COM_I195 (PCI), used by the two
     * result dialogs.
     */
    private String rsResultId = "";
    private String pciResultId = "";

    /**
     * Value saved for COM_I061. It starts as 否, so SaveData sends 否 unless a query result or a
     * toggle has changed it.
     */
    String beReadyPciValue = "否";

    private String dCode;
    private String pid;
    protected Button zgz_commit;

    /**
     * Set from the TF extra. "1" makes onResume strip the click listeners, and onCreate turns null
     * into empty so the equals check in onResume cannot throw.
     */
    private String TF = "";
    private BottomDatePickerDialog mPickerDialog;
    /**
     * Shown and filled only when the show extra is "1". Its adapter is attached once the time data
     * arrives.
     */
    private RecyclerView d2r; //到门球时间
    private DTAdpter mAdpter;
    /**
     * Taken from the show extra and turned from null into empty before any comparison.
     */
    private String show = "";

    private View acceptView;//溶栓
    private View PCI;//PCI

    /**
     * Drug name chosen in showrsgyDialog. It is null until the first choice and, being a field,
     * carries over to later openings of that dialog.
     */
    private String gen;

    /**
     * The negative button closes the screen without saving, and the positive button sends the
     * whole form through SaveData.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    finish();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    SaveData();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.zaiguanzhu);
        // Both loading paths need pid. When it is missing or empty, neither the field query in
        // onResume nor the time query below runs.
        pid = getIntent().getStringExtra("pid");
        dCode = getIntent().getStringExtra("dCode");
        TF = getIntent().getStringExtra("TF");//只读
        show = getIntent().getStringExtra("show");

        // Turned from null into empty here because onResume calls TF.equals and would throw on
        // null.
        if (TF == null) {
            TF = "";
        }
        initView();

        // A missing show extra is treated as not "1", which hides d2r.
        if (show == null) {
            show = "";
        }
        if (show.equals("1")) {
            d2r.setVisibility(View.VISIBLE);
        } else {
            d2r.setVisibility(View.GONE);
        }

        // The time progress is fetched only when there is a patient and d2r is visible.
        if (!TextUtils.isEmpty(pid)) {
            if (show.equals("1")) {
                getDTdata();//获取到门球时间
            }
        }
    }

    private void getDTdata() {
        // The answer arrives in getDataSuccess under R.integer.queryTimeConsume.
        mPresenter.queryTimeConsume(pid);
    }

    private void initView() {
        // Created early so getDataSuccess can hand it data. It is attached to d2r only in that
        // callback.
        mAdpter = new DTAdpter();
        d2r = (RecyclerView) findViewById(R.id.d2r);
        tbMain = (TabLayout) findViewById(R.id.tbMain);
        vpMain = (ViewPager) findViewById(R.id.vpMain);
        zgz_commit = (Button) findViewById(R.id.zgz_commit);
        zgz_commit.setOnClickListener(this);
        // Both pages are inflated without a parent. From here on their child views must be looked
        // up on acceptView or PCI, not on the activity.
        acceptView = LayoutInflater.from(this).inflate(R.layout.xiongtong_accept, null);
        PCI = LayoutInflater.from(this).inflate(R.layout.xiongtong_pci, null);

        // Positions must match between views and titles: page 0 is the thrombolysis page and page
        // 1 the PCI page.
        List<View> views = Arrays.asList(acceptView, PCI);
        List<String> titles = Arrays.asList("溶栓", "PCI");

        // Tabs are added by hand first. setupWithViewPager below then binds them to page swipes,
        // and TabLayout rebuilds its tabs from the pager adapter at that point.
        tbMain.setTabMode(TabLayout.MODE_FIXED);
        tbMain.addTab(tbMain.newTab().setText(titles.get(0)));
        tbMain.addTab(tbMain.newTab().setText(titles.get(1)));

        vpMain.setAdapter(new SimplePagerAdapter(views, titles));

        //关联
        tbMain.setupWithViewPager(vpMain);
        TablayoutHelper.setIndicator(this, tbMain, 45, 45);

        // The result row is clickable only until onResume may strip listeners in read-only mode.
        rvRsResult = (RelativeLayout) acceptView.findViewById(R.id.rvRsResult);
        rvRsResult.setOnClickListener(this);
        txRsResult = (TextView) acceptView.findViewById(R.id.txRsResult);

        RsStartKnowTime = (TextView) acceptView.findViewById(R.id.RsStartKnowTime);
        RsStartKnowTime.setOnClickListener(this);
        RsSignTime = (TextView) acceptView.findViewById(R.id.RsSignTime);
        RsSignTime.setOnClickListener(this);

        InStartKnowTime = (TextView) PCI.findViewById(R.id.InStartKnowTime);
        InStartKnowTime.setOnClickListener(this);
        InSignTime = (TextView) PCI.findViewById(R.id.InSignTime);
        InSignTime.setOnClickListener(this);


        rsfxpgText = (TextView) acceptView.findViewById(R.id.rsfxpg_text);
        rsfxpg = (RelativeLayout) acceptView.findViewById(R.id.rsfxpg);
        rsfxpg.setOnClickListener(this);

        tvChoosetime = (TextView) acceptView.findViewById(R.id.tvChoosetime);
        rlChooseTime = (RelativeLayout) acceptView.findViewById(R.id.rlChooseTime);//接纳时间
        rlChooseTime.setOnClickListener(this);

        rstjText = (TextView) acceptView.findViewById(R.id.rstj_text);
        rstj = (RelativeLayout) acceptView.findViewById(R.id.rstj);
        rstj.setOnClickListener(this);

        rsgyText = (TextView) acceptView.findViewById(R.id.rsgy_text);
        rsgy = (RelativeLayout) acceptView.findViewById(R.id.rsgy);
        rsgy.setOnClickListener(this);

        RSJL = (TextView) acceptView.findViewById(R.id.RSJL);
        RSJL.setOnClickListener(this);

        //PCI

        rvPciResult = (RelativeLayout) PCI.findViewById(R.id.rvPciResult);
        txPciResult = (TextView) PCI.findViewById(R.id.txPciResult);
        rvPciResult.setOnClickListener(this);

        // No check listener is set here. getDataSuccess attaches them, so toggles before the first
        // query answer change nothing that gets saved.
        BeReadyPci = (SwitchButton) PCI.findViewById(R.id.BeReadyPci);//PCI
        pci_time = (TextView) PCI.findViewById(R.id.pci_time);
        pci_time.setOnClickListener(this);

        chuanciText = (TextView) PCI.findViewById(R.id.chuanci_text);//穿刺
        chuanci = (RelativeLayout) PCI.findViewById(R.id.chuanci);
        chuanci.setOnClickListener(this);

        zaoyingText = (TextView) PCI.findViewById(R.id.zaoying_text);//造影
        zaoying = (RelativeLayout) PCI.findViewById(R.id.zaoying);
        zaoying.setOnClickListener(this);

        daosiText = (TextView) PCI.findViewById(R.id.daosi_text);//导丝
        daosi = (RelativeLayout) PCI.findViewById(R.id.daosi);
        daosi.setOnClickListener(this);

        jieshuText = (TextView) PCI.findViewById(R.id.jieshu_text);//结束
        jieshu = (RelativeLayout) PCI.findViewById(R.id.jieshu);
        jieshu.setOnClickListener(this);
    }

    //判断是否准备PCI
    private void setBeReadyPciCheckListener() {
        // The listener records the value and, when the switch is turned on, stamps pci_time with
        // TimeUtil.GetDay_2(). It then removes itself, so it handles one change only and sends
        // nothing.
        BeReadyPci.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                List<DataBeanNoId> data = new LinkedList<>();
                beReadyPciValue = isChecked ? "是" : "否";
                if (beReadyPciValue.equals("是")) {
                    pci_time.setText(TimeUtil.GetDay_2());
                }
                BeReadyPci.setOnCheckedChangeListener(null);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only the first. Returning from RtpaDialogActivity
        // therefore reloads the dose and all other fields.
        if (!TextUtils.isEmpty(pid)) {
            initData();
        }

        // Read-only mode. Removing listeners stops every picker and dialog from opening and stops
        // the commit button from saving. setFocusable(false) alone would not block clicks, which
        // is why both are done.
        if (TF.equals("1")) {
            rvPciResult.setFocusable(false);
            rvPciResult.setOnClickListener(null);
            rvRsResult.setFocusable(false);
            rvRsResult.setOnClickListener(null);
            rstj.setFocusable(false);
            rsgy.setFocusable(false);
            RSJL.setFocusable(false);
            rstj.setOnClickListener(null);
            rsgy.setOnClickListener(null);
            RSJL.setOnClickListener(null);
            jieshu.setOnClickListener(null);
            daosi.setOnClickListener(null);
            zaoying.setOnClickListener(null);
            chuanci.setOnClickListener(null);
            rlChooseTime.setOnClickListener(null);
            rsfxpg.setOnClickListener(null);
            zgz_commit.setOnClickListener(null);
            RSJL.setFocusable(false);
            BeReadyPci.setFocusable(false);
            pci_time.setOnClickListener(null);
            RsStartKnowTime.setOnClickListener(null);
            RsSignTime.setOnClickListener(null);
            InStartKnowTime.setOnClickListener(null);
            InSignTime.setOnClickListener(null);
        }

        // Doc type 3 gets the same lock as TF "1", except that rsfxpg keeps its listener, so the
        // risk assessment screen can still be opened.
        if (UserInfoBean.getInstance().getDocType() == 3) {
            rvPciResult.setFocusable(false);
            rvPciResult.setOnClickListener(null);
            rvRsResult.setFocusable(false);
            rvRsResult.setOnClickListener(null);
            rstj.setFocusable(false);
            rsgy.setFocusable(false);
            RSJL.setFocusable(false);
            rstj.setOnClickListener(null);
            rsgy.setOnClickListener(null);
            RSJL.setOnClickListener(null);
            jieshu.setOnClickListener(null);
            daosi.setOnClickListener(null);
            zaoying.setOnClickListener(null);
            chuanci.setOnClickListener(null);
            rlChooseTime.setOnClickListener(null);
            zgz_commit.setOnClickListener(null);
            RSJL.setFocusable(false);
            BeReadyPci.setFocusable(false);
            pci_time.setOnClickListener(null);
            RsStartKnowTime.setOnClickListener(null);
            RsSignTime.setOnClickListener(null);
            InStartKnowTime.setOnClickListener(null);
            InSignTime.setOnClickListener(null);
        }
    }

    private void initData() {
        // Every code that getDataSuccess fills must be requested here, or its view keeps its
        // layout text and its id stays empty.
        List<InfoBasicReq> data = new LinkedList<>();
        data.add(new InfoBasicReq("COM_I033"));//接纳时间
        data.add(new InfoBasicReq("COM_I035"));
        data.add(new InfoBasicReq("COM_I044"));
        data.add(new InfoBasicReq("COM_I120"));

        data.add(new InfoBasicReq("COM_I182"));
        data.add(new InfoBasicReq("COM_I183"));

        data.add(new InfoBasicReq("COM_I131"));
        data.add(new InfoBasicReq("COM_I132"));
        data.add(new InfoBasicReq("COM_I059"));
        data.add(new InfoBasicReq("COM_I134"));

        data.add(new InfoBasicReq("COM_I061"));
        data.add(new InfoBasicReq("COM_I171"));
        data.add(new InfoBasicReq("COM_I184"));
        data.add(new InfoBasicReq("COM_I185"));

        data.add(new InfoBasicReq("COM_I133"));

        data.add(new InfoBasicReq("COM_I194"));
        data.add(new InfoBasicReq("COM_I195"));

        // The answer arrives in getDataSuccess with flag R.integer.queryData.
        mPresenter.queryData(pid, data);

    }

    private void SaveData() {
        // Builds one batch from the text now shown. A field is left out while it still shows the
        // placeholder 请选择时间 or is empty, so untouched fields do not overwrite stored values with
        // placeholder text.
        List<DataBeanNoId> data = new LinkedList<>();
        if (!"请选择时间".equals(tvChoosetime.getText().toString())) {
            data.add(new DataBeanNoId(tvChoosetime.getText().toString(), "COM_I033", rsjjID));
        }
        // The route, drug and dose fields count as unset only when empty, not when they hold a
        // placeholder.
        if (!"".equals(rstjText.getText().toString())) {
            data.add(new DataBeanNoId(rstjText.getText().toString(), "COM_I035", rstjID));
        }
        if (!"".equals(rsgyText.getText().toString())) {
            data.add(new DataBeanNoId(rsgyText.getText().toString(), "COM_I044", rsgyID));
        }
        if (!"".equals(RSJL.getText().toString())) {
            data.add(new DataBeanNoId(RSJL.getText().toString(), "COM_I120", rsjlID));
        }

        // The four PCI step times follow the same placeholder rule as the admission time above.
        if (!"请选择时间".equals(chuanciText.getText().toString())) {
            data.add(new DataBeanNoId(chuanciText.getText().toString(), "COM_I131", chuanciID));
        }
        if (!"请选择时间".equals(zaoyingText.getText().toString())) {
            data.add(new DataBeanNoId(zaoyingText.getText().toString(), "COM_I132", zaoyingID));
        }
        if (!"请选择时间".equals(daosiText.getText().toString())) {
            data.add(new DataBeanNoId(daosiText.getText().toString(), "COM_I059", daosiID));
        }
        if (!"请选择时间".equals(jieshuText.getText().toString())) {
            data.add(new DataBeanNoId(jieshuText.getText().toString(), "COM_I134", jieshuID));
        }

        // The switch value is always included, with no emptiness check, because beReadyPciValue is
        // never empty: it is 是 or 否.
        data.add(new DataBeanNoId(beReadyPciValue, "COM_I061", BE_READY_PCI_ID));
        // pci_time is checked only for emptiness. Text that the layout gives it is sent as a
        // value.
        if (!"".equals(pci_time.getText().toString())) {
            data.add(new DataBeanNoId(pci_time.getText().toString(), "COM_I171", PciTimeId));
        }
        if (!"请选择时间".equals(RsStartKnowTime.getText().toString())) {
            data.add(new DataBeanNoId(RsStartKnowTime.getText().toString(), "COM_I182", rssktID));
        }
        if (!"请选择时间".equals(RsSignTime.getText().toString())) {
            data.add(new DataBeanNoId(RsSignTime.getText().toString(), "COM_I183", rsstID));
        }
        if (!"请选择时间".equals(InStartKnowTime.getText().toString())) {
            data.add(new DataBeanNoId(InStartKnowTime.getText().toString(), "COM_I184", isktId));
        }
        if (!"请选择时间".equals(InSignTime.getText().toString())) {
            data.add(new DataBeanNoId(InSignTime.getText().toString(), "COM_I185", istID));
        }

        // The whole batch goes out in one call. Its answer or failure reaches getDataSuccess or
        // getDataFailed like the single-field saves.
        mPresenter.SaveData(pid, data);
    }

    @Override
    public void onClick(View view) {
        // Every time row hands showDatePickerDialog its view, its code and its id as they are at
        // the moment of the tap, so an id loaded later is not seen by a picker already open.
        switch (view.getId()) {
            case R.id.zgz_commit://提交数据
                SaveData();
                break;
            case R.id.rlChooseTime://接纳时间
                showDatePickerDialog(tvChoosetime, "COM_I033", rsjjID);
                break;
            case R.id.rsfxpg://风险评估
                // Only pid and dCode are passed on. The risk result is not read back into this
                // screen by initData.
                Intent ir = new Intent(this, RSRiskActivity.class);
                ir.putExtra("pid", pid);
                ir.putExtra("dCode", dCode);
                startActivity(ir);
                break;
            case R.id.RSJL://剂量
                // The dose is edited in a separate activity that receives the code, the stored id
                // and the current text. The text is left out while the field still shows 请填写数据, so
                // the other screen gets no placeholder as data.
                Intent RI = new Intent(this, RtpaDialogActivity.class);
                RI.putExtra("pid", pid);
                RI.putExtra("Code", "COM_I120");
                RI.putExtra("dataId", rsjlID);
                if (!RSJL.getText().toString().equals("请填写数据")) {
                    RI.putExtra("data", RSJL.getText().toString());
                }
                startActivity(RI);
                break;
            case R.id.pci_time://准备PCI时间
                showDatePickerDialog(pci_time, "COM_I171", PciTimeId);
                break;
            case R.id.RsStartKnowTime://溶栓开始识别
                showDatePickerDialog(RsStartKnowTime, "COM_I182", rssktID);
                break;
            case R.id.RsSignTime://溶栓签署时间
                showDatePickerDialog(RsSignTime, "COM_I183", rsstID);
                break;
            case R.id.rstj://溶栓途径
                showRstjDialog();
                break;
            case R.id.rsgy://溶栓给药方法
                showrsgyDialog();
                break;
            case R.id.rvRsResult://溶栓结果
                showSDDialog1();
                break;
            case R.id.InStartKnowTime://选择PCI开始识别时间
                showDatePickerDialog(InStartKnowTime, "COM_I184", isktId);
                break;
            case R.id.InSignTime://选择PCI签署时间
                showDatePickerDialog(InSignTime, "COM_I185", istID);
                break;
            case R.id.chuanci://穿刺时间
                showDatePickerDialog(chuanciText, "COM_I131", chuanciID);
                break;
            case R.id.zaoying://造影时间
                showDatePickerDialog(zaoyingText, "COM_I132", zaoyingID);
                break;
            case R.id.daosi://导丝时间
                showDatePickerDialog(daosiText, "COM_I059", daosiID);
                break;
            case R.id.jieshu://PCI结束时间
                showDatePickerDialog(jieshuText, "COM_I134", jieshuID);
                break;
            case R.id.rvPciResult://选择PCI结果
                showSDDialog2();
                break;
        }
    }

    //溶栓途径
    private void showRstjDialog() {
        // A single-element array so the anonymous listeners can write to it. 0 means no choice
        // yet, 1 the first radio button and 2 the second.
        final int[] flag = {0};
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        // The generic two-option layout is reused, and its radio button labels and title are
        // replaced with route wording.
        View contentView = LayoutInflater.from(this).inflate(R.layout.select_gender_dialog, null);
        Button cancel = (Button) contentView.findViewById(R.id.cancel_dialog);
        Button confirm = (Button) contentView.findViewById(R.id.confirm_dialog);
        RadioButton sel1 = (RadioButton) contentView.findViewById(R.id.nan_dialog);
        RadioButton sel2 = (RadioButton) contentView.findViewById(R.id.nv_dialog);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
        sel1.setText("冠脉");
        sel2.setText("静脉");
        tvTitle.setText("溶栓途径");
        RadioGroup rg = (RadioGroup) contentView.findViewById(R.id.select_gender_group);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the route text on screen but sends nothing, so the stored value
                // stays until the next save.
                rstjText.setText("");
                bottomDialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flag 1 maps to 冠脉. Both 0 and 2 give 静脉, so confirming without a choice
                // saves 静脉.
                String s = flag[0] == 1 ? "冠脉" : "静脉";
                rstjText.setText(s);
                bottomDialog.dismiss();
                // The progress dialog stays up until the presenter calls getDataSuccess or
                // getDataFailed, which both dismiss it.
                showProgressDialog("");
                List<DataBeanNoId> data = new LinkedList<>();
                // The text was just set to a non-empty choice, so this item is always added and
                // one field is sent.
                if (!"".equals(rstjText.getText().toString())) {
                    data.add(new DataBeanNoId(rstjText.getText().toString(), "COM_I035", rstjID));
                }
                mPresenter.SaveData(pid, data);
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
                }
            }
        });
        //将布局设置给Dialog
        bottomDialog.setContentView(contentView);
        // Read after setContentView has attached contentView to the dialog, which gives it layout
        // params. Its width is then set to the full screen width in pixels, and the window is
        // pinned to the bottom.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        //获取Dialog所在的窗体
        Window dialogWindow = bottomDialog.getWindow();
        //设置Dialog从窗体底部弹出

        layoutParams.width = this.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        dialogWindow.setGravity(Gravity.BOTTOM);
        //显示对话框
        bottomDialog.show();
    }

    //溶栓结果
    private void showSDDialog1() {
        // Same 0, 1 and 2 meaning as in showRstjDialog, applied here to 成功 and 失败.
        final int[] flag = {0};
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.select_gender_dialog, null);
        Button cancel = (Button) contentView.findViewById(R.id.cancel_dialog);
        Button confirm = (Button) contentView.findViewById(R.id.confirm_dialog);
        RadioButton sel1 = (RadioButton) contentView.findViewById(R.id.nan_dialog);
        RadioButton sel2 = (RadioButton) contentView.findViewById(R.id.nv_dialog);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
        sel1.setText("成功");
        sel2.setText("失败");
        tvTitle.setText("选择结果");
        RadioGroup rg = (RadioGroup) contentView.findViewById(R.id.select_gender_group);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the route dialog, cancel leaves the shown result as it is.
                bottomDialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 0 (no choice) and flag 2 both give 失败. Only an explicit first-option choice
                // gives 成功.
                String s = flag[0] == 1 ? "成功" : "失败";
                txRsResult.setText(s);
                bottomDialog.dismiss();
                showProgressDialog("");
                List<DataBeanNoId> data = new LinkedList<>();
                // Right after setText with 成功 or 失败, neither the empty check nor the 请选择结果 check
                // can fail, so one item under COM_I194 is always saved.
                if (!"".equals(txRsResult.getText().toString()) && !"请选择结果".equals(txRsResult.getText().toString())) {
                    data.add(new DataBeanNoId(txRsResult.getText().toString(), "COM_I194", rsResultId));
                }

                if (data.size() > 0) {
                    mPresenter.SaveData(pid, data);
                }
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
                }
            }
        });
        //将布局设置给Dialog
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        //获取Dialog所在的窗体
        Window dialogWindow = bottomDialog.getWindow();
        //设置Dialog从窗体底部弹出

        layoutParams.width = this.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        dialogWindow.setGravity(Gravity.BOTTOM);
        //显示对话框
        bottomDialog.show();
    }


    //选择PCI结果
    private void showSDDialog2() {
        // Mirrors showSDDialog1 but writes txPciResult and saves under COM_I195 with pciResultId.
        final int[] flag = {0};
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.select_gender_dialog, null);
        Button cancel = (Button) contentView.findViewById(R.id.cancel_dialog);
        Button confirm = (Button) contentView.findViewById(R.id.confirm_dialog);
        RadioButton sel1 = (RadioButton) contentView.findViewById(R.id.nan_dialog);
        RadioButton sel2 = (RadioButton) contentView.findViewById(R.id.nv_dialog);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
        sel1.setText("成功");
        sel2.setText("失败");
        tvTitle.setText("选择结果");
        RadioGroup rg = (RadioGroup) contentView.findViewById(R.id.select_gender_group);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in the thrombolysis result dialog, confirming without a choice records 失败.
                String s = flag[0] == 1 ? "成功" : "失败";
                txPciResult.setText(s);
                bottomDialog.dismiss();
                showProgressDialog("");
                List<DataBeanNoId> data = new LinkedList<>();
                if (!"".equals(txPciResult.getText().toString()) && !"请选择结果".equals(txPciResult.getText().toString())) {
                    data.add(new DataBeanNoId(txPciResult.getText().toString(), "COM_I195", pciResultId));
                }

                if (data.size() > 0) {
                    mPresenter.SaveData(pid, data);
                }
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
                }
            }
        });
        //将布局设置给Dialog
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        //获取Dialog所在的窗体
        Window dialogWindow = bottomDialog.getWindow();
        //设置Dialog从窗体底部弹出

        layoutParams.width = this.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        dialogWindow.setGravity(Gravity.BOTTOM);
        //显示对话框
        bottomDialog.show();
    }


    @Override
    public void getDataSuccess(int flag, Object data) {
        // Closes the progress dialog opened by a picker, dialog or toggle before the result is
        // handled, whatever the request was.
        dismissProgressDialog();
        switch (flag) {
            case R.integer.queryData:
                // A temporary listener covers the loop below. If setChecked changes the switch
                // state, this listener only updates beReadyPciValue and removes itself, so loading
                // a stored value never sends a save.
                BeReadyPci.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        List<DataBeanNoId> data = new LinkedList<>();
                        beReadyPciValue = isChecked ? "是" : "否";
                        BeReadyPci.setOnCheckedChangeListener(null);
                    }
                });
                // Each returned item is matched by code against every branch. Codes with no branch
                // are ignored, and if a code appears twice, the later item's value and id win.
                QueryDataResp bean = (QueryDataResp) data;
                for (int i = 0; i < bean.getData().size(); i++) {
                    if (bean.getData().get(i).getCode().equals("COM_I194")) {//溶栓结果
                        txRsResult.setText(bean.getData().get(i).getValue());
                        rsResultId = bean.getData().get(i).getId();
                    }
                    if (bean.getData().get(i).getCode().equals("COM_I195")) {//PCI结果
                        txPciResult.setText(bean.getData().get(i).getValue());
                        pciResultId = bean.getData().get(i).getId();
                    }
                    if (bean.getData().get(i).getCode().equals("COM_I182")) {//开始识别
                        RsStartKnowTime.setText(bean.getData().get(i).getValue());
                        rssktID = bean.getData().get(i).getId();
                    }
                    if (bean.getData().get(i).getCode().equals("COM_I182")) {//开始识别
                        RsStartKnowTime.setText(bean.getData().get(i).getValue());
                        rssktID = bean.getData().get(i).getId();
                    }
                    if (bean.getData().get(i).getCode().equals("COM_I183")) {//溶栓签署时间
                        RsSignTime.setText(bean.getData().get(i).getValue());
                        rsstID = bean.getData().get(i).getId();
                    }

                    if (bean.getData().get(i).getCode().equals("COM_I184")) {//PCI开始识别时间
                        InStartKnowTime.setText(bean.getData().get(i).getValue());
                        isktId = bean.getData().get(i).getId();
                    }
                    if (bean.getData().get(i).getCode().equals("COM_I185")) {//PCI分析时间签署
                        InSignTime.setText(bean.getData().get(i).getValue());
                        istID = bean.getData().get(i).getId();
                    }


                    if (bean.getData().get(i).getCode().equals("COM_I033")) {//接纳时间
                        tvChoosetime.setText(bean.getData().get(i).getValue());
                        rsjjID = bean.getData().get(i).getId();
                    }
                    if (bean.getData().get(i).getCode().equals("COM_I035")) {//溶栓途径
                        rstjText.setText(bean.getData().get(i).getValue());
                        rstjID = bean.getData().get(i).getId();
                    }
                    if (bean.getData().get(i).getCode().equals("COM_I044")) {//溶栓给药方法
                        rsgyText.setText(bean.getData().get(i).getValue());
                        rsgyID = bean.getData().get(i).getId();
                    }
                    if (bean.getData().get(i).getCode().equals("COM_I120")) {//溶栓剂量
                        RSJL.setText(bean.getData().get(i).getValue());
                        rsjlID = bean.getData().get(i).getId();
                    }
                    if (bean.getData().get(i).getCode().equals("COM_I131")) {//穿刺时间
                        chuanciText.setText(bean.getData().get(i).getValue());
                        chuanciID = bean.getData().get(i).getId();
                    }
                    if (bean.getData().get(i).getCode().equals("COM_I132")) {//造影时间
                        zaoyingText.setText(bean.getData().get(i).getValue());
                        zaoyingID = bean.getData().get(i).getId();
                    }
                    if (bean.getData().get(i).getCode().equals("COM_I059")) {//导丝时间
                        daosiText.setText(bean.getData().get(i).getValue());
                        daosiID = bean.getData().get(i).getId();
                    }
                    if (bean.getData().get(i).getCode().equals("COM_I134")) {//PCI结束时间
                        jieshuText.setText(bean.getData().get(i).getValue());
                        jieshuID = bean.getData().get(i).getId();
                    }
                    if (bean.getData().get(i).getCode().equals("COM_I061")) {//是否准备PCI
                        // Any stored value other than 是, including an empty one, unchecks the
                        // switch and records 否.
                        if (bean.getData().get(i).getValue().equals("是")) {
                            BeReadyPci.setChecked(true);
                            beReadyPciValue = "是";
                        } else {
                            BeReadyPci.setChecked(false);
                            beReadyPciValue = "否";
                        }
                        BE_READY_PCI_ID = bean.getData().get(i).getId();
                    }
                    if (bean.getData().get(i).getCode().equals("COM_I171")) {//准备PCI时间
                        pci_time.setText(bean.getData().get(i).getValue());
                        PciTimeId = bean.getData().get(i).getId();
                    }
                }
                // Installed after the loop, so only user toggles reach it. Switching on stamps
                // pci_time with TimeUtil.GetDay_2() and sends it under COM_I171. Either way the
                // new 是 or 否 is sent under COM_I061, all in one addOrUppdateData call.
                BeReadyPci.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        List<DataBeanNoId> data = new LinkedList<>();
                        beReadyPciValue = isChecked ? "是" : "否";
                        if (beReadyPciValue.equals("是")) {
                            pci_time.setText(TimeUtil.GetDay_2());
                            data.add(new DataBeanNoId(pci_time.getText().toString(), "COM_I171", PciTimeId));
                        }

                        showProgressDialog("");
                        data.add(new DataBeanNoId(beReadyPciValue, "COM_I061", BE_READY_PCI_ID));
                        mPresenter.addOrUppdateData(pid, data);
                    }
                });
                break;
            case R.integer.queryTimeConsume://获取时间进度
                // A fresh layout manager and the adapter are attached on each time response, so
                // repeated responses replace the list contents.
                TimeConsumeResp dbean = (TimeConsumeResp) data;
                mAdpter.setData(dbean.getData());
                LinearLayoutManager lm = new LinearLayoutManager(this);
                d2r.setLayoutManager(lm);
                d2r.setAdapter(mAdpter);
                break;
        }
    }

    @Override
    public void getDataFailed(String msg) {
        dismissProgressDialog();
        // A failed request closes any open progress dialog and shows the message as a toast. The
        // views keep whatever text they had.
        showToastCross(msg);
    }

    @Override
    protected PatientCreatePresenter createPresenter() {
        // The activity passes itself both as the context and as the BaseView that receives
        // getDataSuccess and getDataFailed.
        return new PatientCreatePresenter(this, this);
    }


    /**
     * The chosen time is saved at once for the given code and id, without waiting for the commit
     * button. piovt is updated only when checktime accepts the time.
     */
    private void showDatePickerDialog(final TextView piovt, final String code, final String id) {
        mPickerDialog = new BottomDatePickerDialog.Builder(this)
                .setConfrimListener(new BottomDatePickerDialog.OnSelectDateListener() {
                    @Override
                    public void onSelectDate(DialogInterface dialog, String[] time) {
                        StringBuilder sb = new StringBuilder();
                        String seaconde;
                        // The picker returns no seconds, so the current clock second is added with
                        // zero padding: second 7 becomes 07 and second 42 stays 42.
                        int i = Calendar.getInstance().get(Calendar.SECOND);
                        if (i > 9) {
                            seaconde = String.valueOf(i);
                        } else {
                            seaconde = "0" + String.valueOf(i);
                        }
                        // Gives text in the yyyy-MM-dd HH:mm:ss shape that checktime parses.
                        // time[0] to time[4] are joined exactly as the picker supplies them.
                        sb.append(time[0]).append("-").append(time[1]).append("-").append(time[2])
                                .append(" ").append(time[3]).append(":").append(time[4])
                                .append(":").append(seaconde);

                        showProgressDialog("");

                        // Only times not later than now are saved. Otherwise the progress dialog
                        // opened above is closed, the field keeps its earlier text and nothing is
                        // sent.
                        if (checktime(sb.toString())) {
                            piovt.setText(sb.toString());
                            List<DataBeanNoId> data = new LinkedList<>();
                            data.add(new DataBeanNoId(sb.toString(), code, id));
                            mPresenter.addOrUppdateData(pid, data);
                        } else {
                            showToastCross("请选择正确时间");
                            dismissProgressDialog();
                        }
                    }
                })
                .create();
        mPickerDialog.show();
    }


    /**
     * Accepts a time that is not later than now, and a time equal to now counts as valid.
     */
    private boolean checktime(String time) {
        Calendar c = Calendar.getInstance();
        // If parsing fails, c still holds the instant it was created. That instant is not after
        // now, so the check passes and the unparsed text is saved.
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long choose = c.getTimeInMillis();
        long now = System.currentTimeMillis();
        // Example: a time one minute ahead gives now - choose of about -60000, so it returns false
        // and the picker shows 请选择正确时间.
        if (now - choose >= 0) {
            return true;
        } else {
            return false;
        }


    }

    /**
     * Four-option drug picker. The choice is kept in the gen field and, on confirm, shown in
     * rsgyText and saved at once under COM_I044.
     */
    private void showrsgyDialog() {
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        // Uses its own layout with four radio buttons, but the group is still found by the
        // select_gender_group id.
        View contentView = LayoutInflater.from(this).inflate(R.layout.select_rsgy_dialog, null);
        Button cancel = (Button) contentView.findViewById(R.id.cancel_dialog);
        Button confirm = (Button) contentView.findViewById(R.id.confirm_dialog);
        RadioButton sel1 = (RadioButton) contentView.findViewById(R.id.atpm_dialog);
        RadioButton sel2 = (RadioButton) contentView.findViewById(R.id.njmy_dialog);
        RadioButton sel3 = (RadioButton) contentView.findViewById(R.id.rtpm_dialog);
        RadioButton sel4 = (RadioButton) contentView.findViewById(R.id.njm_dialog);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
        sel1.setText("阿替普酶");
        sel2.setText("尿激酶原");
        sel3.setText("瑞替普酶");
        sel4.setText("尿激酶");
        tvTitle.setText("溶栓给药");
        RadioGroup rg = (RadioGroup) contentView.findViewById(R.id.select_gender_group);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If nothing has ever been chosen, gen is null and TextView shows empty text. The
                // check below then adds nothing, and SaveData is called with an empty list.
                rsgyText.setText(gen);
                bottomDialog.dismiss();
                showProgressDialog("");
                List<DataBeanNoId> data = new LinkedList<>();
                if (!"".equals(rsgyText.getText().toString())) {
                    data.add(new DataBeanNoId(rsgyText.getText().toString(), "COM_I044", rsgyID));
                }
                mPresenter.SaveData(pid, data);
            }
        });
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Each radio id sets gen directly to the label shown on that button, so the saved
                // text matches what the user saw.
                switch (checkedId) {
                    case R.id.atpm_dialog:
                        gen = "阿替普酶";
                        break;
                    case R.id.njmy_dialog:
                        gen = "尿激酶原";
                        break;
                    case R.id.rtpm_dialog:
                        gen = "瑞替普酶";
                        break;
                    case R.id.njm_dialog:
                        gen = "尿激酶";
                        break;
                }
            }
        });
        //将布局设置给Dialog
        bottomDialog.setContentView(contentView);
        // Same bottom-sheet sizing as the other dialogs: full screen width, anchored to the bottom
        // of the window.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        //获取Dialog所在的窗体
        Window dialogWindow = bottomDialog.getWindow();
        //设置Dialog从窗体底部弹出

        layoutParams.width = this.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        dialogWindow.setGravity(Gravity.BOTTOM);
        bottomDialog.show();
    }
}
