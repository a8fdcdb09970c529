/*
 * Login screen that signs a user in with a phone number plus either a password or an SMS
 * verification code, switching between the two forms in place. Button taps first pass a
 * READ_PHONE_STATE permission check, then have their fields validated and handed to UserPresenter.
 * The presenter reports back through getDataSuccess and getDataFailed. A successful login opens
 * MainActivity and closes this screen. A static started flag keeps the launch helpers from opening
 * a second copy while one is in the foreground, and it is cleared again on pause and destroy.
 */
package com.lanvaria.stemiapp751652.ui.sidemenu;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.MainActivity;
import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.UserInfoBean;
import com.lanvaria.stemiapp751652.net.ApiStores;
import com.lanvaria.stemiapp751652.presenter.UserPresenter;
import com.lanvaria.stemiapp751652.ui.creattemp.NotificationDetailActivity;
import com.lanvaria.stemiapp751652.utils.AM;
import com.lanvaria.stemiapp751652.widget.JumpPermissionManagement;

public class LoginActivity extends MvpActivity<UserPresenter> implements BaseView, View.OnClickListener {

    /**
     * Set by both launch methods and cleared in onPause and onDestroy, so a repeated launch while
     * this screen is showing is ignored. Because it is static, every instance shares it.
     */
    public static boolean started = false;

    /**
     * The two login modes are negatives of each other so onClick can toggle with a sign flip: -111
     * (password) becomes 111 (code) and back again. Any third mode would break that toggle.
     */
    private final int LOGIN_VERITY = 111;
    private final int LOGIN_PWD = -111;
    /**
     * Starts in password mode. updateUI only runs on a toggle, so the form visibility before the
     * first toggle is not set here.
     */
    private int loginMethod = LOGIN_PWD;
    private EditText etPhone;
    private EditText etVerity;
    private TextView tvGetVerity;
    private RelativeLayout rlVerity;
    private EditText etPwd;
    private CheckBox cbView;
    private RelativeLayout rlPwd;
    private Button btLogin;
    private TextView tvSwithLoginMethod;
    private ImageView tag1;
    /**
     * Request codes for the phone-state permission prompt. onRequestPermissionsResult uses them to
     * resume whichever action asked: login or the code request.
     */
    private final int REQCODE_MYPHONE = 2001;
    private final int REQCODE_VerifyCode = 2002;

