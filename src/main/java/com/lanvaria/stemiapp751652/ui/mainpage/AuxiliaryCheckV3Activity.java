/*
 * Shows a list of auxiliary check items, lets the user pick a check time and enter values, and
 * submits them through PatientCreatePresenter. Entered values live in the static
 * ChangeService.ChangeMap, keyed by item code. This screen clears that map on start, refills it
 * from an existing batch when one is given, and reads it on save. Control runs from onCreate to a
 * request for the item list; its success callback installs the adapter and, only for a non-empty
 * dataBatchNo, requests that batch's saved values. A successful save returns the new id to the
 * caller with result code 3 and closes the screen.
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
import com.lanvaria.stemiapp751652.adapter.AuxiliaryCheckV3Adpter;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.addAssistCheck;
import com.lanvaria.stemiapp751652.bean.queryDataByBatchNo;
import com.lanvaria.stemiapp751652.bean.queryDataIndiByType;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;
import com.lanvaria.stemiapp751652.widget.AndroidBug5497Workaround;
import com.lanvaria.stemiapp751652.widget.ChangeService;
import com.lanvaria.stemiapp751652.widget.TopBar;
import com.lanvaria.stemiapp751652.widget.datepicker.BottomDatePickerDialog;

import java.util.Calendar;

/*
 *  辅助检查页面
 */

public class AuxiliaryCheckV3Activity extends MvpActivity<PatientCreatePresenter> implements BaseView,View.OnClickListener {
    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this,this);
    }

    protected  TopBar topBar;

    protected RecyclerView akdata;

    protected TextView AKTime;


    private AuxiliaryCheckV3Adpter mAdpter;
    private BottomDatePickerDialog mPickerDialog;
    /**
     * Saved values of the batch being edited. It stays null when no dataBatchNo was passed, and
     * then the save sends no ids.
     */
    queryDataByBatchNo QN;
    /**
     * Time holds the time text read at save, while time is the optional preset passed in the
     * intent.
     */
    private String Time;
    private String pid;
    private String time;
    private String dataBatchNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.auxiliary_check_activity_v3);
        AndroidBug5497Workaround.assistActivity(this);
        pid = getIntent().getStringExtra("pid");
        dataBatchNo = getIntent().getStringExtra("dataBatchNo");
        time = getIntent().getStringExtra("time");
        // A missing batch number becomes an empty string so the equals checks in getDataSuccess
        // never meet null; empty means a new record.
        if (dataBatchNo == null){
            dataBatchNo = "";
        }
        // Views and the adapter must exist before initData, since the reply to its request uses
        // mAdpter and akdata.
        initView();
        initData();
        // A passed time replaces the picker placeholder, so the save check accepts it without the
        // user choosing a time again.
        if (time != null){
            AKTime.setText(time);
        }


    }

    private void initView() {
        // Values left in the shared map from an earlier screen would otherwise be sent with this
        // save.
        ChangeService.ChangeMap.clear();
        mAdpter = new AuxiliaryCheckV3Adpter();
        topBar = (TopBar) findViewById(R.id.topBar);
        AKTime = (TextView) findViewById(R.id.AKTime);
        AKTime.setOnClickListener(this);

        akdata = (RecyclerView) findViewById(R.id.akdata);
        topBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JsonArray array = new JsonArray();
                // Every key adds one object. A key with a non-empty value gets code and value,
                // plus the id of the QN row with the same code, so the entry refers to that saved
                // row. A key whose value is empty adds an object with no properties.
                for (String key:ChangeService.ChangeMap.keySet()){
                    JsonObject Ojson = new JsonObject();
                    if (!ChangeService.ChangeMap.get(key).equals("")){
                            Ojson.addProperty("code",key);
                            Ojson.addProperty("value",ChangeService.ChangeMap.get(key));
                            if (QN != null){
                                for (int i = 0;i < QN.getData().size();i++){
                                    if (key.equals(QN.getData().get(i).getCode())){
                                        Ojson.addProperty("id",QN.getData().get(i).getId());
                                    }
                                }
                            }

                    }
                    array.add(Ojson);
                }
                // The time is checked before the data. The array is empty only when ChangeMap has
                // no keys at all.
                if (AKTime.getText().toString().equals("请选择时间")){
                    showToastCross("请填写时间");
                }else{
                    Time = AKTime.getText().toString();
                    if (array.size() == 0){
                        showToastCross("请填写数据");
                    }else{
                        mPresenter.addAssistCheck(dataBatchNo,pid,Time,array);
                    }
                }

            }
        });
    }

    private void initData() {
        mPresenter.queryDataIndiByType("2");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.AKTime:{
                showDatePickerDialog((TextView) view);
            }
            break;
        }
    }

    @Override
    public void getDataSuccess(int flag,Object data) {
        switch (flag){
            // The adapter is attached only once the item list arrives, and the batch values are
            // requested after that, so the rows are already in place when those values arrive.
            case R.integer.queryDataIndiByType:{
                queryDataIndiByType qbean = (queryDataIndiByType) data;
                mAdpter.setData(qbean.getData());
                LinearLayoutManager lm = new LinearLayoutManager(this);
                akdata.setLayoutManager(lm);
                akdata.setAdapter(mAdpter);
                if (!dataBatchNo.equals("")){
                    mPresenter.queryDataByBatchNo(dataBatchNo,pid);
                }

            }
            break;
            case R.integer.addAssistCheck:{
                showToastRight("添加成功");
                Intent i = new Intent();
                // The returned id goes back under the key pid with result code 3 for the calling
                // screen.
                i.putExtra("pid",((addAssistCheck) data).getId());
                setResult(3,i);

                finish();
            }

            break;
            case R.integer.queryDataByBatchNo:{
                 // Refilling the map gives the code-to-value pairs that the save loop reads. If a
                 // code appears twice, the later value overwrites the earlier one.
                 QN = (queryDataByBatchNo) data;
                 ChangeService.ChangeMap.clear();

                 for (int qn = 0;qn < QN.getData().size();qn++){
                     ChangeService.ChangeMap.put(QN.getData().get(qn).getCode(),QN.getData().get(qn).getValue());
                 }
                 mAdpter.notifyDataSetChanged();
            }
            break;
        }
    }

    @Override
    public void getDataFailed(String msg) {

    }

    private void showDatePickerDialog(final TextView piovt) {
        mPickerDialog = new BottomDatePickerDialog.Builder(this).setConfrimListener(new BottomDatePickerDialog.OnSelectDateListener() {
            @Override
            public void onSelectDate(DialogInterface dialog, String[] time) {
                StringBuilder sb = new StringBuilder();

                String seaconde;

                // Only the seconds come from the device clock, padded to two digits: second 7
                // gives 07 and 42 stays 42. The five picker parts time[0] to time[4] are joined as
                // a-b-c d:e followed by :ss.
                int i = Calendar.getInstance().get(Calendar.SECOND);

                if (i > 9){
                    seaconde = String.valueOf(i);
                }else {
                    seaconde = "0" + String.valueOf(i);
                }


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
        }).create();
        mPickerDialog.show();
    }

}
