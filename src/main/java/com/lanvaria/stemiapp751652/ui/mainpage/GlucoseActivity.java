/*
 * Dialog-style screen for entering one blood glucose value for a patient. The field is prefilled
 * from the "data" extra. Confirm sends the text with domain COM_I190 and the existing record id
 * through addOrUppdateData. The reply closes the screen on success and leaves it open on failure.
 */
package com.lanvaria.stemiapp751652.ui.mainpage;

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

/**
 * 血糖填写弹窗
 */
public class GlucoseActivity extends MvpActivity<PatientCreatePresenter> implements
        BaseView, View.OnClickListener {
    protected TextView tvTitle;


    private String pid;
    private String GlucoseId;
    private String data;

    protected EditText et;

    protected Button btCancel;

    protected Button btConfirm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.glucose_dialog);
        pid = getIntent().getStringExtra("pid");
        GlucoseId = getIntent().getStringExtra("GlucoseId");
        data = getIntent().getStringExtra("data");
        // Missing extras become "", so initView can call equals on data and the record id passed
        // on is never null.
        if (GlucoseId == null) {
            GlucoseId = "";
        }
        if (data == null) {
            data = "";
        }
        initView();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_cancel) {
            finish();
        } else if (v.getId() == R.id.bt_confirm) {
            // Only an exactly empty field is rejected; whitespace such as "  " passes and is sent
            // as it is.
            if (!et.getText().toString().equals("")) {
                showProgressDialog("");
                // This local list shadows the field data, which still holds the prefill text.
                List<DataBeanNoId> data = new LinkedList<>();
                data.add(new DataBeanNoId(et.getText().toString(), "COM_I190", GlucoseId));
                mPresenter.addOrUppdateData(pid, data);
            } else {
                showToastCross("请填写数据");
            }
        }
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        dismissProgressDialog();
        switch (flag) {
            case R.integer.patient_addupdate_data:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void getDataFailed(String msg) {
        // The dialog stays open with the typed value, so the user can confirm again.
        dismissProgressDialog();
    }

    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this, this);
    }

    private void initView() {

        tvTitle = (TextView) findViewById(R.id.tv_title);

        et = (EditText) findViewById(R.id.et);


        btCancel = (Button) findViewById(R.id.bt_cancel);
        btCancel.setOnClickListener(this);
        btConfirm = (Button) findViewById(R.id.bt_confirm);
        btConfirm.setOnClickListener(this);
        // The field is filled only when a non-empty value was passed; otherwise it keeps its
        // layout state.
        if (!data.equals("")) {
            et.setText(data);
        }
    }

}
