/*
 * Uploads one typed value for a patient and hands the saved record's id back to the calling
 * screen. Tapping the top bar's right button builds a one-element JSON array and passes it with
 * pid to the presenter. The element holds an empty id, the EditText text and code COM_I025. On
 * success the activity returns the response id under "pid" with result code 1, hides the keyboard
 * and finishes; on failure it dismisses the progress dialog and shows a toast.
 */
package com.lanvaria.stemiapp751652.ui.mainpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.PidInfoResp;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;
import com.lanvaria.stemiapp751652.widget.TopBar;

public class PatientAssistAddActivity extends MvpActivity<PatientCreatePresenter> implements BaseView {
    private TopBar togBar;
    private EditText putaotang;
    private String pid="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assistcheck_activity);
        // This is null if the caller left out the "pid" extra, and it is sent to the presenter
        // as-is.
        pid = getIntent().getStringExtra("pid");
        putaotang = (EditText)findViewById(R.id.putaotang_edit);
        togBar = (TopBar)findViewById(R.id.togBar);
        togBar.setRightButtonClickListener(new TopBar.RightButtonClickListener() {
            @Override
            public void onRightButtonClick(View v) {
                //上传患者验血值
                showProgressDialog("");
                JsonArray array = new JsonArray();
                JsonObject upjson = new JsonObject();
                upjson.addProperty("id", "");
                // The raw text is sent unparsed, so an empty field sends an empty string.
                upjson.addProperty("value",putaotang.getText().toString());
                upjson.addProperty("code","COM_I025");
                array.add(upjson);
                mPresenter.addOrUppdateData(pid,array);
            }
        });
    }
    @Override
    public void getDataSuccess(int flag, Object data) {
        // Flag is ignored, so any success callback is treated as the upload's result.
        dismissProgressDialog();
        Intent i = new Intent();
        // The cast expects the presenter to return a PidInfoResp for this request.
        i.putExtra("pid", ((PidInfoResp) data).getId());
        setResult(1, i);
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active; any view's token in this
        // window works, so the top bar's is used.
        if(imm.isActive()){
            imm.hideSoftInputFromWindow(togBar.getApplicationWindowToken(), 0);
        }
        finish();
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
}
