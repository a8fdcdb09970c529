/*
 * Collects one set of vital-sign readings and a time for the "pid" patient and sends them through
 * the presenter. The time is picked in a bottom date picker and written into VSTime as "a-b-c
 * d:e". The top bar's right button gathers every non-empty field into a JSON array of {value,
 * code} objects and calls addOrUpdateVS. On success the activity returns RESULT_OK with the id
 * from the response as "pid" and finishes; on failure it shows a toast, with two exact server
 * messages replaced by local prompts.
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
import com.lanvaria.stemiapp751652.bean.addVitalSigns;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;
import com.lanvaria.stemiapp751652.widget.TopBar;
import com.lanvaria.stemiapp751652.widget.datepicker.BottomDatePickerDialog;

/**
 * 添加生命体征
 */
public class VitalSignsActivity extends MvpActivity<PatientCreatePresenter> implements BaseView, View.OnClickListener {

    private TopBar topBar;
    private TextView VSTime;
    private BottomDatePickerDialog mPickerDialog;
    /**
     * Copied from VSTime only at submit time, after the placeholder check.
     */
    private String Time;
    private  EditText shousuoya;
    private  EditText shuzhangya;
    private  EditText Xin_Lv;
    private  EditText rr;
    private  EditText sp02;
    private  EditText body_weight;
     /**
      * Comes from the intent and is sent with the request; on success it is replaced by the id
      * from the response before being returned.
      */
     private String   pid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // The layout must be set before initView looks up views.
       setContentView(R.layout.vital_signs_activity);
          pid=getIntent().getStringExtra("pid");
          initView();
    }

    public void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        VSTime = (TextView) findViewById(R.id.VSTime);
        shousuoya= (EditText) findViewById(R.id.shousuoya);
        shuzhangya= (EditText) findViewById(R.id.shuzhangya);
        Xin_Lv=(EditText) findViewById(R.id.Xin_Lv);
        rr=(EditText) findViewById(R.id.rr);
        sp02=(EditText) findViewById(R.id.sp02);
        body_weight=(EditText) findViewById(R.id.body_weight);
        // The payload is rebuilt from fresh objects on every tap, so repeated taps never collect
        // duplicate entries.
        topBar.setRightButtonClickListener(new TopBar.RightButtonClickListener() {
            @Override
            public void onRightButtonClick(View v) {
                JsonArray array= new JsonArray();
                JsonObject shousuoyajson =new JsonObject();
                JsonObject shuzhangyajson=new JsonObject();
                JsonObject Xin_Lvjson=new JsonObject();
                JsonObject rrjson=new JsonObject();
                JsonObject sp02json=new JsonObject();
                JsonObject body_weightjson=new JsonObject();
                // Each field is optional: empty text is skipped, and anything else is added as the
                // typed string together with its fixed code, in field order. For example, if only
                // the first field holds "120" and Xin_Lv holds "80", the array is
                // [{"value":"120","code":"COM_I008"},{"value":"80","code":"COM_I007"}].
                if(!shousuoya.getText().toString().equals(""))
                {
                    shousuoyajson.addProperty("value",shousuoya.getText().toString());
                    shousuoyajson.addProperty("code","COM_I008");
                    array.add(shousuoyajson);
                }
                if(!shuzhangya.getText().toString().equals(""))
                {
                    shuzhangyajson.addProperty("value",shuzhangya.getText().toString());
                    shuzhangyajson.addProperty("code","COM_I009");
                    array.add(shuzhangyajson);
                }
                if(!Xin_Lv.getText().toString().equals(""))
                {
                    Xin_Lvjson.addProperty("value",Xin_Lv.getText().toString());
                    Xin_Lvjson.addProperty("code","COM_I007");
                    array.add(Xin_Lvjson);
                }
                if(!rr.getText().toString().equals(""))
                {
                    rrjson.addProperty("value",rr.getText().toString());
                    rrjson.addProperty("code","COM_I093");
                    array.add(rrjson);
                }
                if(!sp02.getText().toString().equals(""))
                {
                    sp02json.addProperty("value",sp02.getText().toString());
                    sp02json.addProperty("code","COM_I094");
                    array.add(sp02json);
                }
                if(!body_weight.getText().toString().equals(""))
                {
                    body_weightjson.addProperty("value",body_weight.getText().toString());
                    body_weightjson.addProperty("code","COM_I095");
                    array.add(body_weightjson);
                }
                // Only this exact placeholder text counts as "no time picked"; any other text in
                // VSTime is sent as the time.
                if(VSTime.getText().toString().equals("请选择时间"))
                {
                    showToastCross("请填写时间");
                }else
                {
                    Time = VSTime.getText().toString();
                    if(array==null)
                    {
                        showToastCross("请填写数据");
                    }else
                    {
                        // The first argument is passed as an empty string, and pid, the time and
                        // the array follow.
                        mPresenter.addOrUpdateVS("", pid, Time, array);
                    }
                }

            }
        });
        VSTime.setOnClickListener(this);
    }


    /**
     * Builds a new dialog on every call and writes the result into the view it is given. The
     * listener reads time[0] to time[4] and joins them as time[0]-time[1]-time[2] time[3]:time[4].
     */
    private void showDatePickerDialog(final TextView piovt) {
        mPickerDialog = new BottomDatePickerDialog.Builder(this)
                .setConfrimListener(new BottomDatePickerDialog.OnSelectDateListener() {
                    @Override
                    public void onSelectDate(DialogInterface dialog, String[] time) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(time[0]).append("-").append(time[1]).append("-").append(time[2])
                                .append(" ").append(time[3]).append(":").append(time[4]);
                        piovt.setText(sb.toString());
                    }
                })
                .create();

        mPickerDialog.show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.VSTime:
                // Only VSTime has this activity as its click listener, so v is that TextView.
                showDatePickerDialog((TextView) v);
                break;
            default:
                break;
        }
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        switch (flag){
            case R.integer.VS:
                showToastRight("添加成功");
                addVitalSigns bean= (addVitalSigns) data;
                // The id from the response replaces pid before it is put into the result intent.
                pid = bean.getId();
                Intent intent=new Intent();
                intent.putExtra("pid",pid);
                setResult(RESULT_OK, intent);
                // The result is set before finish(), so the calling screen receives RESULT_OK with
                // the new "pid".
                finish();
                break;
        }

    }

    @Override
    public void getDataFailed(String msg) {
       // Two exact server messages are swapped for local prompts; any other message is shown
       // unchanged.
       if(msg.equals("time不能为空")){
           showToastCross("请选择时间");
       }
        else if(msg.equals("data不能为空")){
            showToastCross("请填写数据");
        }else{
            showToastCross(msg);
        }
    }

    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this, this);
    }
}
