/*
 * Feedback form. The text in the field is sent through UserPresenter.putSuggest when the top bar's
 * right button is tapped, and the screen closes once the presenter reports success.
 */
package com.lanvaria.stemiapp751652.ui.sidemenu;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.presenter.UserPresenter;
import com.lanvaria.stemiapp751652.widget.TopBar;

public class SuggesstionActivity extends MvpActivity<UserPresenter> implements BaseView, View.OnClickListener {

    protected EditText et;
    protected TopBar topbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.suggesstion);
        initView();
    }

    /**
     * Every flag is handled the same way, since putSuggest is the only request this screen makes:
     * a success toast, then the screen closes.
     */
    @Override
    public void getDataSuccess(int flag, Object data) {
        showToastRight("提交成功");
        finish();
    }

    @Override
    public void getDataFailed(String msg) {

    }

    @Override
    protected UserPresenter createPresenter() {
        return new UserPresenter(this, this);
    }

    @Override
    public void onClick(View view) {

    }

    private void initView() {
        topbar = findViewById(R.id.topbar);
        topbar.setOnClickListener(this);
        et = findViewById(R.id.et);
        // The text is sent untrimmed. Only a completely empty field is rejected, with a toast.
        topbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!et.getText().toString().equals(""))
                    mPresenter.putSuggest(et.getText().toString());
                else showToastCross("请填写意见或建议");
            }
        });
    }


}
