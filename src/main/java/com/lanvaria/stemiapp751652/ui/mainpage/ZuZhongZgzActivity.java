/*
 * Edits the follow-up treatment record of one patient, identified by the "pid" extra, across two
 * pager tabs: intravenous thrombolysis and endovascular treatment. Each resume sends a fixed list
 * of field codes to the presenter's queryData, and getDataSuccess writes the returned values into
 * the views and keeps each record's id. Most edits save right away through addOrUppdateData,
 * passing that id: date pickers, the three switches and the two result dialogs. SaveData sends
 * every filled field at once. The "TF" extra equal to "1", or a user doc type of 3, turns the
 * screen read-only by detaching its click listeners in onResume.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lanvaria.stemiapp751652.widget.SelectPingFenDialogLongTime;
import com.lanvaria.stemiapp751652.widget.TopBar;
import com.lanvaria.stemiapp751652.widget.datepicker.BottomDatePickerDialog;
import com.kyleduo.switchbutton.SwitchButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as its own click listener for every editable row and as the BaseView that receives
 * presenter results through getDataSuccess and getDataFailed, told apart by an integer flag.
 */
public class ZuZhongZgzActivity extends MvpActivity<PatientCreatePresenter> implements View.OnClickListener,BaseView {

    private TextView InSignTime;
    private TextView InStartKnowTime;
    private TextView RsSignTime;
    private TextView RsStartKnowTime;
    /**
     * Root of the first pager page, inflated in initView. Each view under the thrombolysis tab is
     * looked up from it and not from the activity layout.
     */
    private View acceptView;
    protected RelativeLayout chuanci;
    protected TextView chuanciText;
    /**
     * Timing list, shown and filled only when the "show" extra is "1". Its adapter is attached
     * when a queryTimeConsume result arrives.
     */
    private RecyclerView d2r;
    /**
     * Passed on unchanged to RSRiskActivity from showListDialog. It is null if the launching
     * intent did not carry it.
     */
    private String dCode;
    protected RelativeLayout daosi;
    protected TextView daosiText;
    /**
     * Mirror of the dongmaiRS switch. SaveData reads it to send "是" or "否" for COM_I135, and it
     * stays false until the first queryData result installs the switch listeners.
     */
    private boolean dmrs;
    protected SwitchButton dongmaiRS;
    protected RelativeLayout jieshu;
    protected TextView jieshuText;
    protected SwitchButton jixieQS;
    /**
     * Mirror of the jixieQS switch, sent as COM_I136 by SaveData. It is set both by the load loop
     * and by the switch listener.
     */
    private boolean jxqs;
    private DTAdpter mAdpter;
    private BottomDatePickerDialog mPickerDialog;
    /**
     * Patient id from the launching intent. Every presenter call carries it, and an empty or
     * missing value skips both initial queries.
     */
    private String pid;
    protected RelativeLayout rsfxpg;
    protected TextView rsfxpgText;
    protected RelativeLayout rsjj;
    protected TextView rsjjText;
    protected TextView rtPA;
    private RelativeLayout rvJmrsResult;
    private RelativeLayout rvXgnResult;
    protected TabLayout tbMain;
    protected TopBar topbar;
    protected ViewPager vpMain;
    protected Button zgzCommit;
    protected SwitchButton zhijia;
    /**
     * Mirror of the zhijia switch, sent as COM_I137 by SaveData.
     */
    private boolean zj;
    /**
     * Each *ID field holds the server record id of one field code, taken from the last queryData
     * result. It stays "" until a record with that code has been loaded, and it is passed back
     * with each save of that code.
     */
    private String rssktID = "";
    private String rsstID = "";
    private String isktId = "";
    private String istID = "";
    private String rsjjID = "";
    private String rtPAID = "";
    private String chuanciID = "";
    private String zaoyingID = "";
    private String daosiID = "";
    private String jieshuID = "";
    private String dongmaiRSID = "";
    private String jixieQSID = "";
    private String zhijiaID = "";
    private String jmrsResultId = "";
    private String xgnResultId = "";
    private TextView txJmrsResult;
    private TextView txXgnResult;
    private View xueguannei;
    /**
     * Read-only marker from the intent. It is normalised from null to "" in onCreate, so the
     * equals check in onResume cannot throw.
     */
    private String TF = "";
    /**
     * Only the value "1" shows the timing list and triggers the queryTimeConsume request.
     */
    private String show = "";

