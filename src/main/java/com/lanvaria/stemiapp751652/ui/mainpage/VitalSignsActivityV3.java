/*
 * Edits one batch of vital-sign values for a patient and saves it through PatientCreatePresenter.
 * At startup the screen asks for the indicator list of type "1" and binds it to the list adapter
 * when it arrives. If a batch number came in the intent, the stored values of that batch are then
 * loaded into ChangeService.ChangeMap, keyed by indicator code. The top bar's right button turns
 * the non-empty entries of that map into a JSON array and sends it with the batch number, patient
 * id and chosen time. A successful save returns the id from the reply to the caller and closes the
 * screen.
 */
package com.lanvaria.stemiapp751652.ui.mainpage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.adapter.VitalSignsAdpterV3;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.addVitalSigns;
import com.lanvaria.stemiapp751652.bean.queryDataByBatchNo;
import com.lanvaria.stemiapp751652.bean.queryDataIndiByType;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;
import com.lanvaria.stemiapp751652.widget.AndroidBug5497Workaround;
import com.lanvaria.stemiapp751652.widget.ChangeService;
import com.lanvaria.stemiapp751652.widget.TopBar;
import com.lanvaria.stemiapp751652.widget.datepicker.BottomDatePickerDialog;

import java.util.Calendar;

public class VitalSignsActivityV3 extends MvpActivity<PatientCreatePresenter> implements BaseView, View.OnClickListener {
    protected TopBar topBar;
    protected TextView VSTime;
    private RecyclerView vsdata;
    private BottomDatePickerDialog mPickerDialog;
    private VitalSignsAdpterV3 mAdpter;
    private String Time;
    private String pid;
    private String dataBatchNo;
    private String time;
    /**
     * Stored values of the batch being edited. It stays null for a new batch, so saved items then
     * carry no record id.
     */
    queryDataByBatchNo batchQueryResult;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.vital_signs_v3);
        AndroidBug5497Workaround.assistActivity(this);
        pid = getIntent().getStringExtra("pid");
        dataBatchNo = getIntent().getStringExtra("dataBatchNo");
        time = getIntent().getStringExtra("time");
        // An empty batch number marks a new batch, and replacing null keeps the equals check in
        // getDataSuccess from throwing.
        if (dataBatchNo == null){
            dataBatchNo = "";
        }
        initView();
        initData();
        // A time passed in the intent replaces the label text, so an edited batch keeps its
        // recorded time unless a new one is picked.
        if (time != null){
            VSTime.setText(time);
        }
    }

    private void initView() {
        // ChangeMap is reached through the class, so values left by an earlier screen would
        // otherwise be saved with this batch.
        ChangeService.ChangeMap.clear();
        topBar = (TopBar) findViewById(R.id.topBar);
        VSTime = (TextView) findViewById(R.id.VSTime);
        VSTime.setOnClickListener(this);
        vsdata = (RecyclerView) findViewById(R.id.vsdata);
        mAdpter = new VitalSignsAdpterV3();
        // 保存生命体征
        topBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JsonArray array = new JsonArray();
                    // One item per code in ChangeMap with a value. For an existing batch the stored
                    // record id with the same code is attached, so the server can match the item to
                    // that record.
                    for (String key : ChangeService.ChangeMap.keySet()) {
                        JsonObject Ojson = new JsonObject();
                        // Entries whose value is an empty string are dropped, so a cleared field
                        // is not sent.
                        if(!ChangeService.ChangeMap.get(key).equals("")) {
                            Ojson.addProperty("code", key);
                            Ojson.addProperty("value", ChangeService.ChangeMap.get(key));
                                if ( batchQueryResult!= null) {
                                for (int i = 0; i < batchQueryResult.getData().size(); i++) {
                                    if (key.equals(batchQueryResult.getData().get(i).getCode())) {
                                        Ojson.addProperty("id", batchQueryResult.getData().get(i).getId());
                                    }
                                }
                            }
                            array.add(Ojson);
                        }
                    }
                // A label still showing the prompt 请选择时间 counts as no time chosen, and the save
                // stops before any request. It also stops when no entry has a value.
                if (VSTime.getText().toString().equals("请选择时间")){
                    showToastCross("请填写时间");
                }else{
                    Time = VSTime.getText().toString();
                    if (array.size() == 0){
                        showToastCross("请填写数据");
                    }else{
                        mPresenter.addOrUpdateVS(dataBatchNo, pid, Time, array);
                    }
                }
            }
        });
    }

    private void initData() {
        mPresenter.queryDataIndiByType("1");
    }

    /**
     * Writes the picked date and time into the given label as year-month-day hour:minute:second.
     * The picker supplies five parts, and the seconds come from the current clock, padded to two
     * digits. With parts a, b, c, d, e and second 7, the label reads "a-b-c d:e:07".
     */
    private void showDatePickerDialog(final TextView piovt) {
        mPickerDialog = new BottomDatePickerDialog.Builder(this).setConfrimListener(new BottomDatePickerDialog.OnSelectDateListener() {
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
                sb.append(time[0]).append("-").append(time[1]).append("-").append(time[2]).append(" ").append(time[3]).append(":").append(time[4]).append(":").append(seaconde);
                piovt.setText(sb.toString());
            }
        }).create();
        mPickerDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.VSTime:
                showDatePickerDialog((TextView) view);
                break;

        }
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        // Results come back in a fixed order. The indicator list comes first, and only after it is
        // bound is the batch query sent, so its notifyDataSetChanged redraws rows that already
        // exist.
        switch (flag){
            case R.integer.queryDataIndiByType:
                queryDataIndiByType qbean = (queryDataIndiByType) data;
                mAdpter.setData(qbean.getData());
                LinearLayoutManager lm = new LinearLayoutManager(this);
                vsdata.setLayoutManager(lm);
                vsdata.setAdapter(mAdpter);
                if (!dataBatchNo.equals("")){
                    mPresenter.queryDataByBatchNo(dataBatchNo,pid);
                }
                break;
            case R.integer.VS:
                showToastRight("添加成功");
                addVitalSigns bean = (addVitalSigns) data;
                // The id in the save reply replaces pid and goes back to the caller as the "pid"
                // extra with RESULT_OK.
                pid = bean.getId();
                Intent intent =new Intent();
                intent.putExtra("pid",pid);
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.integer.queryDataByBatchNo:
                batchQueryResult = (queryDataByBatchNo) data;
                    // Clearing first makes the map hold exactly the stored batch, with one entry
                    // per code. A code listed twice keeps its last value.
                    ChangeService.ChangeMap.clear();
                    for (int qn = 0;qn<batchQueryResult.getData().size();qn++){
                        ChangeService.ChangeMap.put(batchQueryResult.getData().get(qn).getCode(),batchQueryResult.getData().get(qn).getValue());
                    }
                  mAdpter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void getDataFailed(String msg) {
        showToastCross(msg);
    }

    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this, this);
    }

}
