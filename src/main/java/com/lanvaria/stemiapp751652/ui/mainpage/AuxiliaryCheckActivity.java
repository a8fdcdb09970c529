/*
 * Collects up to seven text values and a check time for one patient, then submits them through the
 * presenter. Tapping the time view opens a bottom date picker, which writes a formatted timestamp
 * into that view. The top bar's right button packs each non-empty field into a JSON object with
 * its own code. It calls addAssistCheck only when a time was picked and at least one value is
 * present. A successful save returns result code 3 with the new id and finishes, and two known
 * server error messages are replaced with local prompts.
 */
package com.lanvaria.stemiapp751652.ui.mainpage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.addAssistCheck;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;
import com.lanvaria.stemiapp751652.widget.TopBar;
import com.lanvaria.stemiapp751652.widget.datepicker.BottomDatePickerDialog;

import java.util.Calendar;

public class AuxiliaryCheckActivity extends MvpActivity<PatientCreatePresenter> implements BaseView, View.OnClickListener {
    private TopBar topBar;
    private TextView ACTime;
    /**
     * Built anew on each tap of the time view; the field only keeps the most recent dialog.
     */
    private BottomDatePickerDialog mPickerDialog;
    private EditText putaotang, HGB, RuTang, PLT, INR, APTT, CREA;
    /**
     * Filled from ACTime only at submit time, after the placeholder check passes.
     */
    private String Time;
    private String pid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auxiliary_check_activity);
        pid = getIntent().getStringExtra("pid");
        initView();
    }

    private void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        ACTime = (TextView) findViewById(R.id.ACTime);
        putaotang = (EditText) findViewById(R.id.putaotang);
        HGB = (EditText) findViewById(R.id.HGB);
        RuTang = (EditText) findViewById(R.id.RuTang);
        PLT = (EditText) findViewById(R.id.PLT);
        INR = (EditText) findViewById(R.id.INR);
        APTT = (EditText) findViewById(R.id.APTT);
        CREA = (EditText) findViewById(R.id.CREA);
        topBar.setRightButtonClickListener(new TopBar.RightButtonClickListener() {
            @Override
            public void onRightButtonClick(View v) {
                // Each field becomes one value-and-code object only when its text is non-empty.
                // Whitespace counts as content, since only the empty string is skipped. For
                // example, filling only HGB and PLT yields a two-element array with codes COM_I097
                // and COM_I099.
                JsonArray array = new JsonArray();
                JsonObject putaotangjson = new JsonObject();
                JsonObject HGBjson = new JsonObject();
                JsonObject RuTangjson = new JsonObject();
                JsonObject PLTjson = new JsonObject();
                JsonObject INRjson = new JsonObject();
                JsonObject APTTjson = new JsonObject();
                JsonObject CREAjson = new JsonObject();
                //数据组装
                if (!putaotang.getText().toString().equals("")) {
                    putaotangjson.addProperty("value", putaotang.getText().toString());
                    putaotangjson.addProperty("code", "COM_I025");
                    array.add(putaotangjson);
                }
                if (!HGB.getText().toString().equals("")) {
                    HGBjson.addProperty("value", HGB.getText().toString());
                    HGBjson.addProperty("code", "COM_I097");
                    array.add(HGBjson);
                }
                if (!RuTang.getText().toString().equals("")) {
                    RuTangjson.addProperty("value", RuTang.getText().toString());
                    RuTangjson.addProperty("code", "COM_I098");
                    array.add(RuTangjson);
                }
                if (!PLT.getText().toString().equals("")) {
                    PLTjson.addProperty("value", PLT.getText().toString());
                    PLTjson.addProperty("code", "COM_I099");
                    array.add(PLTjson);
                }
                if (!INR.getText().toString().equals("")) {
                    INRjson.addProperty("value", INR.getText().toString());
                    INRjson.addProperty("code", "COM_I100");
                    array.add(INRjson);
                }
                if (!APTT.getText().toString().equals("")) {
                    APTTjson.addProperty("value", APTT.getText().toString());
                    APTTjson.addProperty("code", "COM_I101");
                    array.add(APTTjson);
                }
                if (!CREA.getText().toString().equals("")) {
                    CREAjson.addProperty("value", CREA.getText().toString());
                    CREAjson.addProperty("code", "COM_I102");
                    array.add(CREAjson);
                }
                // An unset time is detected by the placeholder text still in ACTime, so this
                // string must match the view's initial text exactly. The time check runs before
                // the empty-data check, so with neither filled only the time prompt appears.
                if (ACTime.getText().toString().equals("请选择时间")) {
                    showToastCross("请填写时间");
                } else {
                    Time = ACTime.getText().toString();
                    if (array.size() == 0) {
                        showToastCross("请填写数据");
                    } else {
                        // The first argument is an empty string; the presenter gets the patient
                        // pid, the picked time and only the filled values.
                        mPresenter.addAssistCheck("", pid, Time, array);
                    }
                }
            }
        });
        ACTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ACTime:
                showDatePickerDialog((TextView) view);
                break;
        }
    }

    /**
     * Writes the chosen date and time into the given view as year-month-day hour:minute:second.
     */
    private void showDatePickerDialog(final TextView target) {
        mPickerDialog = new BottomDatePickerDialog.Builder(this)
                .setConfrimListener(new BottomDatePickerDialog.OnSelectDateListener() {
                    @Override
                    public void onSelectDate(DialogInterface dialog, String[] time) {
                        StringBuilder sb = new StringBuilder();
                        // The picker supplies no seconds, so the current clock second is used,
                        // padded to two digits: 7 becomes "07", and 42 stays "42".
                        int second = Calendar.getInstance().get(Calendar.SECOND);
                        String seaconde;
                        if (second > 9) {
                            seaconde = String.valueOf(second);
                        } else {
                            seaconde = "0" + String.valueOf(second);
                        }
                        // time must hold at least five elements, read in order as year, month,
                        // day, hour and minute. They are joined as given, with no padding added
                        // here.
                        sb.append(time[0]).append("-")
                                .append(time[1]).append("-")
                                .append(time[2]).append(" ")
                                .append(time[3]).append(":")
                                .append(time[4]).append(":")
                                .append(seaconde);
                        target.setText(sb.toString());
                    }
                }).create();
        mPickerDialog.show();
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        switch (flag) {
            // Only the addAssistCheck reply is handled. The id from the response goes back to the
            // caller with result code 3 before the screen closes.
            case R.integer.addAssistCheck:
                showToastRight("添加成功");
                Intent i = new Intent();
                i.putExtra("pid", ((addAssistCheck) data).getId());
                setResult(3, i);
                finish();
                break;
        }
    }

    @Override
    public void getDataFailed(String msg) {
        // The two server messages about an empty time or empty data are replaced by the same
        // prompts the local checks show; any other message is shown unchanged.
        if (msg.equals("time不能为空")) {
            showToastCross("请选择时间");
        } else if (msg.equals("data不能为空")) {
            showToastCross("请填写数据");
        } else {
            showToastCross(msg);
        }

    }

    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this, this);
    }
}
