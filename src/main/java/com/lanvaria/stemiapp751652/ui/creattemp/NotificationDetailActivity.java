/*
 * Shows a full-screen alert for a pushed patient event and keeps a looping alarm sound going while
 * it is open. onCreate reads the PushPatientBean and title from the Intent, starts the sound,
 * binds the views and fills them. A non-empty event name then switches the screen to a plain
 * acknowledgement. When the push type is 1 and emStatus is "1", a two-step presenter chain fills
 * in an arrival line: first the patient position, then a route time and distance from it. The
 * static mediaPlayer is shared by every exit path, and each path stops and releases it before
 * finishing.
 */
package com.lanvaria.stemiapp751652.ui.creattemp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.PositionResp;
import com.lanvaria.stemiapp751652.bean.PushPatientBean;
import com.lanvaria.stemiapp751652.bean.RoutePlanResult;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Alert screen for a pushed patient event. It plays a looping sound until the user leaves through
 * cancel, search or the back key, or the screen is destroyed.
 */
public class NotificationDetailActivity extends MvpActivity<PatientCreatePresenter> implements View.OnClickListener, BaseView {
    private TextView info, type, title, arrive, end;
    /**
     * "#.##" keeps at most two decimals and drops trailing zeros, so 1.5 km prints as "1.5" and
     * 1.234 km as "1.23".
     */
    DecimalFormat df = new DecimalFormat("#.##");
    private Button cancel, search;
    private PushPatientBean patientBean;
    private String tltles;
    private ImageView typeImg;
    private RelativeLayout state_ico;
    /**
     * The field is static, so the player is not tied to one instance. Every exit path stops and
     * releases it before finishing and clears the field.
     */
    public static MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notify_detail_activity);
        // Must be read before play() and findView(), which both query patientBean.
        patientBean = (PushPatientBean) getIntent().getSerializableExtra("PatientBean");
        tltles = getIntent().getStringExtra("title");
        // Sound starts before any view is bound, so the alarm begins even while the layout is
        // still being filled.
        play(this);
        findView();
        initDate();
        // Runs after initDate so that the event name overwrites the disease label set there. The
        // drill-tagged info line stays visible, and cancel is relabelled as the only way out.
        if (!patientBean.getEventName().equals("")) {
            title.setVisibility(View.GONE);
            state_ico.setVisibility(View.GONE);
            type.setText(patientBean.getEventName());
            search.setVisibility(View.GONE);
            arrive.setVisibility(View.GONE);
            end.setVisibility(View.GONE);
            cancel.setText("知道了");
        }
    }

    /**
     * A screen ended otherwise (e.g. by the system) stops and releases the sound too.
     */
    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this, this);
    }

    private void findView() {
        state_ico = (RelativeLayout) findViewById(R.id.state_ico);
        title = (TextView) findViewById(R.id.notify_title);
        type = (TextView) findViewById(R.id.patient_type);
        info = (TextView) findViewById(R.id.patient_info);
        arrive = (TextView) findViewById(R.id.patient_arrive_info);
        end = (TextView) findViewById(R.id.patient_arrive_end);
        cancel = (Button) findViewById(R.id.cancel);
        search = (Button) findViewById(R.id.search);
        typeImg = (ImageView) findViewById(R.id.disease_img);

        // Only this case shows the arrival row and requests the position. The reply comes back
        // through getDataSuccess, which chains into routePlanTime. In every other case the arrival
        // row stays hidden.
        if (patientBean.getPushType() == 1 && patientBean.getEmStatus().equals("1")) {
            arrive.setVisibility(View.VISIBLE);
            mPresenter.getPatientPosition(patientBean.getPatientId());
        } else {
            arrive.setVisibility(View.GONE);
        }

        cancel.setOnClickListener(this);
        search.setOnClickListener(this);
    }

    private void initDate() {
        title.setText(tltles);
        // "D002" selects the stroke label and brain icon. Every other disease code, including
        // unknown ones, falls back to chest pain and the heart icon.
        if (patientBean.getDiseaseCode().equals("D002")) {
            type.setText("卒中患者");
            typeImg.setImageDrawable(this.getResources().getDrawable(R.drawable.ico_artdialog_brain));
        } else {
            type.setText("胸痛患者");
            typeImg.setImageDrawable(this.getResources().getDrawable(R.drawable.ico_artdialog_heart));
        }
        info.setText(patientBean.getPatientName() + "|" + patientBean.getGender() + "|" + patientBean.getAge());
        end.setText(patientBean.getPushCompany());
        // Result "1" leaves the state icon as laid out, "2" swaps in the failure background, and
        // any other value hides it.
        if (!patientBean.getEmResult().equals("1")) {
            if (patientBean.getEmResult().equals("2")) {
                state_ico.setBackground(ContextCompat.getDrawable(this, R.drawable.img_fail2));
            } else {
                state_ico.setVisibility(View.GONE);
            }
        }
        // In drill mode "(演练)" is inserted into the info line and coloured. With a name present it
        // goes right after the name, so a two-character name gives a span from 2 to 6, because the
        // tag is 4 chars long. Without a name the tag is prepended to the existing text and spans
        // 0 to 4.
        if (patientBean.getDrillModel() == 1) {
            if (patientBean.getPatientName() != null) {
                if (!TextUtils.isEmpty(patientBean.getPatientName())) {
                    StringBuilder sbBasic = new StringBuilder();
                    sbBasic.append(patientBean.getPatientName());
                    sbBasic.append("(演练)");
                    sbBasic.append("|");
                    sbBasic.append(patientBean.getGender());
                    sbBasic.append("|");
                    sbBasic.append(patientBean.getAge());
                    String str = sbBasic.toString();
                    int fstart = str.indexOf("(演练)");
                    int fend = fstart + "(演练)".length();
                    SpannableStringBuilder style = new SpannableStringBuilder(str);
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#FB9253")), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    info.setText(style);
                } else {
                    String str = "(演练)" + info.getText();
                    int fstart = str.indexOf("(演练)");
                    int fend = fstart + "(演练)".length();
                    SpannableStringBuilder style = new SpannableStringBuilder(str);
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#FB9253")), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    info.setText(style);
                }
            } else {
                String str = "(演练)" + info.getText();
                int fstart = str.indexOf("(演练)");
                int fend = fstart + "(演练)".length();
                SpannableStringBuilder style = new SpannableStringBuilder(str);
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#FB9253")), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                info.setText(style);
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                finish();
                break;
            case R.id.search:
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

                // Search hands only pid and dcode to PushRouterActivity, which chooses the final
                // detail screen. finish() keeps this alert off the back stack.
                Intent intent = new Intent(NotificationDetailActivity.this, PushRouterActivity.class);
                intent.putExtra("pid", patientBean.getPatientId());
                intent.putExtra("dcode", patientBean.getDiseaseCode());
                intent.putExtra("isViewTrans", true);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            finish();
        }
        // Returns false for every key, including back after finish() has been called.
        return false;
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        switch (flag) {
            case R.integer.getPatientPosition_success:
                PositionResp bean = (PositionResp) data;
                // A patient with no known position yet gets no arrival estimate.
                if (TextUtils.isEmpty(bean.getLatitude()) || TextUtils.isEmpty(bean.getLongitude())) {
                    break;
                }
                // Latitude and longitude arrive as strings and are parsed here. The route result
                // comes back under the routePlanTime flag.
                mPresenter.routePlanTime(Double.parseDouble(bean.getLatitude()), Double.parseDouble(bean.getLongitude()));
                break;
            case R.integer.routePlanTime:
                RoutePlanResult bean2 = (RoutePlanResult) data;
                Calendar c = Calendar.getInstance();
                // getTime() is divided by 60 to give minutes, with integer division, so 125
                // becomes 2 minutes and sub-minute remainders are dropped.
                c.add(Calendar.MINUTE, bean2.getTime() / 60);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String date = sdf.format(c.getTime());
                // In the "yyyy-MM-dd HH:mm:ss" output, characters 11 to 16 are the HH:mm part, so
                // only the clock time of arrival is shown.
                date = date.substring(11, 16);
                StringBuilder sb = new StringBuilder();
                sb.append("ETA:");
                sb.append(date);
                sb.append("  |  ");
                sb.append("预计");
                // Distances of 1000 and above are shown in km via df: 1500 gives "1.5公里". Shorter
                // ones stay in metres: 800 gives "800米".
                if (bean2.getDistance() >= 1000) {
                    sb.append(df.format(1f * bean2.getDistance() / 1000) + "公里");
                } else {
                    sb.append(bean2.getDistance() + "米");
                }
                arrive.setText(sb.toString());
                break;
        }
    }

    @Override
    public void getDataFailed(String msg) {
        showToastCross(msg);
    }

    public void play(Context c) {
        // A newer alert takes the sound over; the one still playing is released.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (patientBean.getEmStatus().equals("3")) {
            mediaPlayer = MediaPlayer.create(c, R.raw.em_finish);
        } else {
            mediaPlayer = MediaPlayer.create(c, R.raw.em_finish);
        }
        // MediaPlayer.create returns an already prepared player. Stopping it means prepare() must
        // be called again before start() is allowed.
        mediaPlayer.stop();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });
        try {
            mediaPlayer.prepare();
            // Looping means the sound never ends by itself. Only onClick, the back key, onDestroy or
            // a newer alert stops it.
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
