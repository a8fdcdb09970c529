/*
 * Lets the user fill in one of two stroke-assessment forms for a patient and submits it through
 * PatientCreatePresenter. The spinner, or the "select" intent extra, picks the form. Index 0 shows
 * a five-item points form whose radio groups feed per-item scores into a running total. Any other
 * index shows a three-checkbox form whose result text turns positive when any box is ticked. The
 * TopBar right button reads these fields into a JsonArray of value/code objects and sends it with
 * the chosen time and patient id, and a successful save returns the saved record's id to the
 * caller and closes the screen.
 */
package com.lanvaria.stemiapp751652.ui.mainpage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.CuZhongPingFenResp;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;
import com.lanvaria.stemiapp751652.widget.TopBar;
import com.lanvaria.stemiapp751652.widget.datepicker.BottomDatePickerDialog;

import java.util.Calendar;

public class PatientCuZhongScoreActivity extends MvpActivity<PatientCreatePresenter> implements BaseView {
    private RadioGroup topGroup, upGroup, downGroup, eyeGroup, consGroup, speakGroup;
    private TopBar top;
    private String pId = "";
    private CheckBox face_check, limb_check, speak_check;
    private TextView fast_time, lr, cpsssTotal, fastTotal, CpsssTime;
    private View fast, cpsss;

