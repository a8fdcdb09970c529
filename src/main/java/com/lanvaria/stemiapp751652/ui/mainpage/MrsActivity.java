/*
 * Records one MRS score from 0 to 5 and a scoring time for a patient, and saves them through
 * PatientCreatePresenter. Six tappable rows act as a single-choice group. reset_bg restyles every
 * row and keeps the chosen digit in resonList, and TFHave detects a tap on the row already chosen,
 * which clears the choice. The time field opens a bottom date picker whose result is written into
 * the field's text. The top bar's right button sends the choice and time, and a success callback
 * shows a toast and closes the screen.
 */
package com.lanvaria.stemiapp751652.ui.mainpage;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;
import com.lanvaria.stemiapp751652.widget.TopBar;
import com.lanvaria.stemiapp751652.widget.datepicker.BottomDatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MrsActivity extends MvpActivity<PatientCreatePresenter> implements BaseView,View.OnClickListener {

    protected TopBar topbar;
    protected RelativeLayout zero;
    protected TextView zeroText;
    protected RelativeLayout one;
    protected TextView oneText;
    protected RelativeLayout two;
    protected TextView twoText;
    protected RelativeLayout three;
    protected TextView threeText;
    protected RelativeLayout four;
    protected TextView fourText;
    protected RelativeLayout five;
    protected TextView fiveText;
    private TextView MrsTime;
    private BottomDatePickerDialog mPickerDialog;
    private Context mContext;
    /**
     * Holds at most one entry, the chosen score as a digit string from "0" to "5"; an empty list
     * means nothing is selected.
     */
    private List<String> resonList = new ArrayList<>();
    /**
     * Scoring time sent on save; it stays empty unless a time has been picked.
     */
    private String time = "";
    /**
     * Patient id from the intent extra "pid", passed unchanged to the save call.
     */
    private String pid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.mrs_activity);
        // Kept for the ContextCompat.getDrawable calls in reset_bg.
        mContext = this;
        pid = this.getIntent().getStringExtra("pid");
        initView();
    }

    private void initView() {
        MrsTime = (TextView) findViewById(R.id.MrsTime);
        MrsTime.setOnClickListener(this);
        topbar = (TopBar) findViewById(R.id.topbar);
        topbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the field still shows its placeholder prompt, no time was picked, so time
                // keeps its previous value, which starts empty.
                if (!MrsTime.getText().toString().equals("请选择评分时间")) {
                    time = MrsTime.getText().toString();
                }
                // Only the first entry is sent, wrapped as one object with the code COM_I118. With
                // nothing selected, the user gets a prompt and no request is made.
                if (resonList.size() != 0) {
                    JsonArray array = new JsonArray();
                    JsonObject MRSjson = new JsonObject();
                    MRSjson.addProperty("value", resonList.get(0));
                    MRSjson.addProperty("code", "COM_I118");
                    array.add(MRSjson);
                    mPresenter.addOrUpdateMRS(pid, time, array);
                } else {
                    showToastCross("请选择选项");
                }
            }
        });
        zeroText = (TextView) findViewById(R.id.zero_text);
        zero = (RelativeLayout) findViewById(R.id.zero);
        zero.setOnClickListener(this);
        oneText = (TextView) findViewById(R.id.one_text);
        one = (RelativeLayout) findViewById(R.id.one);
        one.setOnClickListener(this);
        twoText = (TextView) findViewById(R.id.two_text);
        two = (RelativeLayout) findViewById(R.id.two);
        two.setOnClickListener(this);
        threeText = (TextView) findViewById(R.id.three_text);
        three = (RelativeLayout) findViewById(R.id.three);
        three.setOnClickListener(this);
        fourText = (TextView) findViewById(R.id.four_text);
        four = (RelativeLayout) findViewById(R.id.four);
        four.setOnClickListener(this);
        fiveText = (TextView) findViewById(R.id.five_text);
        five = (RelativeLayout) findViewById(R.id.five);
        five.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.MrsTime:
                showDatePickerDialog(MrsTime);
                break;
            // Every score row goes through reset_bg, which decides between selecting and
            // deselecting.
            case R.id.zero:
                reset_bg(view);
                break;

        case R.id.one:
            reset_bg(view);
            break;
        case R.id.two:
            reset_bg(view);
            break;
        case R.id.three:
            reset_bg(view);
            break;
        case R.id.four:
            reset_bg(view);
            break;
        case R.id.five:
            reset_bg(view);
            break;
            default:
                break;
        }
    }
    private void reset_bg(View view) {
        // TFHave is true unless the tapped row is the one already selected. Example: with
        // resonList ["2"], tapping two gives false and the else branch clears the choice; tapping
        // three gives true and resonList becomes ["3"].
        if (TFHave(view)){
            // All six rows return to the shadow background and grey text first, so only the row
            // highlighted below stands out.
            zero.setBackground(ContextCompat.getDrawable(mContext,R.drawable.bg_shadow));
            zeroText.setTextColor(Color.parseColor("#404040"));
            one.setBackground(ContextCompat.getDrawable(mContext,R.drawable.bg_shadow));
            oneText.setTextColor(Color.parseColor("#404040"));
            two.setBackground(ContextCompat.getDrawable(mContext,R.drawable.bg_shadow));
            twoText.setTextColor(Color.parseColor("#404040"));
            three.setBackground(ContextCompat.getDrawable(mContext,R.drawable.bg_shadow));
            threeText.setTextColor(Color.parseColor("#404040"));
            four.setBackground(ContextCompat.getDrawable(mContext,R.drawable.bg_shadow));
            fourText.setTextColor(Color.parseColor("#404040"));
            five.setBackground(ContextCompat.getDrawable(mContext,R.drawable.bg_shadow));
            fiveText.setTextColor(Color.parseColor("#404040"));
            // The tapped row gets a solid orange background in place of its shadow drawable.
            view.setBackgroundColor(Color.parseColor("#FB9253"));
            String viewname = ViewName(view);
            // Clearing before adding keeps resonList to a single entry.
            resonList.clear();
            resonList.add(viewname);
            // Only the chosen row's label turns white, to contrast with the orange background.
            switch (view.getId()) {
                case R.id.zero:
                    zeroText.setTextColor(Color.parseColor("#FFFFFF"));
                    break;
                case R.id.one:
                    oneText.setTextColor(Color.parseColor("#FFFFFF"));
                    break;
                case R.id.two:
                    twoText.setTextColor(Color.parseColor("#FFFFFF"));
                    break;
                case R.id.three:
                    threeText.setTextColor(Color.parseColor("#FFFFFF"));
                    break;
                case R.id.four:
                    fourText.setTextColor(Color.parseColor("#FFFFFF"));
                    break;
                case R.id.five:
                    fiveText.setTextColor(Color.parseColor("#FFFFFF"));
                    break;
                default:
                    break;
            }
        }
        else {
            zero.setBackground(ContextCompat.getDrawable(mContext,R.drawable.bg_shadow));
            zeroText.setTextColor(Color.parseColor("#404040"));
            one.setBackground(ContextCompat.getDrawable(mContext,R.drawable.bg_shadow));
            oneText.setTextColor(Color.parseColor("#404040"));
            two.setBackground(ContextCompat.getDrawable(mContext,R.drawable.bg_shadow));
            twoText.setTextColor(Color.parseColor("#404040"));
            three.setBackground(ContextCompat.getDrawable(mContext,R.drawable.bg_shadow));
            threeText.setTextColor(Color.parseColor("#404040"));
            four.setBackground(ContextCompat.getDrawable(mContext,R.drawable.bg_shadow));
            fourText.setTextColor(Color.parseColor("#404040"));
            five.setBackground(ContextCompat.getDrawable(mContext,R.drawable.bg_shadow));
            fiveText.setTextColor(Color.parseColor("#404040"));
            // This is the deselect path: all rows are restyled and the list is emptied, so a later
            // save prompts for a choice.
            resonList.clear();
        }
    }

    private boolean TFHave(View view) {
        // Defaults to true, so an empty list or an id outside the six rows is treated as a new
        // selection.
        boolean have = true;
        if (resonList.size() != 0) {
            // Each row id is compared with the same digit that ViewName gives it; the two switches
            // must stay in step for a second tap to deselect.
            switch (view.getId()) {
                case R.id.zero:
                    if (resonList.get(0).equals("0")) {
                        have = false;
                    }
                    break;
                case R.id.one:
                    if (resonList.get(0).equals("1")) {
                        have = false;
                    }
                    break;
                case R.id.two:
                    if (resonList.get(0).equals("2")) {
                        have = false;
                    }
                    break;
                case R.id.three:
                    if (resonList.get(0).equals("3")) {
                        have = false;
                    }
                    break;
                case R.id.four:
                    if (resonList.get(0).equals("4")) {
                        have = false;
                    }
                    break;
                case R.id.five:
                    if (resonList.get(0).equals("5")) {
                        have = false;
                    }
                    break;
                default:
                    break;
            }
        }
        return have;
    }

    private String ViewName(View view) {
        // Maps a row to its score digit; any other id yields an empty string.
        String viewname = "";
        switch (view.getId()) {
            case R.id.zero:
                viewname = "0";
                break;
            case R.id.one:
                viewname = "1";
                break;
            case R.id.two:
                viewname = "2";
                break;
            case R.id.three:
                viewname = "3";
                break;
            case R.id.four:
                viewname = "4";
                break;
            case R.id.five:
                viewname = "5";
                break;
            default:
                break;
        }
        return viewname;
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        switch (flag){
            // Only the MRS save result is handled; it confirms with a toast and closes the screen.
            case R.integer.MRS:
                showToastRight("保存成功");
                finish();
                break;
        }

    }

    @Override
    public void getDataFailed(String msg) {

    }

    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this, this);
    }

    //显示选择时间的dialog
    private void showDatePickerDialog(final TextView piovt) {
        // A new picker is built on each tap; its confirm listener writes the chosen value into the
        // given TextView.
        mPickerDialog = new BottomDatePickerDialog.Builder(this).setConfrimListener(new BottomDatePickerDialog.OnSelectDateListener() {
            @Override
            public void onSelectDate(DialogInterface dialog, String[] time) {
                StringBuilder sb = new StringBuilder();
                String seaconde;
                // The picker supplies no seconds, so the current clock second is used, padded to
                // two digits: 7 gives "07", while 42 stays "42".
                int i = Calendar.getInstance().get(Calendar.SECOND);
                if (i>9){
                    seaconde = String.valueOf(i);
                }else {
                    seaconde = "0"+String.valueOf(i);
                }
                // Parts 0 to 4 are joined as "p0-p1-p2 p3:p4:ss", the text that the save button
                // later reads back from the field.
                sb.append(time[0]).append("-").append(time[1]).append("-").append(time[2])
                        .append(" ").append(time[3]).append(":").append(time[4]).append(":").append(seaconde);
                piovt.setText(sb.toString());
            }
        }).create();
        mPickerDialog.show();
    }
}