    /**
     * Dialog button handler: the positive button saves every filled field through SaveData, and
     * the negative button closes the screen without saving.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:// "确认"按钮保存数据
                    SaveData();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:// "取消"按钮关闭页面
                    ZuZhongZgzActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.zaiguanzhu);
        // Intent extras are read before initView, but "show" is read after it. That works only
        // because initView does not use "show", while the visibility switch below needs the d2r
        // found there.
        pid = getIntent().getStringExtra("pid");
        TF = getIntent().getStringExtra("TF");
        dCode = getIntent().getStringExtra("dCode");
        if(TF==null){
            TF = "";
        }
        initView();
        show = getIntent().getStringExtra("show");
        if(show == null){
            show = "";
        }
        // "show" is normalised to "" above, so the equals call is safe when the extra is absent.
        if(show.equals("1")){
            d2r.setVisibility(View.VISIBLE);
        }else{
            d2r.setVisibility(View.GONE);
        }
        // Both conditions are needed: the timing query needs a patient id, and its result is only
        // shown when the list is visible.
        if(!TextUtils.isEmpty(pid))
        {
            if(show.equals("1")){
                getDTdata();
            }
        }

    }


    private void getDTdata() {
        Log.v("789456","DTdata");
        mPresenter.queryTimeConsume(pid);
    }

    /**
     * Runs once per activity instance, from onCreate. The click listeners set here are the only
     * ones, so listeners that onResume removes are never restored while this instance lives.
     */
    private void initView() {
        mAdpter = new DTAdpter();
        d2r = (RecyclerView) findViewById(R.id.d2r);
        topbar = (TopBar) findViewById(R.id.topbar);
        tbMain = (TabLayout) findViewById(R.id.tbMain);
        vpMain = (ViewPager) findViewById(R.id.vpMain);
        zgzCommit = (Button) findViewById(R.id.zgz_commit);
        zgzCommit.setOnClickListener(this);
        // Both pages are inflated without a parent and handed to the pager adapter. The layout
        // params they get therefore come from the pager, not from the inflater.
        acceptView = LayoutInflater.from(this).inflate(R.layout.zuzhong_accept, null);
        xueguannei = LayoutInflater.from(this).inflate(R.layout.zuzhong_xgn, null);
        List<View> views = Arrays.asList(acceptView, xueguannei);
        List<String> titles = Arrays.asList("静脉溶栓", "血管内治疗");
        tbMain.setTabMode(TabLayout.MODE_FIXED);
        tbMain.addTab(tbMain.newTab().setText(titles.get(0)));
        tbMain.addTab(tbMain.newTab().setText(titles.get(1)));
        vpMain.setAdapter(new SimplePagerAdapter(views, titles));
        // Once the TabLayout is linked to the pager, its tabs are built from the adapter, which
        // gets the same two titles as the tabs added by hand above.
        tbMain.setupWithViewPager(vpMain);
        TablayoutHelper.setIndicator(this, tbMain, 45, 45);
        rvJmrsResult = (RelativeLayout) acceptView.findViewById(R.id.rvJmrsResult);
        rvJmrsResult.setOnClickListener(this);
        txJmrsResult = (TextView) acceptView.findViewById(R.id.txJmrsResult);

        rvXgnResult = (RelativeLayout) xueguannei.findViewById(R.id.rvXgnResult);
        rvXgnResult.setOnClickListener(this);
        txXgnResult = (TextView) xueguannei.findViewById(R.id.txXgnResult);

        // These four time fields and the rows below are TextViews that act as buttons. onClick
        // tells them apart by their view id.
        RsStartKnowTime = (TextView) acceptView.findViewById(R.id.RsStartKnowTime);
        RsStartKnowTime.setOnClickListener(this);
        RsSignTime = (TextView) acceptView.findViewById(R.id.RsSignTime);
        RsSignTime.setOnClickListener(this);
        InStartKnowTime = (TextView) xueguannei.findViewById(R.id.InStartKnowTime);
        InStartKnowTime.setOnClickListener(this);
        InSignTime = (TextView) xueguannei.findViewById(R.id.InSignTime);
        InSignTime.setOnClickListener(this);
        rsfxpgText = (TextView) acceptView.findViewById(R.id.rsfxpg_text);
        rsfxpg = (RelativeLayout) acceptView.findViewById(R.id.rsfxpg);
        rsfxpg.setOnClickListener(this);
        rsjjText = (TextView) acceptView.findViewById(R.id.rsjj_text);
        rsjj = (RelativeLayout) acceptView.findViewById(R.id.rsjj);
        rsjj.setOnClickListener(this);
        rtPA = (TextView) acceptView.findViewById(R.id.rtpa_text);
        rtPA.setOnClickListener(this);
        chuanciText = (TextView) xueguannei.findViewById(R.id.chuanci_text);
        chuanci = (RelativeLayout) xueguannei.findViewById(R.id.chuanci);
        chuanci.setOnClickListener(this);
        zaoyingText = (TextView) xueguannei.findViewById(R.id.zaoying_text);
        zaoying = (RelativeLayout) xueguannei.findViewById(R.id.zaoying);
        zaoying.setOnClickListener(this);
        daosiText = (TextView) xueguannei.findViewById(R.id.daosi_text);
        daosi = (RelativeLayout) xueguannei.findViewById(R.id.daosi);
        daosi.setOnClickListener(this);
        jieshuText = (TextView) xueguannei.findViewById(R.id.jieshu_text);
        jieshu = (RelativeLayout) xueguannei.findViewById(R.id.jieshu);
        jieshu.setOnClickListener(this);

        // The switches get no listener here. getDataSuccess attaches their listeners after each
        // load, so toggling a switch before the first load succeeds only changes the switch
        // itself.
        dongmaiRS = (SwitchButton) xueguannei.findViewById(R.id.dongmaiRS);
        jixieQS = (SwitchButton) xueguannei.findViewById(R.id.jixieQS);
        zhijia = (SwitchButton) xueguannei.findViewById(R.id.zhijia);

    }
    /**
     * Declared after initView but assigned inside it, like the other view fields.
     */
    protected RelativeLayout zaoying;
    protected TextView zaoyingText;

