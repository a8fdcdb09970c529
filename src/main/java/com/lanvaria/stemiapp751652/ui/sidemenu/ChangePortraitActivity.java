/*
 * Satisfies the MVP base with empty view callbacks and a null presenter, declares no onCreate of
 * its own and reacts to no results.
 */
package com.lanvaria.stemiapp751652.ui.sidemenu;

import com.lanvaria.stemiapp751652.base.BasePresenter;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;

public class ChangePortraitActivity extends MvpActivity implements BaseView {
    @Override
    public void getDataSuccess(int flag, Object data) {

    }

    @Override
    public void getDataFailed(String msg) {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
