/*
 * Lets the user pick one of two disease codes by tapping the heart or brain image. The choice goes
 * to the presenter's setDiseaseCode. On success, the screen opens the next activity with the
 * chosen code and the id from the reply. Which activity opens depends on the user's doctor type.
 */
package com.lanvaria.stemiapp751652.ui.creattemp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.UserInfoBean;
import com.lanvaria.stemiapp751652.bean.setDiseaseCode;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;

public class CreatePatientTypeActivity extends MvpActivity<PatientCreatePresenter> implements BaseView, View.OnClickListener {
    private ImageView ivHeart;
    private ImageView ivBrain;
    public static final String CODE_CZ = "D002";
    public static final String CODE_XG = "D001";
    private String dCode = "";
    private String pid = "";
    /**
     * Set on each click and read later in the async success callback, so it carries the target
     * screen from the tap to the reply.
     */
    Class activityClazz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_patient_type_layout);
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        ivHeart = (ImageView) findViewById(R.id.ivHeart);
        ivBrain = (ImageView) findViewById(R.id.ivBrain);
        ivHeart.setOnClickListener(this);
        ivBrain.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Doctor type 1 goes to CreatePatientCallHospitalActivity3, and types 2 and 3 go to
        // PatientDetailActivity; any other value leaves the previous choice in place.
        switch (UserInfoBean.getInstance().getDocType())
        {
            case 1:
                activityClazz= CreatePatientCallHospitalActivity3.class;
                break;
            case 2:
            case 3:
                activityClazz= PatientDetailActivity.class;
                break;

        }
        // Only the two images register this listener, so each click sets dCode before the request
        // is sent.
        switch (v.getId()) {
            case R.id.ivHeart:
                dCode = CODE_XG;
                mPresenter.setDiseaseCode(dCode);
                break;
            case R.id.ivBrain:
                dCode = CODE_CZ;
                mPresenter.setDiseaseCode(dCode);
                break;
        }
    }

    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this, this);
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        switch (flag) {
            case R.integer.setDiseaseCode:
                setDiseaseCode bean = (setDiseaseCode) data;
                Intent i = new Intent(this, activityClazz);
                // dCode is still the value set by the click that triggered this reply.
                i.putExtra("dcode", dCode);
                // The id passed on as "pid" comes from the server reply, not from this screen.
                i.putExtra("pid", bean.getId());
                startActivity(i);
                break;

        }
    }

    @Override
    public void getDataFailed(String msg) {

    }
}
