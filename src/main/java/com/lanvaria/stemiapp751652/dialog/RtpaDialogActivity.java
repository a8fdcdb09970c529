/*
 * Edits one patient data value in a single text field and saves it through PatientCreatePresenter.
 * The pid, dataId, initial value and optional code arrive as intent extras. Confirm wraps the text
 * in a one-item DataBeanNoId list and sends it with addOrUppdateData. The activity closes when the
 * presenter reports success for that request's flag. A progress dialog is shown while the request
 * runs and is dismissed in both callbacks.
 */
package com.lanvaria.stemiapp751652.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.DataBeanNoId;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;

import java.util.LinkedList;
import java.util.List;

public class RtpaDialogActivity extends MvpActivity<PatientCreatePresenter> implements View.OnClickListener, BaseView{

    protected TextView tvTitle;
    protected EditText et;
    protected Button btCancel;
    protected Button btConfirm;
    private String dataId;
    private String data;
    private String pid;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.rtpa_dialog);
        pid = getIntent().getStringExtra("pid");
        dataId = getIntent().getStringExtra("dataId");
        data = getIntent().getStringExtra("data");
        code = getIntent().getStringExtra("Code");
        // Missing extras become empty strings so the later equals calls cannot throw; pid gets no
        // default and is passed on as given.
        if (code==null) {
            code="";
        }
        if (dataId == null) {
            dataId="";
        }
        if (data == null) {
            data="";
        }
        initView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_cancel){
            finish();
        }else if (v.getId()==R.id.bt_confirm){
            // Only a completely empty field is rejected; text made of spaces is sent as it is.
            if (!et.getText().toString().equals("")){
                showProgressDialog("");
                List<DataBeanNoId> data=new LinkedList<>();
                // Without a Code extra the fixed code COM_I130 is used, so a caller passing "Code"
                // overrides it for this one entry.
                if (code.equals("")){
                    data.add(new DataBeanNoId(et.getText().toString(),"COM_I130",dataId));
                }else {
                    data.add(new DataBeanNoId(et.getText().toString(),code,dataId));
                }
                mPresenter.addOrUppdateData(pid,data);
            }else {
                showToastCross("请填写数据");
            }

        }
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        // Dismissed before the switch, so any success flag clears the progress dialog, but only
        // patient_addupdate_data closes the screen.
        dismissProgressDialog();
        switch (flag){
            case R.integer.patient_addupdate_data://修改成功
                finish();
                break;
        }
    }

    @Override
    public void getDataFailed(String msg) {
        dismissProgressDialog();
        showToastCross(msg);
    }

    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this,this);
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        et = (EditText) findViewById(R.id.et);
        btCancel = (Button) findViewById(R.id.bt_cancel);
        btCancel.setOnClickListener(this);
        btConfirm = (Button) findViewById(R.id.bt_confirm);
        btConfirm.setOnClickListener(this);
        // An empty initial value leaves the field as the layout defines it.
        if (!data.equals("")) {
            et.setText(data);
        }
    }
}
