/*
 * Shows a two-button prompt as an activity: cancel just closes it, while confirm opens
 * CreatePatientTypeActivity and then closes itself. It makes no presenter requests, so its data
 * callbacks stay empty.
 */
package com.lanvaria.stemiapp751652.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;
import com.lanvaria.stemiapp751652.ui.creattemp.CreatePatientTypeActivity;

public class DrillDialog extends MvpActivity<PatientCreatePresenter> implements View.OnClickListener,BaseView{

    protected ImageView dismissIco;
    protected TextView notifyTitle1;
    protected RelativeLayout rlCancel;
    protected RelativeLayout rlConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run after the layout is set, because it looks views up by id in this
        // content.
        super.setContentView(R.layout.drill_dialog);
            initView();
    }

    @Override
    public void onClick(View v) {
        // The tapped view's id picks the action; ids other than the two buttons fall through with
        // no effect.
        if (v.getId() == R.id.rlCancel){
            finish();
        }else if (v.getId()==R.id.rlConfirm){
            /**
             * 跳转到演练
             */
            Intent it=new Intent(this, CreatePatientTypeActivity.class);
            startActivity(it);
            // Finishing right after the start takes this prompt off the back stack, so going back
            // from the new screen does not return here.
            finish();
        }
    }

    @Override
    public void getDataSuccess(int flag, Object data) {

    }

    @Override
    public void getDataFailed(String msg) {

    }

    @Override
    protected PatientCreatePresenter createPresenter() {
        return null;
    }

    /**
     * The icon and title views are looked up too, but only the two buttons get this activity as
     * their click listener.
     */
    private void initView() {
        dismissIco = (ImageView) findViewById(R.id.dismiss_ico);
        notifyTitle1 = (TextView) findViewById(R.id.notify_title1);
        rlCancel = (RelativeLayout) findViewById(R.id.rlCancel);
        rlCancel.setOnClickListener(this);
        rlConfirm = (RelativeLayout) findViewById(R.id.rlConfirm);
        rlConfirm.setOnClickListener(this);
    }
}