    /**
     * Reloads every field on each resume, so values changed in RtpaDialogActivity or
     * RSRiskActivity appear on return. The read-only locks run after the query is sent and do not
     * wait for its result.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(!TextUtils.isEmpty(pid))
        {
            initData();
        }

        // Read-only mode detaches each click listener set in initView, including the commit
        // button. The three switches are only made non-focusable: the checked-change listeners
        // installed by getDataSuccess stay in place.
        if(TF.equals("1")){
            zhijia.setFocusable(false);
            jixieQS.setFocusable(false);
            dongmaiRS.setFocusable(false);
            jieshu.setOnClickListener(null);
            daosi.setOnClickListener(null);
            zaoying.setOnClickListener(null);
            chuanci.setOnClickListener(null);
            rsjj.setOnClickListener(null);
            rsfxpg.setOnClickListener(null);
            zgzCommit.setOnClickListener(null);
            rtPA.setFocusable(false);
            RsStartKnowTime.setOnClickListener(null);
            RsSignTime.setOnClickListener(null);
            InStartKnowTime.setOnClickListener(null);
            InSignTime.setOnClickListener(null);
            rtPA.setFocusable(false);
            rtPA.setOnClickListener(null);
            rvXgnResult.setOnClickListener(null);
            rvJmrsResult.setOnClickListener(null);
        }


        // A user doc type of 3 gets the same lock as TF "1". The two blocks differ only in order
        // and in the repeated rtPA call, so applying both together changes nothing.
        if(UserInfoBean.getInstance().getDocType() == 3){
            zhijia.setFocusable(false);
            jixieQS.setFocusable(false);
            dongmaiRS.setFocusable(false);
            RsStartKnowTime.setOnClickListener(null);
            RsSignTime.setOnClickListener(null);
            InStartKnowTime.setOnClickListener(null);
            InSignTime.setOnClickListener(null);
            jieshu.setOnClickListener(null);
            daosi.setOnClickListener(null);
            zaoying.setOnClickListener(null);
            chuanci.setOnClickListener(null);
            rsjj.setOnClickListener(null);
            zgzCommit.setOnClickListener(null);
            rtPA.setFocusable(false);
            rtPA.setOnClickListener(null);
            rvXgnResult.setOnClickListener(null);
            rvJmrsResult.setOnClickListener(null);
        }
    }

    /**
     * Requests the fifteen field codes that getDataSuccess knows how to place. A code added here
     * also needs a matching branch there, or its value is fetched but never shown.
     */
    private void initData() {
        //默认查询数据
        List<InfoBasicReq> data = new LinkedList<>();
        data.add(new InfoBasicReq("COM_I033"));//溶栓时间
        data.add(new InfoBasicReq("COM_I130"));//rtPA
        data.add(new InfoBasicReq("COM_I182"));//启动溶栓知情时间
        data.add(new InfoBasicReq("COM_I183"));//启动溶栓签字时间
        data.add(new InfoBasicReq("COM_I131"));//穿刺时间
        data.add(new InfoBasicReq("COM_I132"));//鞘管造影时间
        data.add(new InfoBasicReq("COM_I133"));//导丝通过靶血管时间
        data.add(new InfoBasicReq("COM_I134"));//完成介入治疗时间
        data.add(new InfoBasicReq("COM_I135"));//动脉溶栓
        data.add(new InfoBasicReq("COM_I136"));//机械取栓
        data.add(new InfoBasicReq("COM_I137"));//支架
        data.add(new InfoBasicReq("COM_I184"));//启动介入知情时间
        data.add(new InfoBasicReq("COM_I185"));//启动介入签字时间
        data.add(new InfoBasicReq("COM_I196"));//静脉溶栓结果录入
        data.add(new InfoBasicReq("COM_I197"));//血管内治疗结果录入
        mPresenter.queryData(pid,data);
    }

