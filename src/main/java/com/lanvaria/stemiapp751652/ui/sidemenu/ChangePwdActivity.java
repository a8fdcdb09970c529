/*
 * Changes the user's password using a verification code sent by the server. The code link asks
 * UserPresenter for a code. The confirm button runs isLegalInput, which reads and checks all three
 * fields, and only then calls modifyPasswd with the values it stored. A toast reports a sent code,
 * and a successful change closes the screen. Two checkboxes switch the new-password fields between
 * shown and masked text.
 */
package com.lanvaria.stemiapp751652.ui.sidemenu;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.presenter.UserPresenter;

public class ChangePwdActivity extends MvpActivity<UserPresenter> implements View.OnClickListener, BaseView {

    private EditText etVerify;
    private CheckBox ivNew;
    private EditText etNew;
    private Button btConfirm;
    private TextView tvGetVerity;
    private CheckBox ivAgain;
    private EditText etAgain;
    /**
     * These are filled by isLegalInput just before modifyPasswd reads them, so they hold current
     * input only right after a passing check.
     */
    private String validCode;
    private String newPasswd;
    private String newPasswdAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_pwd_layout);
        initView();
    }

    @Override
    protected UserPresenter createPresenter() {
        return new UserPresenter(this, this);
    }

    private void initView() {
        etVerify = (EditText) findViewById(R.id.etVerify);
        ivNew = (CheckBox) findViewById(R.id.ivNew);
        etNew = (EditText) findViewById(R.id.etNew);
        btConfirm = (Button) findViewById(R.id.btConfirm);
        tvGetVerity = (TextView) findViewById(R.id.tvGetVerity);
        ivAgain = (CheckBox) findViewById(R.id.ivAgain);
        etAgain = (EditText) findViewById(R.id.etAgain);

        btConfirm.setOnClickListener(this);

        tvGetVerity.setOnClickListener(this);

        ivNew.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the typed characters, and unchecked masks them again.
                if (isChecked) {
                    etNew.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etNew.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        ivAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etAgain.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvGetVerity:
                mPresenter.getValidCodeForUpdatePasswd();
                break;

            case R.id.btConfirm:
                if (isLegalInput()) {

                    mPresenter.modifyPasswd(validCode, newPasswd);
                }
                break;
        }
    }

    /**
     * Returns true only if every check passes, and shows a toast for the first check that fails.
     * The checks run in this order: code present, password present, repeat present, length,
     * characters, match. Values are trimmed first, so " abc123 " is checked and sent as "abc123".
     * A five-character "abc12" fails on length before its characters are examined.
     */
    private boolean isLegalInput() {
        validCode = etVerify.getText().toString().trim();
        newPasswd = etNew.getText().toString().trim();
        newPasswdAgain = etAgain.getText().toString().trim();
        if (TextUtils.isEmpty(validCode)) {
            showToastCross("请输入验证码");
        } else if (TextUtils.isEmpty(newPasswd)) {
            showToastCross("请输入新密码");
        } else if (TextUtils.isEmpty(newPasswdAgain)) {
            showToastCross("请再次输入新密码");
        } else if (newPasswd.length() > 12 || newPasswd.length() < 6) {
            showToastCross("密码长度应为6-12位");
        } else if (!isNumberOrLetter(newPasswd)) {
            showToastCross("密码只能为字母或数字");
        } else if (!newPasswd.equals(newPasswdAgain)) {
            showToastCross("两次输入的密码不一致");
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        switch (flag) {
            case R.integer.getValidCodeForUpdatePasswd_success:
                showToastRight("验证码发送成功");
                break;

            case R.integer.modifyPasswd_success:
                showToastRight("修改成功");
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void getDataFailed(String msg) {
        showToastCross(msg);
    }

    // 判断一个字符串是否只含字母或数字
    private boolean isNumberOrLetter(String str) {
        // Character.isLetterOrDigit accepts any Unicode letter or digit, not only ASCII, so a
        // password of Chinese characters passes. An empty string returns true here, but
        // isLegalInput rejects it earlier.
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (!Character.isLetterOrDigit(c))
                return false;
        }
        return true;
    }
}
