package com.lanvaria.stemiapp751652.ui.mainpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.InfoBasicReq;
import com.lanvaria.stemiapp751652.bean.PidInfoResp;
import com.lanvaria.stemiapp751652.bean.QueryDataResp;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;
import com.lanvaria.stemiapp751652.widget.TopBar;

import java.util.ArrayList;
import java.util.List;

public class PatientRecordHistoryAcitvity extends MvpActivity<PatientCreatePresenter> implements BaseView {
    private String pid;
    private EditText history;
    private TopBar topbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recordhistory_acitvity);
        pid = getIntent().getStringExtra("pid");

        history = (EditText)findViewById(R.id.history_edit);
        topbar = (TopBar)findViewById(R.id.topbar);

        topbar.setRightButtonClickListener(new TopBar.RightButtonClickListener() {
            @Override
            public void onRightButtonClick(View view) {
                JsonArray array = new JsonArray();
                JsonObject upjson ;
                upjson = new JsonObject();
                // An empty id is sent with every save; the code field names which value is
                // written.
                upjson.addProperty("id","");
                upjson.addProperty("value",history.getText().toString());
                // Must match the code queried in onCreate, or the saved text would not be read
                // back into the box.
                upjson.addProperty("code","COM_I039");
                array.add(upjson);
                mPresenter.addOrUppdateData(pid,array);
            }
        });


        List<InfoBasicReq> list = new ArrayList<>();
        list.add(new InfoBasicReq("COM_I039"));
        // The query answers asynchronously through getDataSuccess with the queryData flag.
        mPresenter.queryData(pid,list);
    }

    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this,this);
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        switch (flag){
            case R.integer.queryData:
                QueryDataResp dataResp = (QueryDataResp)data;
                // When the server holds no value, the box stays empty; with several entries only
                // the first is shown.
                if (dataResp.getData().size()>0){
                    history.setText(dataResp.getData().get(0).getValue());
                }
                break;
            case R.integer.patient_addupdate_data:
                PidInfoResp resp = (PidInfoResp)data;
                // The server's id replaces pid and is returned, so a caller that began without a
                // record learns its new id.
                pid = resp.getId();
                Intent intent = new Intent();
                intent.putExtra("pid",pid);
                setResult(Activity.RESULT_OK,intent);
                finish();
                break;
        }
    }

    @Override
    public void getDataFailed(String msg) {

    }
}
