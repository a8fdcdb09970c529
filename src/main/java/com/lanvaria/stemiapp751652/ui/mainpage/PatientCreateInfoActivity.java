/*
 * Lets the user enter or edit a patient's name, age and gender, then sends only the changed fields
 * through the presenter. When a "pid" extra is given, onCreate asks the presenter for three field
 * codes, and getDataSuccess fills the views and stores each value and server ID as a baseline.
 * onClick compares the current text against that baseline. The save reply returns the values to
 * the caller and closes the screen. Gender is picked in a bottom dialog rather than typed.
 */
package com.lanvaria.stemiapp751652.ui.mainpage;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.DataBeanNoId;
import com.lanvaria.stemiapp751652.bean.InfoBasicReq;
import com.lanvaria.stemiapp751652.bean.PidInfoResp;
import com.lanvaria.stemiapp751652.bean.QueryDataResp;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;

import java.util.ArrayList;
import java.util.List;

public class PatientCreateInfoActivity extends MvpActivity<PatientCreatePresenter> implements BaseView, View.OnClickListener {

    private EditText name, age;
    private TextView gender;
    private Button add;
    /**
     * Set to 1 or 2 by the gender dialog's confirm button; stays 0 until a choice is confirmed.
     */
    private int genderId = 0;//1男2女

    /**
     * Stays empty when no "pid" extra is passed, so no query runs and every field is treated as
     * new.
     */
    private String pid = "";
    /**
     * Baseline values from the query; they start empty, so for a new patient any non-empty field
     * counts as changed.
     */
    private String oldname = "", oldage = "", oldgender = "";
    /**
     * The ID fields stay null unless the query returns that code; the other three keep the last
     * submitted text for the result intent.
     */
    private String names, ages, genders, namesID, agesID, gendersID;
    List<QueryDataResp.ValueBean> list;

    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patient_create_info_activity);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            pid = bundle.getString("pid", "");
            if (!TextUtils.isEmpty(pid)) {
                // Each code pairs with one view in getDataSuccess: COM_I001 with name, COM_I003
                // with gender, COM_I004 with age.
                ArrayList<InfoBasicReq> list = new ArrayList<>();
                list.add(new InfoBasicReq("COM_I001"));
                list.add(new InfoBasicReq("COM_I003"));
                list.add(new InfoBasicReq("COM_I004"));
                mPresenter.queryData(pid, list);
            }
        }
        name = findViewById(R.id.add_name);
        age = findViewById(R.id.add_age);
        gender = findViewById(R.id.add_gender);
        add = findViewById(R.id.add_info);
        gender.setOnClickListener(this);
        add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_gender:
                showDialog();
                break;
            case R.id.add_info:
                names = name.getText().toString();
                ages = age.getText().toString();
                genders = gender.getText().toString();
                List<DataBeanNoId> mList = new ArrayList<>();
                // Only fields whose text differs from the baseline are sent, each with its stored
                // ID. For example, if only age changed from "30" to "31", the list holds one
                // COM_I004 entry with agesID.
                if (!genders.equals(oldgender)) {
                    mList.add(new DataBeanNoId(genders, "COM_I003", gendersID));
                }
                if (!names.equals(oldname)) {
                    mList.add(new DataBeanNoId(names, "COM_I001", namesID));
                }
                if (!ages.equals(oldage)) {
                    mList.add(new DataBeanNoId(ages, "COM_I004", agesID));
                }
                // With nothing changed, the screen closes without setting a result, so the caller
                // gets no data back.
                if (mList.size() > 0) {
                    mPresenter.addOrUppdateData(pid, mList);
                } else {
                    finish();
                }

                break;
        }
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        // The flag tells which presenter request this reply answers.
        switch (flag) {
            case R.integer.queryData:
                // Codes other than the three requested are ignored. For each match, the loop
                // stores the server ID, shows the value and saves it as the baseline that onClick
                // compares against.
                list = ((QueryDataResp) data).getData();
                for (int i = 0; i < list.size(); i++) {
                    switch (list.get(i).getCode()) {
                        case "COM_I001":
                            namesID = list.get(i).getId();
                            name.setText(list.get(i).getValue());
                            oldname = list.get(i).getValue();
                            break;
                        case "COM_I003":
                            gendersID = list.get(i).getId();
                            gender.setText(list.get(i).getValue());
                            oldgender = list.get(i).getValue();
                            break;
                        case "COM_I004":
                            agesID = list.get(i).getId();
                            age.setText(list.get(i).getValue());
                            oldage = list.get(i).getValue();
                            break;
                    }
                }
                break;
            case R.integer.patient_addupdate_data:
                // Passes the submitted text and the pid from the save response back with result
                // code 1001, then hides the keyboard before finishing.
                Intent result = new Intent();
                result.putExtra("name", names);
                result.putExtra("age", ages);
                result.putExtra("gender", genders);
                result.putExtra("pid", ((PidInfoResp) data).getId());
                setResult(1001, result);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(add.getApplicationWindowToken(), 0);
                }
                finish();
        }
    }

    @Override
    public void getDataFailed(String msg) {

    }

    private void showDialog() {
        // A one-element array lets the anonymous listeners below change the value, since they can
        // only capture effectively final locals.
        int[] flag = {0};//1男 2女
        //dialog参数设置
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.select_gender_dialog, null);
        Button cancel = contentView.findViewById(R.id.cancel_dialog);
        Button confirm = contentView.findViewById(R.id.confirm_dialog);
        RadioGroup rg = contentView.findViewById(R.id.select_gender_group);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A flag of 1 gives the first label; any other value, including 0, gives the
                // second.
                String s = flag[0] == 1 ? "男" : "女";
                gender.setText(s);
                genderId = flag[0];
                bottomDialog.dismiss();
            }
        });
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.nan_dialog:
                        flag[0] = 1;
                        break;
                    case R.id.nv_dialog:
                        flag[0] = 2;
                        break;
                }
            }
        });
        ((RadioButton) rg.getChildAt(0)).setChecked(true);
        //dialog参数设置
        bottomDialog.setContentView(contentView);
        // The layout params exist only after setContentView attaches the view. Setting the width
        // to the screen width and using bottom gravity makes the dialog span the bottom edge.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.show();
    }
}
