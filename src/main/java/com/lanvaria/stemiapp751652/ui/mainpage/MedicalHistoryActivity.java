/*
 * Lets a user pick medical-history tags for a patient, add free-text remarks (typed or dictated
 * through the iFlytek recognizer dialog) and save both through PatientCreatePresenter. The
 * selectable tags come from a value-domain query started in onCreate. When a patient id arrives in
 * the intent, the saved tags and remarks are fetched on resume and replace the current choice.
 * Every presenter response arrives in getDataSuccess, switched on a flag, and a save hands the
 * returned id back as the activity result before finishing. Users whose doc type is 3 get a
 * read-only screen.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.adapter.ChooseMHtagsAdpter;
import com.lanvaria.stemiapp751652.adapter.MHtagsAdpter;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.CallBackID;
import com.lanvaria.stemiapp751652.bean.UserInfoBean;
import com.lanvaria.stemiapp751652.bean.queryMedicalHistory;
import com.lanvaria.stemiapp751652.bean.queryValueDomain;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;
import com.lanvaria.stemiapp751652.widget.JumpPermissionManagement;
import com.lanvaria.stemiapp751652.widget.TopBar;
import com.lanvaria.stemiapp751652.widget.XunFeiRes;

import java.util.ArrayList;
import java.util.List;

public class MedicalHistoryActivity extends MvpActivity<PatientCreatePresenter> implements BaseView,View.OnClickListener {

    private TopBar topBar;
    public RecyclerView MHrecylcer;
    /**
     * Tags offered for selection; initMHdata replaces this list with a fresh one, and the
     * value-domain response fills it.
     */
    private List<String> MHlist = new ArrayList<>();
    /**
     * Tags the user has chosen, in the order picked; this is the array sent on save. The click
     * listeners read this field on every call, so they see any list that is later assigned to it.
     */
    private List<String> CMlist = new ArrayList<>();
    private ChooseMHtagsAdpter chooseMHtagsAdpter;
    private MHtagsAdpter mHtagsAdpter;
    private RecyclerView CMrecyler;
    /**
     * Patient id from the intent extra "pid"; it may be null or empty for a new record, and is
     * overwritten with the id the server returns after a save.
     */
    private String pid;
    private ImageView speech_recognition;
    private EditText Remarks;
    /**
     * Request code for the microphone permission request, matched again in
     * onRequestPermissionsResult.
     */
    private final int REQCODE_MYVOICE = 2001;
    /**
     * Set once the saved history has been shown, so a later resume keeps the user's unsaved choice.
     */
    private boolean historyLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.medical_history);
        pid = getIntent().getStringExtra("pid");
        initView();
        MHrecylcer = (RecyclerView) findViewById(R.id.MHtags);
        GridLayoutManager mgr = new GridLayoutManager(this, 3);
        MHrecylcer.setLayoutManager(mgr);
        mHtagsAdpter = new MHtagsAdpter();
        MHrecylcer.setAdapter(mHtagsAdpter);
        CMrecyler = (RecyclerView) findViewById(R.id.Choose_MHtag);
        GridLayoutManager cgr = new GridLayoutManager(this, 3);
        CMrecyler.setLayoutManager(cgr);
        chooseMHtagsAdpter = new ChooseMHtagsAdpter();
        CMrecyler.setAdapter(chooseMHtagsAdpter);
        // The adapters must exist before these two calls, which hand them their lists and click
        // listeners; the tag query is sent last so its response lands in the list already given to
        // mHtagsAdpter.
        initMHdata();
        initCHdata();
        getTAGS();
    }
    private void getTAGS() {
        // "COM_I039" is the value-domain code whose values fill the selectable tag grid; the
        // response comes back in getDataSuccess with flag 1.
        mPresenter.queryValueDomain("COM_I039");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a token, the app's launch activity is started with CLEAR_TOP, returning the user
        // to the entry screen.
        if (UserInfoBean.getInstance().getToken()==null){
            Intent i = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        // The saved history is fetched on resume until it has been shown once; it replaces CMlist
        // and the remarks text.
        if (!TextUtils.isEmpty(pid) && !historyLoaded){
            getData();
        }
        // Read-only mode is applied on every resume; because onResume follows onCreate, it
        // overrides the listeners set in initMHdata and initCHdata.
        if (UserInfoBean.getInstance().getDocType()==3) {
            ManageModel();
        }
    }

    private void ManageModel() {
        // Empty listeners replace the select and remove behaviour, so taps on either grid change
        // nothing.
        mHtagsAdpter.setOnDocItemClickListener(new MHtagsAdpter.OnMHItemClickListener() {
            @Override
            public void onMHButtonClick(String tag, Button button) {

            }
        });
        chooseMHtagsAdpter.setOnDocItemClickListener(new ChooseMHtagsAdpter.OnCMItemClickListener() {
            @Override
            public void onCMButtonClick(int position) {

            }
        });
        topBar.getRightButton().setVisibility(View.INVISIBLE);
        // Remarks stays visible but cannot take focus; onClick also skips speech input for this
        // doc type.
        Remarks.setFocusable(false);
    }

    private void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        Remarks = (EditText) findViewById(R.id.Remarks);
        speech_recognition = (ImageView) findViewById(R.id.speech_recognition);
        speech_recognition.setOnClickListener(this);
        topBar.setRightButtonClickListener(new TopBar.RightButtonClickListener() {
            @Override
            public void onRightButtonClick(View v) {
                showProgressDialog("");
                // Chosen tags are sent as a JSON array of plain strings, in CMlist order.
                JsonArray array = new JsonArray();
                JsonObject JOB = new JsonObject();
                for (int i = 0; i < CMlist.size(); i++) {
                    array.add(CMlist.get(i));
                }
                String Desc = Remarks.getText().toString();
                if (Desc==null){
                    Desc = "";
                }
                // A null pid is sent as an empty string; the server reply then supplies the id
                // that getDataSuccess stores.
                if (pid==null){
                    pid = "";
                }
                // The progress dialog shown above is closed by getDataSuccess or getDataFailed.
                mPresenter.addOrUpdateMedicalHistory(pid,Desc,array);
            }
        });
    }
    private void getData() {
        mPresenter.queryMedicalHistory(pid);
    }

    private void initMHdata() {
        // The adapter receives this new list, so the value-domain response later appends into it.
        MHlist = new ArrayList<>();
        mHtagsAdpter.setmList(MHlist);
        mHtagsAdpter.notifyDataSetChanged();
        mHtagsAdpter.setOnDocItemClickListener(new MHtagsAdpter.OnMHItemClickListener() {
            @Override
            public void onMHButtonClick(String tag ,Button B) {
                    // Tapping a tag toggles it: the tag is appended, and if an earlier copy
                    // exists, both that copy and the appended one are removed. Example: CMlist [A,
                    // B], tap A gives [A, B, A]; at i = 0 A matches, so removing it gives [B, A],
                    // then the last entry goes, leaving [B]. Tapping C instead leaves [A, B, C].
                    CMlist.add(CMlist.size(), tag);
                for (int i = 0; i < CMlist.size()-1; i++) {
                    if (CMlist.get(i).equals(tag)) {
                        CMlist.remove(i);
                        if (CMlist.size() > 0)
                            CMlist.remove(CMlist.size() - 1);
                    }
                }
                chooseMHtagsAdpter.notifyDataSetChanged();
                }
        });
    }

    private void initCHdata() {
        CMlist = new ArrayList<>();
        chooseMHtagsAdpter.setmList(CMlist);
        chooseMHtagsAdpter.notifyDataSetChanged();
        chooseMHtagsAdpter.setOnDocItemClickListener(new ChooseMHtagsAdpter.OnCMItemClickListener() {
            @Override
            public void onCMButtonClick(int position) {
                if (CMlist != null) {
                    // position comes from the chosen-tags adapter and indexes CMlist directly, so
                    // a tap removes that chosen tag.
                    CMlist.remove(position);
                }
                // Both grids are redrawn after a removal.
                mHtagsAdpter.notifyDataSetChanged();
                chooseMHtagsAdpter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.speech_recognition:
                // Dictation is unavailable to doc type 3, matching the read-only mode set in
                // ManageModel.
                if (UserInfoBean.getInstance().getDocType()!=3) {
                    // 运行时动态获取录音权限
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        // When the permission is missing, the dialog opens only after the grant,
                        // through onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQCODE_MYVOICE);
                    } else {
                        initSpeech(this);
                    }
                }
                break;
            default:
                break;
        }
    }


    // 初始化语音识别对话框
    public void initSpeech(final Context context) {
        // A new dialog is built on each tap, with no init listener passed.
        RecognizerDialog recognizerDialog = new RecognizerDialog(context, null);
        // 设置语音识别的参数
        recognizerDialog.setParameter("language","zh_cn");  //设置语言
        recognizerDialog.setParameter("accent","mandarin"); //设置语言区域
        recognizerDialog.setParameter("text_encoding","utf-8"); //设置编码格式
        recognizerDialog.setParameter("vad_eos","2000");   //设置长时间停顿的时间
        recognizerDialog.setListener(new RecognizerDialogListener() {
            //返回语音识别的结果
            @Override
            public void onResult(RecognizerResult recognizerResult, boolean b) {
                // Only results delivered with the flag false are added. Each is parsed by
                // XunFeiRes.getXunFeiRes and appended after the text already in Remarks, so
                // dictation extends typed text instead of replacing it.
                if (!b){
                    //先保存之前的数据
                    StringBuffer old = new StringBuffer();
                    old.append(Remarks.getText().toString());
                    //拼接现有的数据
                    StringBuffer res = XunFeiRes.getXunFeiRes(recognizerResult.getResultString());
                    StringBuffer data = new StringBuffer();
                    data.append(old).append(res);
                    Remarks.setText(data);
                }
            }
            // 识别结果的错误信息
            @Override
            public void onError(SpeechError speechError) {
                // Recognition errors are only logged with their code.
                Log.e("返回的错误码",speechError.getErrorCode()+"");
            }
        });
        recognizerDialog.show();
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        dismissProgressDialog();
        switch (flag){
            case 1:
                // Flag 1 is the value-domain response; each entry's value is appended to MHlist,
                // the list given to mHtagsAdpter in initMHdata.
                queryValueDomain MHdata = (queryValueDomain) data;
                if (MHdata != null){
                    for (int i = 0; i < MHdata.getData().size(); i++) {
                        MHlist.add(MHdata.getData().get(i).getValue());
                    }
                    mHtagsAdpter.notifyDataSetChanged();
                }
                break;
            // On a successful save, the returned id is passed back to the caller with result code
            // 4 and the screen closes.
            case R.integer.addOrUpdateMedicalHistory:
                showToastRight("保存成功");
                CallBackID CBI = (CallBackID) data;
                pid = CBI.getId();
                Intent intent = new Intent();
                intent.putExtra("pid",pid);
                setResult(4,intent);
                finish();
                break;
            case R.integer.queryMedicalHistory:
                queryMedicalHistory bean = (queryMedicalHistory) data;
                // The saved tags replace CMlist and are handed to the adapter again, since the
                // adapter was given the previous list object. The remarks text is overwritten with
                // the saved description.
                CMlist = bean.getTagList();
                chooseMHtagsAdpter.setmList(CMlist);
                chooseMHtagsAdpter.notifyDataSetChanged();
                Remarks.setText(bean.getTextDesc());
                historyLoaded = true;
                break;
        }
    }

    @Override
    public void getDataFailed(String msg) {
        // Any failed call closes the progress dialog and shows the returned message.
        dismissProgressDialog();
        showToastCross(msg);
    }

    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQCODE_MYVOICE:
                // An empty grantResults array counts as a denial, as does a refused permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initSpeech(this);
                }else{
                    // On denial a non-cancelable dialog forces a choice: cancel closes this
                    // screen, confirm opens the permission settings through
                    // JumpPermissionManagement.
                    new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("当前应用需要打开话筒。\\n请打开获取麦克风权限")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //跳转到权限设置
                                    JumpPermissionManagement.GoToSetting(MedicalHistoryActivity.this);
                                }
                            })
                            .setCancelable(false)
                            .show();
                }
                break;
        }
    }

}
