/*
 * Photographs an identity document and sends it to the server to be read, handing the extracted
 * fields back to the calling screen. Tapping the shutter shows a cancelable loading dialog and
 * asks the camera view to take a picture. The camera view reports the saved file path through the
 * handler, which wraps the file in a request body. It then calls the presenter's ID or SS read,
 * chosen by the "CardType" extra. The presenter answers through getDataSuccess or getDataFailed;
 * both dismiss the dialog and finish the screen, and only success sets an OK result.
 */
package com.lanvaria.stemiapp751652.ui.mainpage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.BaseReq;
import com.lanvaria.stemiapp751652.bean.IdCardBackInfoResp;
import com.lanvaria.stemiapp751652.dialog.SimpleCommitDialog;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;
import com.lanvaria.stemiapp751652.widget.CameraSurfaceView;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PatientIdCardCameraActivity extends MvpActivity<PatientCreatePresenter> implements BaseView {
    /**
     * Record id passed in by the caller; it is forwarded with the image to whichever read call is
     * made.
     */
    private String pid = "";
    /**
     * Only the exact value "id" selects IDRead; any other value selects SSRead.
     */
    private String CardType = "";

    private CameraSurfaceView mCameraSurfaceView;
    private ImageView button;
    SimpleCommitDialog.LoadingDialog mDialog;
    private IdCardBackInfoResp idCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_activity);
        pid = getIntent().getStringExtra("pid");
        CardType =  getIntent().getStringExtra("CardType");

        mCameraSurfaceView = (CameraSurfaceView) findViewById(R.id.cameraSurfaceView);
        button = (ImageView) findViewById(R.id.takePic);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog = new SimpleCommitDialog.LoadingDialog(PatientIdCardCameraActivity.this);
                // Cancelling the loading dialog closes the whole screen, so the caller receives no
                // result for that shot.
                mDialog.show(PatientIdCardCameraActivity.this,"",true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
                // The picture is delivered later as a message to the handler below, not returned
                // here.
                mCameraSurfaceView.takePicture(handler);
            }
        });
    }

    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this,this);
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        switch (flag){
            case R.integer.patient_idcardread_data:
                if (mDialog!=null){   // 关闭加载框
                    mDialog.dismiss();
                }
                // The server's reply is cast to the ID-card bean; the flag check above is what
                // makes this cast valid.
                idCard = (IdCardBackInfoResp)data;
                {
                    Intent back = new Intent();
                    back.putExtra("idNo",idCard.getIdNo());
                    back.putExtra("name",idCard.getName());
                    back.putExtra("age",idCard.getAge());
                    back.putExtra("gender",idCard.getGender());
                    // "pid" carries the id the server returns, which the caller should use in
                    // place of the one it passed in.
                    back.putExtra("pid",idCard.getId());
                    setResult(Activity.RESULT_OK,back);
                    finish();
                }
                break;
        }
    }

    @Override
    public void getDataFailed(String msg) {
        if (mDialog!=null){
            mDialog.dismiss();
        }
        showToastCross(msg);
        // Finishing without setResult leaves the caller with the default RESULT_CANCELED and no
        // data.
        finish();
    }

    /**
     * Built without a Looper argument, so it binds to the thread that constructs the activity and
     * handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other code are ignored.
            if (msg.what == CameraSurfaceView.MSG_PICTURE){   // 拍照成功
                // The camera view puts the saved image's file path in obj.
                String path = (String)msg.obj;
                File imgFile = new File(path);
                RequestBody fileBody = RequestBody.create(MediaType.parse("application/otcet-stream"), imgFile);
                // BaseReq supplies the authentication and app fields each presenter call needs,
                // read out by key and cast to their types.
                BaseReq  req = new BaseReq();

                if (CardType.equals("id")){   // 身份证读取
                    mPresenter.IDRead(pid,(String) req.get("token"),
                            (String) req.get("timeStamp"),
                            (String) req.get("authenticationStr"),
                            (Integer) req.get("platformCode"),
                            (String) req.get("versionNum"),
                            (Integer) req.get("buildNum"),
                            (String) req.get("uidevice"),fileBody);
                }
                else {
                    mPresenter.SSRead(pid,(String) req.get("token"),
                            (String) req.get("timeStamp"),
                            (String) req.get("authenticationStr"),
                            (Integer) req.get("platformCode"),
                            (String) req.get("versionNum"),
                            (Integer) req.get("buildNum"),
                            (String) req.get("uidevice"),fileBody);
                }
            }
        }
    };

}
