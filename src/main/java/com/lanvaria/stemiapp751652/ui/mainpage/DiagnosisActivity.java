/*
 * Lets the user pick an admission diagnosis for one patient, then saves it or ends the emergency
 * task. onCreate reads the patient id, the disease code, the existing diagnosis record ids and the
 * pes mode from the intent. It then builds the list and asks the presenter for the option list of
 * the disease's value domain. Results come back through getDataSuccess: the option list fills the
 * RecyclerView, a picked option is handled by the adapter callback set in initView, and the save
 * or end-task reply closes the screen. The picked code and name are kept in fields so the dialog
 * listener can send them later.
 */
package com.lanvaria.stemiapp751652.ui.mainpage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.adapter.DiagnosisAdpter;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.DataBeanNoId;
import com.lanvaria.stemiapp751652.bean.queryValueDomain;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;

import java.util.LinkedList;
import java.util.List;

/**
 * 入院诊断选择界面
 */
public class DiagnosisActivity extends MvpActivity<PatientCreatePresenter> implements
        BaseView, View.OnClickListener {
    protected RecyclerView diagnosisRCV;

    private DiagnosisAdpter mAdpter;

    private Context mContext;

    private String pid;

    /**
     * Code of the last picked option. The confirm dialog's listener reads it, so it must be set
     * before the dialog is shown, which the click callback does.
     */
    private String DiagnosisValue = "";
    private String DiagnosisName="";
    private String dCode;
    private String XtDiaId; //胸痛诊断id
    private String ZzDiaId;//卒中诊断id 如果是空就传空
    private int pes; //为3时只更新诊断，不弹出结束急救提示
    /**
     * End-task confirmation dialog. It is rebuilt on each qualifying pick and dismissed by the
     * listener's negative button.
     */
    private AlertDialog isExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.diagnosis);
        pid = getIntent().getStringExtra("pid");
        dCode = getIntent().getStringExtra("dCode");
        XtDiaId = getIntent().getStringExtra("XtDiaId");
        pes = getIntent().getIntExtra("pes",0);
        // Missing record ids become "", so DataBeanNoId never gets a null id. dCode gets no such
        // default, and getData calls equals on it, so the caller must pass it.
        if (XtDiaId==null){
            XtDiaId="";
        }
        ZzDiaId = getIntent().getStringExtra("ZzDiaId");
        if (ZzDiaId==null){
            ZzDiaId="";
        }
        mContext = this;
        initView();
        getData();
    }

    private void getData() {
        // Only "D001" selects domain COM_I173; any other dCode, such as "D002", selects COM_I174.
        // The click callback in initView saves under the same pair of domains.
        if (dCode.equals("D001")){
            //胸痛
            mPresenter.queryValueDomain("COM_I173");
        }else {
            //卒中
            mPresenter.queryValueDomain("COM_I174");
        }
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        dismissProgressDialog();
        switch (flag) {
            // Reply to addOrUppdateData from the click callback: the choice is stored, so the
            // screen closes.
            case R.integer.patient_addupdate_data:
                finish();
                break;
            case R.integer.otherDiseaseComplete:
                showToastRight("患者急救结束");
                finish();
                break;
            // The adapter is attached to the RecyclerView only here, after the options arrive, so
            // the list stays blank until this reply.
            case 1: //诊断
                queryValueDomain bean = ((queryValueDomain) data);
                mAdpter.setqVdatas(bean.getData());
                LinearLayoutManager lm = new LinearLayoutManager(this);
                diagnosisRCV.setLayoutManager(lm);
                diagnosisRCV.setAdapter(mAdpter);
                break;
            default:
                break;
        }
    }

    @Override
    public void getDataFailed(String msg) {
        // On failure the screen stays open, so the user can pick again.
        dismissProgressDialog();
        showToastCross(msg);
    }

    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this, this);
    }
    /**
     * Shared by both dialog buttons. "是" sends the stored code to otherDiseaseComplete, whose
     * reply arrives under R.integer.otherDiseaseComplete, which toasts and finishes.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:// "是"按钮结束急救
                    showProgressDialog("");
                    mPresenter.otherDiseaseComplete(pid, dCode, DiagnosisValue);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:// "否"第二个按钮取消对话框
                    isExit.dismiss();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The click callback uses pes and the picked name to decide whether to open the
     * other-diagnosis screen, ask to end the task, or save at once. Example: with pes 0, "肺动脉栓塞"
     * shows the confirm dialog; with pes 3, the same pick is saved straight away under COM_I173 or
     * COM_I174.
     */
    private void initView() {
        diagnosisRCV = (RecyclerView) findViewById(R.id.diagnosisRCV);
        mAdpter = new DiagnosisAdpter();
        mAdpter.setDiagnosisClickListener(new DiagnosisAdpter.OnDiagnosisClickListener() {
            @Override
            public void onDiagnosisClick(String qvDomainCode,String value) {
                //诊断
                DiagnosisValue = qvDomainCode;
                DiagnosisName = value;
                //主动脉夹层、肺动脉栓塞、出血性脑卒中 --> 弹窗确认结束急救；"其他" --> 进入其他诊断界面
                if (pes!=3){
                    if (DiagnosisName.equals("主动脉夹层")||DiagnosisName.equals("肺动脉栓塞")||
                            DiagnosisName.equals("其他")||DiagnosisName.equals("出血性脑卒中")){
                        // This branch finishes this screen without saving anything here; the pid,
                        // code and dCode travel on to OtherDialogActivity.
                        if (DiagnosisName.equals("其他")){
                            Intent oi=new Intent(DiagnosisActivity.this,OtherDialogActivity.class);
                            oi.putExtra("pid",pid);
                            oi.putExtra("DiagnosisValue",DiagnosisValue);
                            oi.putExtra("dCode",dCode);
                            startActivity(oi);
                            finish();
                        }else {
                            isExit = new AlertDialog.Builder(mContext).create();
                            isExit.setTitle("系统提示");
                            isExit.setMessage("入院诊断选择[" + DiagnosisName + "]将结束急救任务,您确定么?");
                            // setButton and setButton2 bind the positive and negative buttons, and
                            // both are routed to listener.
                            isExit.setButton("是", listener);
                            isExit.setButton2("否", listener);
                            isExit.show();
                        }
                    }else { //走正常更新
                        // The record id matches its domain: XtDiaId goes with COM_I173 and ZzDiaId
                        // with COM_I174, so an existing record of that domain is the one updated.
                        if(dCode.equals("D001")){
                            //胸痛
                            List<DataBeanNoId> data = new LinkedList<>();
                            data.add(new DataBeanNoId(DiagnosisValue,"COM_I173",XtDiaId));
                            showProgressDialog("");
                            mPresenter.addOrUppdateData(pid, data);
                        }else {
                            //卒中
                            List<DataBeanNoId> data = new LinkedList<>();
                            data.add(new DataBeanNoId(DiagnosisValue,"COM_I174",ZzDiaId));
                            showProgressDialog("");
                            mPresenter.addOrUppdateData(pid, data);
                        }
                    }
                }else {//只是修改本次的诊断数据，不判断是否再次弹出对话框了
                    if(dCode.equals("D001")){
                        //胸痛
                        List<DataBeanNoId> data = new LinkedList<>();
                        data.add(new DataBeanNoId(DiagnosisValue,"COM_I173",XtDiaId));
                        showProgressDialog("");
                        mPresenter.addOrUppdateData(pid, data);
                    }else {
                        //卒中
                        List<DataBeanNoId> data = new LinkedList<>();
                        data.add(new DataBeanNoId(DiagnosisValue,"COM_I174",ZzDiaId));
                        showProgressDialog("");
                        mPresenter.addOrUppdateData(pid, data);
                    }
                }


            }
        });
    }

}
