/*
 * Acts as a full-screen hop with no content view of its own. It asks the presenter for the
 * patient's current em status, opens PatientDetailActivity with an extra chosen by that status,
 * and finishes. A failed request shows a toast and also finishes.
 */
package com.lanvaria.stemiapp751652.ui.creattemp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.Window;
import android.view.WindowManager;

import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.PatientEmStatusResp;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;

public class PushRouterActivity extends MvpActivity<PatientCreatePresenter> implements BaseView {
    private String pid;
    private String dcode;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before super.onCreate adds any content. The
        // transparent status bar needs API 21, which the RequiresApi annotation marks.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉信息栏
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        super.onCreate(savedInstanceState);
        pid = getIntent().getStringExtra("pid");
        dcode = getIntent().getStringExtra("dcode");
        // The status reply arrives in getDataSuccess, and the navigation happens there.
        mPresenter.getPatientEmStatus(pid);
    }

    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this, this);
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        // Every success is cast to PatientEmStatusResp, since this is the only request the screen
        // makes.
        PatientEmStatusResp bean = (PatientEmStatusResp) data;
        // Status 1 adds isViewTrans, 2 adds isview, and 3 passes only pid and dcode. Any other
        // status starts nothing and leaves this screen open.
        switch (bean.getEmStatus()) {
            case 1:
                Intent i1 = new Intent(PushRouterActivity.this, PatientDetailActivity.class);
                i1.putExtra("pid", pid);
                i1.putExtra("dcode", dcode);
                i1.putExtra("isViewTrans", true);
                startActivity(i1);
                finish();
                break;
            case 2:
                Intent i2 = new Intent(PushRouterActivity.this, PatientDetailActivity.class);
                i2.putExtra("pid", pid);
                i2.putExtra("dcode", dcode);
                i2.putExtra("isview", true);
                startActivity(i2);
                finish();
                break;
            case 3:
                Intent i3 = new Intent(PushRouterActivity.this, PatientDetailActivity.class);
                i3.putExtra("pid", pid);
                i3.putExtra("dcode", dcode);
                startActivity(i3);
                finish();
                break;
        }
    }

    @Override
    public void getDataFailed(String msg) {
        showToastCross(msg);
        // Finishing here leaves no empty screen behind after the toast.
        finish();
    }
}
