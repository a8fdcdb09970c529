/*
 * Shows an alert screen for a pushed emergency event and plays a looping sound until the user
 * leaves it. onCreate reads the PushPatientBean and the title from the intent, starts the sound
 * through play, then fills the disease label, the patient line and the event name. Each of the
 * three exits (the close icon, a tap on the event name and the back key) stops and releases the
 * shared player before finishing. A tap on the event name also opens PushRouterActivity for that
 * patient. The presenter callbacks are empty.
 */
package com.lanvaria.stemiapp751652.ui.mainpage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.PushPatientBean;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;
import com.lanvaria.stemiapp751652.ui.creattemp.PushRouterActivity;

import java.io.IOException;

/**
 * 急救事件通知弹窗
 */
public class EventNotifyActivity extends MvpActivity<PatientCreatePresenter>
        implements View.OnClickListener, BaseView {

    protected ImageView dismissIco;
    protected TextView notifyTitle;
    protected TextView eventName;

    protected TextView DiseasesText;

    protected TextView patientInfo;
    private PushPatientBean patientBean;
    private String tltles;
    /**
     * This field is static, so each play() call releases and replaces it. stop/release in any
     * instance act on the most recently created player, and leave the field null.
     */
    public static MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.event_dialog);
        patientBean = (PushPatientBean) getIntent().getSerializableExtra("PatientBean");
        tltles= getIntent().getStringExtra("title");
        play(this);
        initView();
    }

    /**
     * onCreate calls play before this method, so the sound starts before the texts are set.
     */
    private void initView() {
        dismissIco = (ImageView) findViewById(R.id.dismiss_ico);
        dismissIco.setOnClickListener(this);
        eventName = (TextView) findViewById(R.id.event_name);
        eventName.setOnClickListener(this);
        DiseasesText = (TextView) findViewById(R.id.DiseasesText);
        patientInfo = (TextView) findViewById(R.id.patient_info);
        // "D001" shows "胸痛患者"; every other code shows "卒中患者".
        if (patientBean.getDiseaseCode().equals("D001")) {
            DiseasesText.setText("胸痛患者");

        }else {
            DiseasesText.setText("卒中患者");
        }
        // Base patient line as name|gender|age; drill mode below may replace it.
        patientInfo.setText(patientBean.getPatientName()+"|"+patientBean.getGender()+"|"+patientBean.getAge());

        eventName.setText(patientBean.getEventName());
        // Drill mode 1 marks the line with "(演练)" in colour #FB9253. With a non-empty name, the
        // marker goes after the name: name "A", gender "M" and age 30 give "A(演练)|M|30", and the
        // span covers indices 1 to 5, since the marker is four characters. With a null or empty
        // name, the marker is put before the existing text and spans 0 to 4.
        if (patientBean.getDrillModel()==1){
            if(patientBean.getPatientName()!=null) {
                if (!TextUtils.isEmpty(patientBean.getPatientName())) {

                    StringBuilder  sbBasic  = new StringBuilder();
                    sbBasic.append(patientBean.getPatientName()).append("(演练)")
                            .append("|").append(patientBean.getGender()).append("|").append(patientBean.getAge());
                    String str = sbBasic.toString();
                    int fstart = str.indexOf("(演练)");
                    int fend = fstart + "(演练)".length();
                    SpannableStringBuilder style = new SpannableStringBuilder(str);
                    // SPAN_EXCLUSIVE_INCLUSIVE also colours any text later inserted at the span's
                    // end.
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#FB9253")), fstart, fend, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    patientInfo.setText(style);
                }else {
                    String str = "(演练)" + patientInfo.getText();
                    int fstart = str.indexOf("(演练)");
                    int fend = fstart + "(演练)".length();
                    SpannableStringBuilder style = new SpannableStringBuilder(str);
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#FB9253")), fstart, fend, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    patientInfo.setText(style);
                }
            }else {
                String str = "(演练)" + patientInfo.getText();
                int fstart = str.indexOf("(演练)");
                int fend = fstart + "(演练)".length();
                SpannableStringBuilder style = new SpannableStringBuilder(str);
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#FB9253")), fstart, fend, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                patientInfo.setText(style);
            }
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dismiss_ico) {
            // The player is static and not tied to this activity, so it is stopped and released
            // before finish or it would go on looping.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            finish();
        } else if (view.getId() == R.id.event_name) {   //进行跳转
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // The target gets the patient id and disease code under "pid" and "dcode", plus
            // isViewTrans set to true.
            Intent intent = new Intent(this, PushRouterActivity.class);
            intent.putExtra("pid", patientBean.getPatientId());
            intent.putExtra("dcode", patientBean.getDiseaseCode());
            intent.putExtra("isViewTrans", true);
            startActivity(intent);
            finish();
        }
    }


    /**
     * Back stops the sound and finishes here. super.onKeyDown is not called, and every key returns
     * false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            finish();
            return false;
        }
        return false;
    }

    //--------------------------modelmvp-----------------------------------
    @Override
    public void getDataSuccess(int flag, Object data) {

    }

    @Override
    public void getDataFailed(String msg) {

    }

    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this, this);
    }


    /**
     * MediaPlayer.create returns an already prepared player, and stop moves it to the stopped
     * state. From there, prepare is needed before start. The loop then plays until one of the
     * exits stops it.
     */
    public void play(Context c){

        // A player left by an earlier call is released first, so only the newest one holds the
        // audio resource.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(c, R.raw.em_finish);
        mediaPlayer.stop();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });

        try {
            mediaPlayer.prepare();
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