    /**
     * Per-item points for the five-item form. Each is 0, 2, 4 or 6 as set by its radio group, so
     * totalScore, their sum, ranges from 0 to 30. They start at 0 to match the first radio button
     * of each group, which findView checks before any listener is attached.
     */
    private int upScore = 0, downScore = 0, eyeScore = 0, consScore = 0, speakScore = 0, totalScore = 0;
    /**
     * Item codes sent with each score. The side radio group switches totalCode as soon as it
     * changes, while the five item codes are only recomputed from lrCode at submit time.
     */
    private String upCode = "COM_I011", downCode = "COM_I012", eyeCode = "COM_I013", consCode = "COM_I014", speakCode = "COM_I015", totalCode = "COM_I010";
    /**
     * Side chosen in topGroup: 1 for the left button and 2 for the right. At submit it selects
     * between the two code sets.
     */
    private int lrCode = 1;
    private BottomDatePickerDialog mPickerDialog;
    private Spinner sp;
    /**
     * Index of the form in use: 0 for the points form and anything else for the checkbox form. It
     * is read from the intent, then updated by the spinner, and checked at submit to decide which
     * payload is built.
     */
    private int liangbiao = 0;
    private String scoreCodeId = ""; //这里是评分的CodeId

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cuzhong_pingfen);
        pId = getIntent().getStringExtra("pId");
        // liangbiao must be read before findView, because findView passes it to sp.setSelection.
        liangbiao = getIntent().getIntExtra("select", 0);
        findView();
        // fast and cpsss are only assigned inside findView, so this visibility switch has to come
        // after it.
        if (liangbiao == 0) {
            fast.setVisibility(View.GONE);
            cpsss.setVisibility(View.VISIBLE);
        } else {
            fast.setVisibility(View.VISIBLE);
            cpsss.setVisibility(View.GONE);
        }
    }

    private void findView() {
        fast_time = (TextView) findViewById(R.id.fast_time);
        // Both time fields open the same picker, which writes the chosen time straight into the
        // tapped TextView.
        fast_time.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDatePickerDialog((TextView) v);
            }
        });
        CpsssTime = (TextView) findViewById(R.id.CpsssTime);
        CpsssTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDatePickerDialog((TextView) v);
            }
        });
        sp = (Spinner) findViewById(R.id.select_spinner);
        fast = findViewById(R.id.fast_layout);
        cpsss = findViewById(R.id.cpsss_layout);
        top = (TopBar) findViewById(R.id.topBar);
        lr = (TextView) findViewById(R.id.lr_tv);
        face_check = (CheckBox) findViewById(R.id.face_check);
        limb_check = (CheckBox) findViewById(R.id.limb_check);
        speak_check = (CheckBox) findViewById(R.id.speak_check);
        cpsssTotal = (TextView) findViewById(R.id.total_text);
        fastTotal = (TextView) findViewById(R.id.fast_total);
        topGroup = (RadioGroup) findViewById(R.id.topGroup);
        upGroup = (RadioGroup) findViewById(R.id.upGroup);
        downGroup = (RadioGroup) findViewById(R.id.downGroup);
        eyeGroup = (RadioGroup) findViewById(R.id.eyeGroup);
        consGroup = (RadioGroup) findViewById(R.id.consGroup);
        speakGroup = (RadioGroup) findViewById(R.id.speakGroup);
        ((RadioButton) topGroup.getChildAt(0)).setChecked(true);
        ((RadioButton) upGroup.getChildAt(0)).setChecked(true);
        ((RadioButton) downGroup.getChildAt(0)).setChecked(true);
        ((RadioButton) eyeGroup.getChildAt(0)).setChecked(true);
        ((RadioButton) consGroup.getChildAt(0)).setChecked(true);
        ((RadioButton) speakGroup.getChildAt(0)).setChecked(true);
        // The first buttons are checked above before groupChange attaches any listener, so those
        // checks fire no callback and the score fields keep their initial 0. setTotalScoreText is
        // not called by this step.
        groupChange();
        checkChange();
        ArrayAdapter<CharSequence> adapter;
        adapter = ArrayAdapter.createFromResource(
                this, R.array.cuzhong_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp.setAdapter(adapter);
        // Shows the form passed in the intent. The spinner listener also applies the matching
        // visibility whenever it reports a selection.
        sp.setSelection(liangbiao);
        sp.setPrompt("CPSSS");
        sp.setOnItemSelectedListener(new spinnerListener());
        // Submit handler. It builds a different payload depending on liangbiao and shows a
        // progress dialog, which getDataSuccess or getDataFailed dismisses.
        top.setRightButtonClickListener(new TopBar.RightButtonClickListener() {
            @Override
            public void onRightButtonClick(View v) {
                if (liangbiao == 0) {
                    showProgressDialog("");
                    // Item codes are chosen here from lrCode. Side 1 keeps the COM_I011 to
                    // COM_I015 set and side 2 uses COM_I016 to COM_I020, so with the right button
                    // checked the upper-limb score goes out as COM_I016.
                    upCode = (lrCode == 1 ? "COM_I011" : "COM_I016");//上肢
                    speakCode = (lrCode == 1 ? "COM_I015" : "COM_I020");//构音障碍
                    downCode = (lrCode == 1 ? "COM_I012" : "COM_I017");//下肢
                    eyeCode = (lrCode == 1 ? "COM_I013" : "COM_I018");//凝视
                    consCode = (lrCode == 1 ? "COM_I014" : "COM_I019");//意识水平
                    JsonArray array = new JsonArray();
                    JsonObject upjson = new JsonObject();
                    upjson.addProperty("value", upScore);
                    upjson.addProperty("code", upCode);
                    array.add(upjson);

                    JsonObject downjson = new JsonObject();
                    downjson.addProperty("value", downScore);
                    downjson.addProperty("code", downCode);
                    array.add(downjson);

                    JsonObject eyejson = new JsonObject();
                    eyejson.addProperty("value", eyeScore);
                    eyejson.addProperty("code", eyeCode);
                    array.add(eyejson);

                    JsonObject consjson = new JsonObject();
                    consjson.addProperty("value", consScore);
                    consjson.addProperty("code", consCode);
                    array.add(consjson);

                    JsonObject speckjson = new JsonObject();
                    speckjson.addProperty("value", speakScore);
                    speckjson.addProperty("code", speakCode);
                    array.add(speckjson);

                    // Total entry. totalScore is the sum last computed by setTotalScoreText: upper
                    // limb 4 plus lower limb 2 with the rest at 0 gives 6. Its code is whatever
                    // totalCode the side group last set.
                    JsonObject total = new JsonObject();
                    total.addProperty("value", totalScore);
                    total.addProperty("code", totalCode);
                    array.add(total);
                    // While CpsssTime still shows the placeholder prompt, no time was picked, so
                    // an empty time string is sent instead of the prompt text.
                    if (CpsssTime.getText().toString().equals("点击选择时间")) {
                        mPresenter.addOrUpdateScore("", pId, scoreCodeId, array);
                    } else {
                        mPresenter.addOrUpdateScore(CpsssTime.getText().toString(), pId, scoreCodeId, array);
                    }
                } else {
                    showProgressDialog("");
                    JsonArray array = new JsonArray();
                    JsonObject upjson = new JsonObject();
                    // Each checkbox is sent as "是" when ticked and "否" otherwise, under its own
                    // fixed code.
                    upjson.addProperty("value", face_check.isChecked() ? "是" : "否");
                    upjson.addProperty("code", "COM_I022");
                    array.add(upjson);

                    JsonObject downjson = new JsonObject();
                    downjson.addProperty("id", "");
                    downjson.addProperty("value", limb_check.isChecked() ? "是" : "否");
                    downjson.addProperty("code", "COM_I023");
                    array.add(downjson);

                    JsonObject eyejson = new JsonObject();
                    eyejson.addProperty("value", speak_check.isChecked() ? "是" : "否");
                    eyejson.addProperty("code", "COM_I024");
                    array.add(eyejson);

                    // The overall result uses the same rule as setFastTotalText: positive if any
                    // of the three boxes is ticked, negative only when none is.
                    String totalResult = "阴性";
                    if (face_check.isChecked() || limb_check.isChecked() || speak_check.isChecked()) {
                        totalResult = "阳性";
                    }
                    JsonObject totaljson = new JsonObject();
                    totaljson.addProperty("value", totalResult);
                    totaljson.addProperty("code", "COM_I021");
                    array.add(totaljson);
                    // Same placeholder check as the points form, this time against fast_time.
                    if (fast_time.getText().toString().equals("点击选择时间")) {
                        mPresenter.addOrUpdateScore("", pId, scoreCodeId, array);
                    } else {
                        mPresenter.addOrUpdateScore(fast_time.getText().toString(), pId, scoreCodeId, array);
                    }
                }
            }
        });
    }

    /**
     * Builds a fresh picker on every tap and overwrites mPickerDialog with it.
     */
    private void showDatePickerDialog(final TextView target) {
        mPickerDialog = new BottomDatePickerDialog.Builder(this).setConfrimListener(new BottomDatePickerDialog.OnSelectDateListener() {
            @Override
            public void onSelectDate(DialogInterface dialog, String[] time) {//yyyy-MM-dd,hh:mm
                // The picker hands back five parts: year, month, day, hour and minute. The seconds
                // are taken from the current clock, and the text is laid out as
                // time[0]-time[1]-time[2] time[3]:time[4]:ss.
                StringBuilder sb = new StringBuilder();
                String seaconde;
                int second = Calendar.getInstance().get(Calendar.SECOND);
                // Seconds below 10 get a leading zero, so second 7 becomes "07" and the text ends
                // in ":07".
                if (second > 9) {
                    seaconde = String.valueOf(second);
                } else {
                    seaconde = "0" + String.valueOf(second);
                }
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


    class spinnerListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent,
                                   View view, int position,long id) {
            // Updates liangbiao so the submit handler builds the payload for the form now shown.
            liangbiao = position;
            if (position == 0) {
                fast.setVisibility(View.GONE);
                cpsss.setVisibility(View.VISIBLE);
            } else {
                fast.setVisibility(View.VISIBLE);
                cpsss.setVisibility(View.GONE);
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            System.out.println("nothingSelect");
        }
    }

    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this, this);
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        dismissProgressDialog();
        // Only the add-or-update flag is handled. The id from CuZhongPingFenResp goes back to the
        // caller as the "pid" extra with RESULT_OK, and then the activity closes. For any other
        // flag the method only dismisses the dialog.
        switch (flag) {
            case R.integer.patient_addupdate_data:
                showToastRight("更新成功");
                Intent intent = new Intent();
                CuZhongPingFenResp resp = (CuZhongPingFenResp) data;
                intent.putExtra("pid", ((CuZhongPingFenResp) data).getId());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void getDataFailed(String msg) {
        // Dismisses the submit progress dialog and shows the presenter's message.
        dismissProgressDialog();
        showToastCross(msg);
    }

    /**
     * A change to any of the three checkboxes recomputes the result text, so it tracks every tick
     * and untick.
     */
    void checkChange() {
        limb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                setFastTotalText();
            }
        });
        face_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                setFastTotalText();
            }
        });
        speak_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                setFastTotalText();
            }
        });
    }

    private void setFastTotalText() {
        String totalResult = "阴性";
        if (face_check.isChecked() || limb_check.isChecked() || speak_check.isChecked()) {
            totalResult = "阳性";
        }
        fastTotal.setText(totalResult);
    }

    /**
     * Registers six radio-group listeners. topGroup chooses the side label and total code, and the
     * other five map their first to fourth buttons to 0, 2, 4 and 6 points and refresh the total.
     * An id that matches no case leaves its score unchanged.
     */
    void groupChange() {
        topGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Choosing a side updates the side label and totalCode at once. The item codes
                // follow only when submitting.
                switch (checkedId) {
                    case R.id.topGroup_L:
                        lr.setText("左侧");
                        lrCode = 1;
                        totalCode = "COM_I010";
                        break;
                    case R.id.topGroup_R:
                        lr.setText("右侧");
                        totalCode = "COM_I040";
                        lrCode = 2;
                        break;
                }
            }
        });
        upGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.upGroup_1:
                        upScore = 0;
                        setTotalScoreText();
                        break;
                    case R.id.upGroup_2:
                        upScore = 2;
                        setTotalScoreText();
                        break;
                    case R.id.upGroup_3:
                        upScore = 4;
                        setTotalScoreText();
                        break;
                    case R.id.upGroup_4:
                        upScore = 6;
                        setTotalScoreText();
                        break;
                }
            }
        });
        downGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.downGroup_1:
                        downScore = 0;
                        setTotalScoreText();
                        break;
                    case R.id.downGroup_2:
                        downScore = 2;
                        setTotalScoreText();
                        break;
                    case R.id.downGroup_3:
                        downScore = 4;
                        setTotalScoreText();
                        break;
                    case R.id.downGroup_4:
                        downScore = 6;
                        setTotalScoreText();
                        break;
                }
            }
        });
        eyeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.eyeGroup_1:
                        eyeScore = 0;
                        setTotalScoreText();
                        break;
                    case R.id.eyeGroup_2:
                        eyeScore = 2;
                        setTotalScoreText();
                        break;
                    case R.id.eyeGroup_3:
                        eyeScore = 4;
                        setTotalScoreText();
                        break;
                    case R.id.eyeGroup_4:
                        eyeScore = 6;
                        setTotalScoreText();
                        break;
                }
            }
        });
        consGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.consGroup_1:
                        consScore = 0;
                        setTotalScoreText();
                        break;
                    case R.id.consGroup_2:
                        consScore = 2;
                        setTotalScoreText();
                        break;
                    case R.id.consGroup_3:
                        consScore = 4;
                        setTotalScoreText();
                        break;
                    case R.id.consGroup_4:
                        consScore = 6;
                        setTotalScoreText();
                        break;
                }
            }
        });
        speakGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.speakGroup_1:
                        speakScore = 0;
                        setTotalScoreText();
                        break;
                    case R.id.speakGroup_2:
                        speakScore = 2;
                        setTotalScoreText();
                        break;
                    case R.id.speakGroup_3:
                        speakScore = 4;
                        setTotalScoreText();
                        break;
                    case R.id.speakGroup_4:
                        speakScore = 6;
                        setTotalScoreText();
                        break;
                }
            }
        });
    }

    private void setTotalScoreText() {
        // Recomputes the sum from all five fields on every change, for example 6 + 4 + 0 + 2 + 0 =
        // 12, so the total always matches the current buttons.
        totalScore = upScore + downScore + eyeScore + consScore + speakScore;
        cpsssTotal.setText(totalScore + "");//计算总量表
    }
}