    protected ApiStores apiStores;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (NotificationDetailActivity.mediaPlayer != null) {
        }
    }

    /**
     * Opens the screen for a result with request code 1. On a successful login, getDataSuccess
     * sets result code 100 for the caller.
     */
    public static void launch(Activity c) {
        if (!started) {
            started = true;
            Intent i = new Intent(c, LoginActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            c.startActivityForResult(i, 1);
        }
    }

    /**
     * This overload uses a plain startActivity with no flags, so no result comes back.
     */
    public static void launch(Context c) {
        if (!started) {
            started = true;
            Intent i = new Intent(c, LoginActivity.class);
            c.startActivity(i);
        }
    }

    @Override
    protected void onPause() {
        // Also cleared here so launch works again once this screen leaves the foreground, for
        // example after onBackPressed sends the user home.
        started = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // If the screen goes away with no token stored, meaning without a successful login,
        // AM.finishAl() is called before teardown.
        if (TextUtils.isEmpty(UserInfoBean.getInstance().getToken()))
            AM.finishAl();
        super.onDestroy();
        started = false;
    }

    @Override
    protected UserPresenter createPresenter() {
        return new UserPresenter(this, this);
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        // flag is the resource integer ID naming which presenter request succeeded. Any other flag
        // is ignored.
        switch (flag) {
            case R.integer.getPhoneMsgValidCode_success:
                showToastRight("验证码发送成功");
                break;
            case R.integer.login_success:
                showToastRight("登录成功");
                // Result code 100 is what a caller of launch(Activity) gets back.
                setResult(100);
                // The soft keyboard is hidden, if active, before MainActivity is opened and this
                // screen finishes.
                InputMethodManager imm = (InputMethodManager) btLogin.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(btLogin.getApplicationWindowToken(), 0);
                }
                openActivity(MainActivity.class);
                finish();
                break;
        }
    }

    @Override
    public void getDataFailed(String msg) {
        showToastCross(msg);
    }


    private void initView() {
        tag1 = findViewById(R.id.tag1);
        tag1.setOnClickListener(this);
        etPhone = findViewById(R.id.etPhone);
        etVerity = findViewById(R.id.etVerity);
        tvGetVerity = findViewById(R.id.tvGetVerity);
        rlVerity = findViewById(R.id.rlVerity);
        etPwd = findViewById(R.id.etPwd);
        cbView = findViewById(R.id.ivNew);
        rlPwd = findViewById(R.id.rlPwd);
        btLogin = findViewById(R.id.btLogin);
        tvSwithLoginMethod = findViewById(R.id.tvSwithLoginMethod);
        btLogin.setOnClickListener(this);
        tvSwithLoginMethod.setOnClickListener(this);
        tvGetVerity.setOnClickListener(this);
        // Checked shows the password as plain text, and unchecked masks it again.
        cbView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both network actions need READ_PHONE_STATE granted first. If it is missing, the
        // permission is requested and the action resumes in onRequestPermissionsResult under the
        // matching request code.
        switch (v.getId()) {
            case R.id.tvGetVerity:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQCODE_VerifyCode);
                } else
                    getVerifyCode();
                break;
            case R.id.btLogin:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQCODE_MYPHONE);
                } else
                    preformLogin();
                break;
            case R.id.tvSwithLoginMethod:
                // The sign flip toggles between LOGIN_PWD (-111) and LOGIN_VERITY (111), and the
                // visible form is then switched to match.
                loginMethod = -loginMethod;
                updateUI();
                break;
        }
    }

    /**
     * Only the trimmed phone field is checked. An empty one shows a toast and no request is sent.
     */
    private void getVerifyCode() {
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone))
            showToastCross("请输入手机号");
        else
            mPresenter.getPhoneMsgValidCode(phone);
    }

    /**
     * Validates the fields of the active mode and calls the matching presenter login. The two ifs
     * never both run because loginMethod only ever holds one of the two constants. Fields are
     * trimmed, so input of only spaces counts as empty and shows the matching toast instead of
     * sending.
     */
    private void preformLogin() {
        if (loginMethod == LOGIN_PWD) {
            String phoneNum = etPhone.getText().toString().trim();
            String passwd = etPwd.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNum)) {
                showToastCross("请输入手机号");
                return;
            } else if (TextUtils.isEmpty(passwd)) {
                showToastCross("请输入密码");
                return;
            }
            mPresenter.login(phoneNum, passwd);
        }
        if (loginMethod == LOGIN_VERITY) {
            String phoneNum = etPhone.getText().toString().trim();
            String verity = etVerity.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNum))
                showToastCross("请输入手机号");
            else if (TextUtils.isEmpty(verity))
                showToastCross("请输入验证码");
            else
                mPresenter.loginByPhoneMsgValidCode(phoneNum, verity);
        }
    }


    /**
     * Shows only the form for the current mode and sets the switch link text to offer the other
     * mode.
     */
    private void updateUI() {
        if (loginMethod == LOGIN_PWD) {
            rlPwd.setVisibility(View.VISIBLE);
            rlVerity.setVisibility(View.GONE);
            tvSwithLoginMethod.setText("切换到验证码登录");
        } else {
            rlPwd.setVisibility(View.GONE);
            rlVerity.setVisibility(View.VISIBLE);
            tvSwithLoginMethod.setText("切换到密码登录");
        }
    }


    @Override
    public void onBackPressed() {// 在登录页面点击back返回桌面，不可以点击回退
        // super is not called, so the screen is not finished. The home intent only moves the app
        // to the background, and started is reset in onPause.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQCODE_MYPHONE:
                // An empty grantResults array, as from an interrupted request, is treated as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    preformLogin();
                } else {
                    // Non-cancelable dialog. Cancel closes this screen, which runs the token check
                    // in onDestroy. Confirm opens the permission settings via
                    // JumpPermissionManagement.
                    new AlertDialog.Builder(LoginActivity.this).setTitle("提示").setMessage("当前应用需要获取设备信息。\\n打开设备服务。")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JumpPermissionManagement.GoToSetting(LoginActivity.this);
                        }
                    }).setCancelable(false).show();
                }
                break;
            // Handled the same way as the login request, except that a grant resumes the
            // verification-code request instead.
            case REQCODE_VerifyCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getVerifyCode();
                } else {
                    new AlertDialog.Builder(LoginActivity.this).setTitle("提示").setMessage("当前应用需要获取设备信息。\\n打开设备服务。")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JumpPermissionManagement.GoToSetting(LoginActivity.this);
                        }
                    }).setCancelable(false).show();
                }
                break;
        }
    }
}
