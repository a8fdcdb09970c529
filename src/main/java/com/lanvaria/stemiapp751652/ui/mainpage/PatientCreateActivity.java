/*
 * Entry form for a new case: start time, low and high blood pressure, heart rate, and links to
 * other screens. findView binds the views, checks xingeng_radio by default and sends every click
 * to onClick. Only the identity-info screen gets pId under "pid" (request 1001); the other screens
 * are opened with openActivity and just a class. That screen's result fills idcard_text as
 * name|age|gender. The call button collects the time, pressures and heart rate under codes D002 to
 * D005 into a JSON array, and the time itself is chosen through a bottom date picker.
 */
package com.lanvaria.stemiapp751652.ui.mainpage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;
import com.lanvaria.stemiapp751652.widget.datepicker.BottomDatePickerDialog;

import java.util.Calendar;

public class PatientCreateActivity extends MvpActivity<PatientCreatePresenter> implements BaseView, View.OnClickListener {
    private Button scan_button; // 身份证识别
    private TextView idcard_text; // 姓名：  性别：   年龄：
    private Button camera_record;
    private Button voice_record;
    private TextView select_time; //急救开始时间
    private EditText low;         //低压
    private EditText high;        //高压
    private EditText heart_rate;//心率
    private TextView assist_add; //辅助信息
    private TextView cuzhong_score;//卒中评分
    private RadioButton xingeng_radio;
    private Button call;
    /**
     * Nothing shown here assigns pId, so the "pid" passed on is always "".
     */
    private String pId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patient_create);
        findView();
    }

    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this, this);
    }

    private void findView() {
        scan_button = (Button) findViewById(R.id.scan_button);
        idcard_text = (TextView) findViewById(R.id.idcard_text);
        camera_record = (Button) findViewById(R.id.camera_record);
        voice_record = (Button) findViewById(R.id.voice_record);
        select_time = (TextView) findViewById(R.id.select_time);
        low = (EditText) findViewById(R.id.low_pressure);
        high = (EditText) findViewById(R.id.high_pressure);
        heart_rate = (EditText) findViewById(R.id.heart_rate);
        assist_add = (TextView) findViewById(R.id.assist_add);
        cuzhong_score = (TextView) findViewById(R.id.cuzhong_score);
        xingeng_radio = (RadioButton) findViewById(R.id.xingeng_radio);
        // The radio button is pre-checked so the form opens with that option selected.
        xingeng_radio.setChecked(true);
        call = (Button) findViewById(R.id.call_hostpital);
        call.setOnClickListener(this);
        scan_button.setOnClickListener(this);
        camera_record.setOnClickListener(this);
        voice_record.setOnClickListener(this);
        select_time.setOnClickListener(this);
        assist_add.setOnClickListener(this);
        cuzhong_score.setOnClickListener(this);
        idcard_text.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // A bundle is built on every click, but only the idcard_text branch attaches it to an
        // intent.
        Bundle bundle = new Bundle(); // 跳转传值
        bundle.putString("pid", pId);
        switch (v.getId()) {
            case R.id.idcard_text:
                Intent intent = new Intent(this, PatientCreateInfoActivity.class);
                intent.putExtras(bundle);
                // onActivityResult switches on the result code, not the request code, so the info
                // screen must finish with result code 1001 for its values to show.
                startActivityForResult(intent, 1001);
                break;
            case R.id.scan_button:
                // openActivity is called here with the class alone, so these screens receive no
                // pid from this one.
                openActivity(PatientIdCardCameraActivity.class);
                break;
            case R.id.camera_record:
                openActivity(PatientPictureAddActivity.class);
                break;
            case R.id.voice_record:
                openActivity(PatientRecordHistoryAcitvity.class);
                break;
            case R.id.select_time:
                // The cast is valid because select_time is a TextView, and the picker writes the
                // chosen time back into it.
                showDatePickerDialog((TextView) v);
                break;
            case R.id.cuzhong_score:
                openActivity(PatientCuZhongScoreActivity.class);
                break;
            case R.id.assist_add: //辅助
                openActivity(PatientAssistAddActivity.class);
                break;
            case R.id.call_hostpital: // 呼叫医院
                // Entries are added in order: start time D002, low D003, high D004, heart rate
                // D005. Each value is the raw field text, which is empty if the field is blank.
                JsonArray array = new JsonArray();
                JsonObject time = new JsonObject();
                time.addProperty("value", select_time.getText().toString());
                time.addProperty("code", "D002");
                array.add(time);
                //低压
                JsonObject lo = new JsonObject();
                lo.addProperty("value", low.getText().toString());
                lo.addProperty("code", "D003");
                array.add(lo);
                //高压
                JsonObject hig = new JsonObject();
                hig.addProperty("value", high.getText().toString());
                hig.addProperty("code", "D004");
                array.add(hig);

                //心率
                JsonObject heart = new JsonObject();
                heart.addProperty("value", heart_rate.getText().toString());
                heart.addProperty("code", "D005");
                array.add(heart);

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 1001:
                // The three extras are joined with "|": for example, name A, age 30 and gender M
                // give "A|30|M".
                String name = data.getStringExtra("name");
                String age = data.getStringExtra("age");
                String gender = data.getStringExtra("gender");
                // Once filled, the text turns black and gets 50 px of left padding in place of its
                // initial label text.
                idcard_text.setTextColor(getResources().getColor(R.color.black));
                idcard_text.setPadding(50, 0, 0, 0);
                idcard_text.setText(name + "|" + age + "|" + gender);
                break;
        }
    }

    @Override
    public void getDataSuccess(int flag, Object data) {

    }

    @Override
    public void getDataFailed(String msg) {

    }


    /**
     * The picker logic matches the score screen's, except that the dialog here is a local variable
     * and is not kept after it is shown.
     */
    private void showDatePickerDialog(final TextView piovt) {
        BottomDatePickerDialog mPickerDialog = new BottomDatePickerDialog.Builder(this)
                .setConfrimListener(new BottomDatePickerDialog.OnSelectDateListener() {
                    @Override
                    public void onSelectDate(DialogInterface dialog, String[] time) {
                        StringBuilder sb = new StringBuilder();
                        // Seconds come from the current clock and are padded to two digits, so 5
                        // gives "05".
                        int i = Calendar.getInstance().get(Calendar.SECOND);
                        String seaconde = "";
                        if (i > 9) {
                            seaconde = String.valueOf(i);
                        } else {
                            seaconde = "0" + String.valueOf(i);
                        }
                        // The result reads time[0]-time[1]-time[2] time[3]:time[4]:ss, and it is
                        // the text later sent under code D002.
                        sb.append(time[0]).append("-").append(time[1]).append("-").append(time[2])
                                .append(" ").append(time[3]).append(":").append(time[4]).append(":")
                                .append(seaconde);
                        piovt.setText(sb.toString());
                    }
                }).create();
        mPickerDialog.show();
    }
}
