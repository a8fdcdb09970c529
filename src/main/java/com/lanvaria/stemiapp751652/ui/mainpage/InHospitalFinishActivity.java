/*
 * Ends emergency care for the patient named by the "pid" extra by choosing one of five reason
 * buttons and submitting it. The buttons form a single-choice toggle. onClick passes each tap to
 * reset_bg, which asks TFHave whether the tapped button differs from the current choice and
 * repaints all five to their default look. It then either highlights the tapped button and stores
 * its ViewName code in resonList, or leaves everything cleared. Submitting sends the stored code
 * to completeV3, and the success flag returned through getDataSuccess closes the screen.
 */
package com.lanvaria.stemiapp751652.ui.mainpage;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;

import java.util.ArrayList;
import java.util.List;

public class InHospitalFinishActivity extends MvpActivity<PatientCreatePresenter> implements BaseView, View.OnClickListener {
    /**
     * Used by reset_bg to load the shadow drawable for every button.
     */
    private Context mContext;
    private String pid;
    /*
     *
     * 在关注 模式
     * */
    private RelativeLayout zaiguanzhu;
    /**
     * Each reason button is a RelativeLayout with its own icon and label, all repainted together
     * by reset_bg.
     */
    private ImageView zgz_icon;
    private TextView zgz_text;
    private RelativeLayout FamilyMembersRefusal;
    private ImageView FMR_icon;
    private TextView FMR_text;
    private RelativeLayout RongShuanJinJi;
    private ImageView rsjj_icon;
    private TextView rsjj_text;
    private RelativeLayout urgent;
    private ImageView urgent_icon;
    private TextView urgent_text;
    private RelativeLayout Dead;
    private ImageView dead_icon;
    private TextView dead_text;
    private RelativeLayout finish_commit;
    /**
     * Holds the selected reason code; reset_bg keeps it at zero or one element, so get(0) is
     * always the current choice.
     */
    private List<String> resonList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.in_hospital_finish);
        mContext = this;
        // Sent unchanged to completeV3 as the patient to close.
        pid = getIntent().getStringExtra("pid");
        initView();
    }

    private void initView() {
        zaiguanzhu = (RelativeLayout) findViewById(R.id.zaiguanzhu);
        zgz_icon = (ImageView) findViewById(R.id.zgz_icon);
        zgz_text = (TextView) findViewById(R.id.zgz_text);
        FamilyMembersRefusal = (RelativeLayout) findViewById(R.id.FamilyMembersRefusal);
        FMR_icon = (ImageView) findViewById(R.id.FMR_icon);
        FMR_text = (TextView) findViewById(R.id.FMR_text);
        RongShuanJinJi = (RelativeLayout) findViewById(R.id.RongShuanJinJi);
        rsjj_icon = (ImageView) findViewById(R.id.rsjj_icon);
        rsjj_text = (TextView) findViewById(R.id.rsjj_text);
        urgent = (RelativeLayout) findViewById(R.id.urgent);
        urgent_icon = (ImageView) findViewById(R.id.urgent_icon);
        urgent_text = (TextView) findViewById(R.id.urgent_text);
        Dead = (RelativeLayout) findViewById(R.id.Dead);
        dead_icon = (ImageView) findViewById(R.id.dead_icon);
        dead_text = (TextView) findViewById(R.id.dead_text);
        finish_commit = (RelativeLayout) findViewById(R.id.finish_commit);
        finish_commit.setOnClickListener(this);
        /*
        *
        * 在关注 模式
        * */
        zaiguanzhu.setOnClickListener(this);
        FamilyMembersRefusal.setOnClickListener(this);
        RongShuanJinJi.setOnClickListener(this);
        urgent.setOnClickListener(this);
        Dead.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish_commit://结束急救
                // A reason must be selected first; with none, a toast asks for one.
                if (resonList.isEmpty()) {
                    showToastCross("请选择原因");
                    break;
                }
                // The payload is a one-element array: {"value": selected code, "code":
                // "COM_I103"}.
                JsonArray array = new JsonArray();
                JsonObject datajson = new JsonObject();
                datajson.addProperty("value", resonList.get(0));
                datajson.addProperty("code", "COM_I103");
                array.add(datajson);
                // The outcome arrives as complete_success in getDataSuccess or as a message in
                // getDataFailed.
                mPresenter.completeV3(pid,array);
                break;
            // All five reason buttons go through reset_bg, which decides between selecting and
            // deselecting.
            case R.id.zaiguanzhu://原因？填充+改颜色
                reset_bg(v);
                break;
            case R.id.FamilyMembersRefusal://原因？填充+改颜色
                reset_bg(v);
                break;
            case R.id.RongShuanJinJi://原因？填充+改颜色
                reset_bg(v);
                break;
            case R.id.urgent://原因？填充+改颜色
                reset_bg(v);
                break;
            case R.id.Dead://原因？填充+改颜色
                reset_bg(v);
                break;
        }
    }

    /**
     * Toggles the choice: with nothing stored, tapping Dead stores "F03" and highlights it;
     * tapping Dead again clears the list and every highlight; tapping urgent while "F03" is stored
     * switches the choice to "BC03".
     */
    private void reset_bg(View v) {
        if (TFHave(v)) {
            // Every button is restored first so that only the tapped one can end up highlighted.
            zaiguanzhu.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_shadow));
            zgz_text.setTextColor(Color.parseColor("#404040"));
            zgz_icon.setImageResource(R.drawable.zaiguanzhu);
            FamilyMembersRefusal.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_shadow));
            FMR_text.setTextColor(Color.parseColor("#404040"));
            FMR_icon.setImageResource(R.drawable.family_members);
            RongShuanJinJi.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_shadow));
            rsjj_text.setTextColor(Color.parseColor("#404040"));
            rsjj_icon.setImageResource(R.drawable.thrombolysis_contraindication);
            urgent.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_shadow));
            urgent_text.setTextColor(Color.parseColor("#404040"));
            urgent_icon.setImageResource(R.drawable.urgent);
            Dead.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_shadow));
            dead_text.setTextColor(Color.parseColor("#404040"));
            dead_icon.setImageResource(R.drawable.dead);
            // The orange color replaces the shadow drawable on the tapped button only.
            v.setBackgroundColor(Color.parseColor("#FB9253"));
            String viewname = ViewName(v);
            // Cleared before adding so the list never holds more than one code.
            resonList.clear();
            resonList.add(viewname);
            // White text and a white icon mark the chosen button on top of its orange background.
            switch (v.getId()) {
                case R.id.zaiguanzhu:
                    zgz_text.setTextColor(Color.parseColor("#FFFFFF"));
                    zgz_icon.setImageResource(R.drawable.zaiguanzhu_white);
                    break;
                case R.id.FamilyMembersRefusal:
                    FMR_text.setTextColor(Color.parseColor("#FFFFFF"));
                    FMR_icon.setImageResource(R.drawable.family_member_white);
                    break;
                case R.id.RongShuanJinJi:
                    rsjj_text.setTextColor(Color.parseColor("#FFFFFF"));
                    rsjj_icon.setImageResource(R.drawable.thrombolysis_contraindication_white);
                    break;
                case R.id.urgent:
                    urgent_text.setTextColor(Color.parseColor("#FFFFFF"));
                    urgent_icon.setImageResource(R.drawable.urgent_white);
                    break;
                case R.id.Dead:
                    dead_text.setTextColor(Color.parseColor("#FFFFFF"));
                    dead_icon.setImageResource(R.drawable.dead_white);
                    break;
            }
        } else {
            // Deselect path: the same restore as above, after which no reason is chosen.
            zaiguanzhu.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_shadow));
            zgz_text.setTextColor(Color.parseColor("#404040"));
            zgz_icon.setImageResource(R.drawable.zaiguanzhu);
            FamilyMembersRefusal.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_shadow));
            FMR_text.setTextColor(Color.parseColor("#404040"));
            FMR_icon.setImageResource(R.drawable.family_members);
            RongShuanJinJi.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_shadow));
            rsjj_text.setTextColor(Color.parseColor("#404040"));
            rsjj_icon.setImageResource(R.drawable.thrombolysis_contraindication);
            urgent.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_shadow));
            urgent_text.setTextColor(Color.parseColor("#404040"));
            urgent_icon.setImageResource(R.drawable.urgent);
            Dead.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_shadow));
            dead_text.setTextColor(Color.parseColor("#404040"));
            dead_icon.setImageResource(R.drawable.dead);
            resonList.clear();
        }

    }

    /**
     * Returns false only when the tapped button's code equals the stored choice; an empty list or
     * a different button returns true.
     */
    private boolean TFHave(View v) {
        boolean have = true;
        if (resonList.size() != 0) {
            switch (v.getId()) {
                case R.id.zaiguanzhu:
                    if (resonList.get(0).equals("F01"))//关注
                        have = false;
                    break;
                case R.id.FamilyMembersRefusal://病人及家属主动放弃
                    if (resonList.get(0).equals("BC01"))
                        have = false;
                    break;
                case R.id.RongShuanJinJi://再灌注治疗禁忌
                    if (resonList.get(0).equals("BC02"))
                        have = false;
                    break;
                case R.id.urgent://危重、及时救治/转诊
                    if (resonList.get(0).equals("BC03"))
                        have = false;
                    break;
                case R.id.Dead:
                    if (resonList.get(0).equals("F03"))//死亡
                        have = false;
            }
        }
        return have;
    }

    /**
     * Maps each reason button's id to the code that is stored and later submitted; an id outside
     * the five gives an empty string.
     */
    private String ViewName(View v) {
        String viewname = "";
        switch (v.getId()) {
            case R.id.zaiguanzhu:
                viewname = "F01";
                break;
            case R.id.FamilyMembersRefusal:
                viewname = "BC01";
                break;
            case R.id.RongShuanJinJi:
                viewname = "BC02";
                break;
            case R.id.urgent:
                viewname = "BC03";
                break;
            case R.id.Dead:
                viewname = "F03";
                break;
        }
        return viewname;
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        switch (flag) {
            // Only the completion flag is handled; any other flag is ignored.
            case R.integer.complete_success:
                showToastRight("结束急救");
                finish();
                break;
        }
    }

    @Override
    public void getDataFailed(String msg) {
        // No progress dialog is open on this screen, so a failure only shows the message and the
        // current choice stays for another try.
        showToastCross(msg);
    }

    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this, this);
    }
}
