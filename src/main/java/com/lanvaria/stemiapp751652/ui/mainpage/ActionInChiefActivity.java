/*
 * Edits one free-text value for a patient, stored under code COM_I005, and sends it back through
 * the presenter. The pid, id and previous text arrive as intent extras. The user types or dictates
 * the text, and the top bar's right button posts it as a one-item JSON array. Dictation needs the
 * RECORD_AUDIO permission; whether it is already granted or granted after the request handled in
 * onRequestPermissionsResult, both paths end in initSpeech. A successful save returns result code
 * 3 with the record id and closes the screen, and onResume restarts the app from its launch intent
 * when no token is held.
 */
package com.lanvaria.stemiapp751652.ui.mainpage;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.PidInfoResp;
import com.lanvaria.stemiapp751652.bean.UserInfoBean;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;
import com.lanvaria.stemiapp751652.widget.JumpPermissionManagement;
import com.lanvaria.stemiapp751652.widget.TopBar;
import com.lanvaria.stemiapp751652.widget.XunFeiRes;

/**
 * 患者创建-主诉
 */
public class ActionInChiefActivity extends MvpActivity<PatientCreatePresenter> implements BaseView,View.OnClickListener {
    //引用控件
    private EditText history_edit;
    private TopBar topbar;
    private ImageView speech_recognition;
    //标记
    private String pid;
    /**
     * Defaults to an empty string when the extra is absent, so the JSON built on save always has a
     * string id property.
     */
    private String id;
    private String content;
    /**
     * Request code that ties the permission request in onClick to its result in
     * onRequestPermissionsResult; any other code there is ignored.
     */
    private final int REQCODE_MYVOICE = 2001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.action_in_chief_activity);
        pid=getIntent().getStringExtra("pid");
        id=getIntent().getStringExtra("id");
        if (id==null){
            id="";
        }
        content=getIntent().getStringExtra("content");
        if (content==null){
            content="";
        }

        history_edit=(EditText)findViewById(R.id.history_edit);
        history_edit.setText(content);
        speech_recognition=(ImageView)findViewById(R.id.speech_recognition);
        //语音识别
        speech_recognition.setOnClickListener(this);

        topbar=(TopBar)findViewById(R.id.topbar);
        topbar.setRightButtonClickListener(new TopBar.RightButtonClickListener() {
            @Override
            public void onRightButtonClick(View v) {
                // The array holds one object with id, value and code, and the value is read from
                // the edit text at the moment of the click.
                JsonArray array=new JsonArray();
                JsonObject upjson=new JsonObject();
                upjson.addProperty("id",id);
                upjson.addProperty("value",history_edit.getText().toString());
                upjson.addProperty("code", "COM_I005");
                array.add(upjson);
                mPresenter.addOrUppdateAIC(pid,array);
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.speech_recognition:
                // When the doc type is 3, tapping the microphone does nothing.
                if (UserInfoBean.getInstance().getDocType() != 3) {
                    //权限判断
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        // The answer arrives later in onRequestPermissionsResult, which opens the
                        // dictation dialog only if access was granted.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQCODE_MYVOICE);
                    } else {
                        initSpeech(this);
                    }
                }
                break;

        }
    }


    /**
     * 初始化语音识别
     */
    public void initSpeech(final Context context){
        //1.创建RecognizerDialog对象
        RecognizerDialog mDialog = new RecognizerDialog(context, null);
        //2.设置accent、language等参数
        mDialog.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        // Parameters are set on a dialog built fresh in each call, so nothing carries over from an
        // earlier dictation.
        mDialog.setParameter(SpeechConstant.ACCENT, "mandarin");
        mDialog.setParameter("text_encoding", "utf-8");
        mDialog.setParameter("vad_eos", "2000");
        //3.设置回调接口
        mDialog.setListener(new RecognizerDialogListener() {
            @Override
            public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                // Each result flagged isLast false is parsed with XunFeiRes and appended to
                // whatever the field already holds, typed or dictated. The call flagged isLast
                // true adds nothing. Example: a field holding "abc" plus a parsed chunk "de"
                // becomes "abcde".
                if (!isLast) {
                    StringBuffer newl = new StringBuffer();
                    StringBuffer old = new StringBuffer();
                    old.append(history_edit.getText().toString());
                    newl.append(XunFeiRes.getXunFeiRes(recognizerResult.getResultString()));
                    StringBuffer data = new StringBuffer();
                    data.append(old).append(newl);
                    history_edit.setText(data);
                }
            }

            @Override
            public void onError(SpeechError speechError) {
                // Errors are only logged with their code; the field keeps its text and the user
                // sees no message.
                Log.e("返回的错误码", "" + speechError.getErrorCode());
            }
        });
        //4.显示dialog，接收语音输入
        mDialog.show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A null token sends the user back through the app's launch intent with
        // FLAG_ACTIVITY_CLEAR_TOP. This closes the activities above the launch activity, including
        // this screen, if the launch activity is already in the task.
        if (UserInfoBean.getInstance().getToken()==null){
            Intent i = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        switch (flag) {
            // Only the save reply with flag R.integer.AIC is handled; other flags are ignored.
            case R.integer.AIC:
                dismissProgressDialog();
                Intent i=new Intent();
                i.putExtra("pid",((PidInfoResp) data).getId());
                // The calling screen gets result code 3 and a pid extra, which is filled from the
                // response id.
                setResult(3, i);
                //隐藏软键盘
                InputMethodManager imm=(InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before finish so it does not stay open over the previous
                // screen.
                if (imm.isActive()){
                    imm.hideSoftInputFromWindow(topbar.getApplicationWindowToken(),0);
                }
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void getDataFailed(String msg) {
        // On failure the progress dialog is also dismissed, and the screen stays open so the text
        // can be saved again.
        dismissProgressDialog();
        showToastCross(msg);
    }

    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this, this);
    }

    /**
     * 动态申请权限后回调结果【语音】
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQCODE_MYVOICE:
                //1.判断是否通过了错误码，是否允许使用录音功能
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initSpeech(this);
                } else {
                    //2.没有通过错误码给用户提示

                    new android.support.v7.app.AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("当前应用需要打开话筒。\n" +
                                    "请打开获取麦克风权限")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Declining closes the whole screen, not just the dialog. The
                                    // dialog is not cancelable, so the user must choose one of its
                                    // two buttons.
                                    finish();
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The screen stays open after the settings call. Dictation is
                                    // not retried on its own, so the user must tap the microphone
                                    // again.
                                    JumpPermissionManagement.GoToSetting(ActionInChiefActivity.this);
                                    
                                }
                            }).setCancelable(false).show();
                }
                break;
            default:
                break;
        }
    }
}
