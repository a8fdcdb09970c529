/*
 * Shows and changes the user's drill mode, coded 1 for on and 2 for off. The switch starts from
 * the mode in UserInfoBean, and every toggle sends the new mode through UserPresenter behind a
 * progress dialog. A successful reply stores the mode in UserInfoBean and in preferences under
 * "drillModel".
 */
package com.lanvaria.stemiapp751652.ui.sidemenu;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.UserInfoBean;
import com.lanvaria.stemiapp751652.presenter.UserPresenter;
import com.lanvaria.stemiapp751652.utils.SPUtil;
import com.lanvaria.stemiapp751652.widget.TopBar;
import com.kyleduo.switchbutton.SwitchButton;

public class DrillActivity extends MvpActivity<UserPresenter> implements BaseView, View.OnClickListener {

    protected TopBar topBar;
    protected SwitchButton sbDrill;
    /**
     * Holds the mode last sent. On failure it is reset from UserInfoBean.
     */
    private int DrillModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.drill_layout);
        DrillModel = UserInfoBean.getInstance().getDrillModel();
        initView();
    }

    private void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        sbDrill =(SwitchButton) findViewById(R.id.sbDrill);
        // Only 2 shows as off, and any other value shows as on. The state is set before the
        // listener is attached, so opening the screen sends no request.
        if (DrillModel == 2){
            sbDrill.setChecked(false);
        }else {
            sbDrill.setChecked(true);
        }
        sbDrill.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    DrillModel = 1;
                    // Each toggle sends its own request at once. DrillModel already holds the new
                    // mode, which the success branch then stores.
                    showProgressDialog("");
                    mPresenter.setDrillModel(DrillModel);
                }else {
                    DrillModel = 2;
                    showProgressDialog("");
                    mPresenter.setDrillModel(DrillModel);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        // The dialog is dismissed before the flag is checked, so any result ends the wait.
        dismissProgressDialog();
    switch (flag){
        case R.integer.setDrillModel:
            UserInfoBean.getInstance().setDrillModel(DrillModel);
            SPUtil.remove(this,"drillModel");
            SPUtil.put(this,"drillModel",DrillModel);
            showToastRight("设置成功");
            break;
    }
    }

    @Override
    public void getDataFailed(String msg) {
        dismissProgressDialog();
        // The switch goes back to the mode the server still holds, without sending it again.
        DrillModel = UserInfoBean.getInstance().getDrillModel();
        sbDrill.setCheckedNoEvent(DrillModel != 2);
        showToastCross(msg);
    }

    @Override
    protected UserPresenter createPresenter() {
        return new UserPresenter(this,this);
    }
}
