/*
 * Lets the user turn three push categories on or off: cross-hospital, 120 and emergency. onCreate
 * asks PushPresenter for the current settings, and UpdateUI mirrors them on the switches. Each
 * switch listener keeps an int code, 1 for on and 2 for off. The top bar's right button sends the
 * three codes, and a successful save closes the screen.
 */
package com.lanvaria.stemiapp751652.ui.sidemenu;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.QueryPushResp;
import com.lanvaria.stemiapp751652.presenter.PushPresenter;
import com.lanvaria.stemiapp751652.widget.TopBar;
import com.kyleduo.switchbutton.SwitchButton;

public class ChangePushActivity extends MvpActivity<PushPresenter> implements BaseView {


    private SwitchButton sbCrossHospital;
    private SwitchButton sb120;
    private SwitchButton sbEmergency;
    private TopBar topBar;
    /**
     * Each code starts at 2, so a save sent before the query answers reports every category as
     * off.
     */
    private int iCrossHospital = 2;
    private int i120 = 2;
    private int iEmergency = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_push_layout);
        initView();

        mPresenter.queryPushRight();
    }

    @Override
    protected PushPresenter createPresenter() {
        return new PushPresenter(this, this);
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        switch (flag) {
            case R.integer.queryPushRight_success:
                QueryPushResp bean = (QueryPushResp) data;
                UpdateUI(bean);
                break;

            case R.integer.setPushRight_success:
                showToastRight("设置成功");
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Any value other than 1 shows a switch as off. The listeners are already attached when this
     * runs, so a switch whose state changes here also updates its code field.
     */
    private void UpdateUI(QueryPushResp bean) {
        sbCrossHospital.setChecked(bean.getYuanjian() == 1);
        sb120.setChecked(bean.getJiuhuche() == 1);
        sbEmergency.setChecked(bean.getJizhenke() == 1);
    }

    @Override
    public void getDataFailed(String msg) {
        showToastCross(msg);
    }

    private void initView() {
        sbCrossHospital = (SwitchButton) findViewById(R.id.sbCrossHospital);
        sb120 = (SwitchButton) findViewById(R.id.sb120);
        sbEmergency = (SwitchButton) findViewById(R.id.sbEmergency);

        topBar = (TopBar) findViewById(R.id.topBar);

        sbEmergency.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                iEmergency = isChecked ? 1 : 2;
            }
        });

        sb120.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                i120 = isChecked ? 1 : 2;
            }
        });

        sbCrossHospital.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                iCrossHospital = isChecked ? 1 : 2;
            }
        });

        topBar.setRightButtonClickListener(new TopBar.RightButtonClickListener() {
            @Override
            public void onRightButtonClick(View v) {
                // The argument order is cross-hospital, emergency, then 120, which is not the
                // order in which the fields are declared.
                mPresenter.setPushRight(iCrossHospital, iEmergency, i120);
            }
        });
    }
}