    /**
     * Each time row opens the date picker with its field code and the record id known at click
     * time. A record created by that save is only picked up as an id by the next queryData.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.zgz_commit://提交数据
                SaveData();
                break;
            case R.id.rsjj://溶栓时间
                showDatePickerDialog(rsjjText,"COM_I033", rsjjID);
                break;
            case R.id.rsfxpg:
                showListDialog();
                break;
            case R.id.RsStartKnowTime:
                showDatePickerDialog(RsStartKnowTime,"COM_I182", rssktID);
                break;
            case R.id.RsSignTime:
                showDatePickerDialog(RsSignTime,"COM_I183", rsstID);
                break;
            case R.id.InStartKnowTime:
                showDatePickerDialog(InStartKnowTime,"COM_I184", isktId);
                break;
            case R.id.InSignTime:
                showDatePickerDialog(InSignTime,"COM_I185", istID);
                break;
            case R.id.chuanci:
                showDatePickerDialog(chuanciText,"COM_I131", chuanciID);
                break;
            case R.id.zaoying:
                showDatePickerDialog(zaoyingText,"COM_I132", zaoyingID);
                break;
            case R.id.daosi:
                showDatePickerDialog(daosiText,"COM_I133", daosiID);
                break;
            case R.id.jieshu:
                showDatePickerDialog(jieshuText,"COM_I134", jieshuID);
                break;
            case R.id.rtpa_text://rtPA
                Intent ir = new Intent(this, RtpaDialogActivity.class);
                ir.putExtra("pid", pid);
                ir.putExtra("dataId",rtPAID);
                // "请填写数据" is treated as the empty placeholder, so the rtPA screen gets a "data"
                // extra only when a real value is shown.
                if(!rtPA.getText().toString().equals("请填写数据")){
                    ir.putExtra("data",rtPA.getText().toString());
                }
                startActivity(ir);
                break;
            case R.id.rvJmrsResult:
                showSDDialog1();
                break;
            case R.id.rvXgnResult:
                showSDDialog2();
                break;
            default:
                break;
        }
    }

    /**
     * Bottom sheet that sets the thrombolysis result (COM_I196) and saves it at once. It reuses a
     * two-option layout and renames its options and title.
     */
    private void showSDDialog1() {
        // A one-element array so the anonymous listeners below can change the choice. 0 means
        // nothing picked, 1 means the first option and 2 the second.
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
                // Any flag except 1 maps to "失败". Confirming without a choice gives flag 0, so
                // "失败" is saved.
                String s = (flag[0] == 1 ? "成功" : "失败");
                txJmrsResult.setText(s);
                bottomDialog.dismiss();
                showProgressDialog("");
                List<DataBeanNoId> data = new LinkedList<>();

                // The text was just set to "成功" or "失败", so this check always passes and exactly
                // one item is saved. The progress dialog shown above is then closed by the
                // presenter callback.
                if (!"".equals(txJmrsResult.getText().toString()) && !"请选择结果".equals(txJmrsResult.getText().toString())) {

                    data.add(new DataBeanNoId(txJmrsResult.getText().toString(), "COM_I196", jmrsResultId));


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
                    default:
                        break;
                }
            }
        });

        // The width is set after setContentView because a view inflated with a null parent has no
        // layout params until the dialog's window adds it. Only then does getLayoutParams return
        // an object to widen to the full screen width.
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.show();
    }

    /**
     * Same bottom sheet as showSDDialog1, but it writes txXgnResult and saves code COM_I197 with
     * xgnResultId.
     */
    private void showSDDialog2() {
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
                // As in the first dialog, confirming with no choice made stores "失败", because only
                // flag 1 gives "成功".
                String s = (flag[0] == 1 ? "成功" : "失败");
                txXgnResult.setText(s);
                bottomDialog.dismiss();
                showProgressDialog("");
                List<DataBeanNoId> data = new LinkedList<>();

                if (!"".equals(txXgnResult.getText().toString()) && !"请选择结果".equals(txXgnResult.getText().toString())) {

                    data.add(new DataBeanNoId(txXgnResult.getText().toString(), "COM_I197", xgnResultId));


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
                    default:
                        break;
                }
            }
        });

        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.show();
    }

    /**
     * Bulk save of the thrombolysis and endovascular fields. Time fields still showing "请选择时间" are
     * left out, and each sent item carries its stored record id, or "" if none was loaded. The two
     * result fields are not part of it; they are saved only through their own dialogs.
     */
    private void SaveData() {
        List<DataBeanNoId> data = new LinkedList<>();
        if (!"请选择时间".equals(rsjjText.getText().toString())) {
            data.add(new DataBeanNoId(rsjjText.getText().toString(), "COM_I033", rsjjID));//溶栓时间
        }
        // rtPA is sent whenever its text is non-empty, so its placeholder text, if shown, is sent
        // like a value.
        if (!"".equals(rtPA.getText().toString())) {
            data.add(new DataBeanNoId(rtPA.getText().toString(), "COM_I130", rtPAID));
        }
        if (!"请选择时间".equals(chuanciText.getText().toString())) {
            data.add(new DataBeanNoId(chuanciText.getText().toString(), "COM_I131", chuanciID));//穿刺时间
        }
        if (!"请选择时间".equals(zaoyingText.getText().toString())) {
            data.add(new DataBeanNoId(zaoyingText.getText().toString(), "COM_I132", zaoyingID));//鞘管造影时间
        }
        if (!"请选择时间".equals(daosiText.getText().toString())) {
            data.add(new DataBeanNoId(daosiText.getText().toString(), "COM_I133", daosiID));//导丝通过靶血管时间
        }
        if (!"请选择时间".equals(jieshuText.getText().toString())) {
            data.add(new DataBeanNoId(jieshuText.getText().toString(), "COM_I134", jieshuID));//完成介入治疗时间
        }
        // The switch codes are always sent, as "是" or "否" taken from the mirror flags, so an
        // unloaded switch saves "否".
        if (dmrs == true) {
            data.add(new DataBeanNoId("是", "COM_I135", dongmaiRSID));//动脉溶栓
        } else {
            data.add(new DataBeanNoId("否", "COM_I135", dongmaiRSID));//动脉溶栓
        }
        if (jxqs == true) {
            data.add(new DataBeanNoId("是", "COM_I136", jixieQSID));//机械取栓
        } else {
            data.add(new DataBeanNoId("否", "COM_I136", jixieQSID));//机械取栓
        }
        if (zj == true) {
            data.add(new DataBeanNoId("是", "COM_I137", zhijiaID));//支架
        } else {
            data.add(new DataBeanNoId("否", "COM_I137", zhijiaID));//支架
        }
        if (!"请选择时间".equals(RsStartKnowTime.getText().toString())) {
            data.add(new DataBeanNoId(RsStartKnowTime.getText().toString(), "COM_I182", rssktID));//启动溶栓知情时间
        }
        if (!"请选择时间".equals(RsSignTime.getText().toString())) {
            data.add(new DataBeanNoId(RsSignTime.getText().toString(), "COM_I183", rsstID));//启动溶栓签字时间
        }
        if (!"请选择时间".equals(InStartKnowTime.getText().toString())) {
            data.add(new DataBeanNoId(InStartKnowTime.getText().toString(), "COM_I184", isktId));//启动介入知情时间
        }
        if (!"请选择时间".equals(InSignTime.getText().toString())) {
            data.add(new DataBeanNoId(InSignTime.getText().toString(), "COM_I185", istID));//启动介入签字时间
        }
        // Called with the list even if only the three switch items are in it, because those are
        // always added.
        mPresenter.SaveData(pid, data);
    }



    /**
     * Closes any open progress dialog first, whatever the flag, then dispatches on which presenter
     * request answered.
     */
    @Override
    public void getDataSuccess(int flag, Object data) {
        dismissProgressDialog();
        switch (flag) {
            case R.integer.queryData:
                // Temporary listeners that only update the mirror flags. They are in place while
                // the loop calls setChecked, so loading a stored "是" onto an unchecked switch does
                // not send a save. The saving listeners are attached only after the loop.
                dongmaiRS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        dmrs = b;
                    }
                });
                jixieQS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        jxqs = b;
                    }
                });

                zhijia.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        zj = b;
                    }
                });
                QueryDataResp bean = (QueryDataResp) data;
                // Each returned item is checked against all codes. A code that appears twice ends
                // with the later value and id, and a code not returned keeps the view's previous
                // text and id.
                for (int i = 0; i < bean.getData().size(); i++) {
                    if(bean.getData().get(i).getCode().equals("COM_I196")){
                        txJmrsResult.setText(bean.getData().get(i).getValue());
                        jmrsResultId = bean.getData().get(i).getId();
                    }
                    if(bean.getData().get(i).getCode().equals("COM_I197")){
                        txXgnResult.setText(bean.getData().get(i).getValue());
                        xgnResultId = bean.getData().get(i).getId();
                    }
                    if(bean.getData().get(i).getCode().equals("COM_I182")){
                        RsStartKnowTime.setText(bean.getData().get(i).getValue());
                        rssktID = bean.getData().get(i).getId();
                    }
                    if(bean.getData().get(i).getCode().equals("COM_I183")){
                        RsSignTime.setText(bean.getData().get(i).getValue());
                        rsstID = bean.getData().get(i).getId();
                    }
                    if(bean.getData().get(i).getCode().equals("COM_I184")){
                        InStartKnowTime.setText(bean.getData().get(i).getValue());
                        isktId = bean.getData().get(i).getId();
                    }
                    if(bean.getData().get(i).getCode().equals("COM_I185")){
                        InSignTime.setText(bean.getData().get(i).getValue());
                        istID = bean.getData().get(i).getId();
                    }
                    if(bean.getData().get(i).getCode().equals("COM_I033")){
                        rsjjText.setText(bean.getData().get(i).getValue());
                        rsjjID = bean.getData().get(i).getId();
                    }
                    if(bean.getData().get(i).getCode().equals("COM_I130")){
                        rtPA.setText(bean.getData().get(i).getValue());
                        rtPAID = bean.getData().get(i).getId();
                    }
                    if(bean.getData().get(i).getCode().equals("COM_I131")){
                        chuanciText.setText(bean.getData().get(i).getValue());
                        chuanciID = bean.getData().get(i).getId();
                    }
                    if(bean.getData().get(i).getCode().equals("COM_I132")){
                        zaoyingText.setText(bean.getData().get(i).getValue());
                        zaoyingID = bean.getData().get(i).getId();
                    }
                    if(bean.getData().get(i).getCode().equals("COM_I133")){
                        daosiText.setText(bean.getData().get(i).getValue());
                        daosiID = bean.getData().get(i).getId();
                    }
                    if(bean.getData().get(i).getCode().equals("COM_I134")){
                        jieshuText.setText(bean.getData().get(i).getValue());
                        jieshuID = bean.getData().get(i).getId();
                    }
                    if(bean.getData().get(i).getCode().equals("COM_I135")){
                        // Any value other than "是", including "否" or "", leaves the switch
                        // unchecked.
                        if (bean.getData().get(i).getValue().equals("是")) {
                            dongmaiRS.setChecked(true);
                        } else {
                            dongmaiRS.setChecked(false);
                        }
                        // Set directly as well, because setChecked only calls the listener when
                        // the state changes. If the switch already shows the loaded state, this
                        // line is what syncs the flag.
                        dmrs = bean.getData().get(i).getValue().equals("是");
                        dongmaiRSID = bean.getData().get(i).getId();

                    }
                    if(bean.getData().get(i).getCode().equals("COM_I136")){
                        if (bean.getData().get(i).getValue().equals("是")) {
                            jixieQS.setChecked(true);
                        } else {
                            jixieQS.setChecked(false);
                        }
                        jxqs = bean.getData().get(i).getValue().equals("是");
                        jixieQSID = bean.getData().get(i).getId();

                    }
                    if(bean.getData().get(i).getCode().equals("COM_I137")){
                        if (bean.getData().get(i).getValue().equals("是")) {
                            zhijia.setChecked(true);
                        } else {
                            zhijia.setChecked(false);
                        }
                        zj = bean.getData().get(i).getValue().equals("是");
                        zhijiaID = bean.getData().get(i).getId();

                    }
                }
                // From here on, each user toggle saves its one code at once with the stored record
                // id. These listeners replace the mirror-only ones and are installed again on
                // every later load.
                dongmaiRS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        showProgressDialog("");
                        List<DataBeanNoId> data = new LinkedList<>();
                        dmrs = b;
                        data.add(new DataBeanNoId(b ? "是" : "否", "COM_I135", dongmaiRSID));
                        mPresenter.addOrUppdateData(pid, data);
                    }

                });


                jixieQS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        showProgressDialog("");
                        List<DataBeanNoId> data = new LinkedList<>();
                        jxqs = b;
                        data.add(new DataBeanNoId(b ? "是" : "否", "COM_I136", jixieQSID));
                        mPresenter.addOrUppdateData(pid, data);
                    }
                });


                zhijia.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        showProgressDialog("");
                        List<DataBeanNoId> data = new LinkedList<>();
                        zj = b;
                        data.add(new DataBeanNoId(b ? "是" : "否", "COM_I137", zhijiaID));
                        mPresenter.addOrUppdateData(pid, data);
                    }
                });
                break;
            // The timing result sets a new layout manager and the adapter again each time it
            // arrives; the adapter instance from initView is reused.
            case R.integer.queryTimeConsume:
                TimeConsumeResp dbean = (TimeConsumeResp) data;
                mAdpter.setData(dbean.getData());
                LinearLayoutManager lm = new LinearLayoutManager(this);
                d2r.setLayoutManager(lm);
                d2r.setAdapter(mAdpter);
                break;
            default:
                break;
        }
    }

    /**
     * Both request types end here on failure. The progress dialog is closed and the message shown,
     * and no field is changed.
     */
    @Override
    public void getDataFailed(String msg) {
        dismissProgressDialog();
        showToastCross(msg);
    }

    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this, this);
    }

    /**
     * Both choices open RSRiskActivity with the same pid and dCode. They differ only in the
     * "longTime" extra "34" sent by select34, and each dismisses the chooser after starting the
     * activity.
     */
    private void showListDialog() {
        final SelectPingFenDialogLongTime dialog = new SelectPingFenDialogLongTime(this);
        dialog.setSelectPingFenDialogLongTimeListener(new SelectPingFenDialogLongTime.SelectPingFenDialogLongTimeListener() {
            @Override
            public void select3() {
                Intent icz = new Intent(ZuZhongZgzActivity.this, RSRiskActivity.class);
                icz.putExtra("pid", pid);
                icz.putExtra("dCode", dCode);
                startActivity(icz);

                dialog.dismiss();
            }

            @Override
            public void select34() {
                Intent icz = new Intent(ZuZhongZgzActivity.this, RSRiskActivity.class);
                icz.putExtra("pid", pid);
                icz.putExtra("dCode", dCode);
                icz.putExtra("longTime", "34");
                startActivity(icz);
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Opens a fresh picker and, on confirm, builds a full timestamp, checks it is not in the
     * future, shows it in piovt and saves it under code with the given id.
     */
    private void showDatePickerDialog(final TextView piovt, final String code, final String id) {//时间选择
        mPickerDialog = new BottomDatePickerDialog.Builder(this).setConfrimListener(new BottomDatePickerDialog.OnSelectDateListener() {
            @Override
            public void onSelectDate(DialogInterface dialog, String[] time) {
                showProgressDialog("");
                StringBuilder sb = new StringBuilder();
                String seaconde;
                // The picker supplies year, month, day, hour and minute in time[0] to time[4].
                // Seconds come from the current clock, padded to two digits: 7 becomes "07" and 42
                // stays "42". For example 2020, 03, 15, 08, 30 at second 7 gives "2020-03-15
                // 08:30:07".
                int i = Calendar.getInstance().get(Calendar.SECOND);
                if(i>9){
                    seaconde = String.valueOf(i);
                }else {
                    seaconde = "0" + String.valueOf(i);
                }
                sb.append(time[0]).append("-")
                        .append(time[1]).append("-")
                        .append(time[2]).append(" ")
                        .append(time[3]).append(":")
                        .append(time[4]).append(":")
                        .append(seaconde);
                //时间操作,选择时间日期不能大于当前的时间日期
                // A time later than now is rejected, the field keeps its earlier text and
                // nothing is sent. On success the progress dialog is closed by getDataSuccess or
                // getDataFailed. On rejection it has to be closed here.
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
        }).create();
        mPickerDialog.show();
    }

    /**
     * Returns true when the parsed time is not after the current time, so a time equal to now
     * passes. If parsing fails, c still holds the moment it was created, which is no later than
     * now, so an unparseable string also returns true.
     */
    private boolean checktime(String time) {
        Calendar c = Calendar.getInstance();
        try {
            // The pattern matches the "yyyy-MM-dd HH:mm:ss" shape built in showDatePickerDialog.
            // The format uses the default time zone, the same one the system clock is compared in
            // here.
            c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long choose = c.getTimeInMillis();
        long now = System.currentTimeMillis();
        // Both values are epoch milliseconds. A negative difference means the chosen instant is
        // after now; for example a choice 1000 ms ahead gives -1000 and is rejected.
        if (now - choose < 0) {
            return false;
        }
        return true;
    }

}
