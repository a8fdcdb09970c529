/*
 * Collects a free-text entry and, after a yes/no confirmation, saves it for the patient and then
 * marks the case complete. onCreate reads pid, dCode and DiagnosisValue from the launching intent.
 * The confirm button opens an AlertDialog, and its positive button sends the text through the
 * presenter under code COM_I180. Results come back in getDataSuccess, keyed by flag: a successful
 * save starts otherDiseaseComplete with the three stored values, and only that second success
 * closes the screen. A failure from either request dismisses the progress dialog and shows the
 * message as a toast.
 */
package com.lanvaria.stemiapp751652.ui.mainpage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.DataBeanNoId;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;

import java.util.LinkedList;
import java.util.List;

public class OtherDialogActivity extends MvpActivity<PatientCreatePresenter> implements BaseView, View.OnClickListener {
    protected TextView tvTitle;
    protected EditText et;
    protected Button btCancel;
    protected Button btConfirm;
    /**
     * A new dialog is built on each confirm click, and the negative branch of listener dismisses
     * whichever one was built last.
     */
    private AlertDialog isExit;
    private String pid;
    private String dCode;
    /**
     * The "" initializer is overwritten in onCreate by the intent extra, which is null if the
     * caller did not supply it.
     */
    private String DiagnosisValue= "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.other_dialog);
        pid = getIntent().getStringExtra("pid");
        dCode = getIntent().getStringExtra("dCode");
        DiagnosisValue = getIntent().getStringExtra("DiagnosisValue");
        // This must come after setContentView, because initView looks up views inside the
        // other_dialog layout.
        initView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_cancel) {
            finish();
        } else if (v.getId() == R.id.bt_confirm) {
            //确认按钮 点击了就结束任务了
            isExit = new AlertDialog.Builder(this).create();
            isExit.setTitle("系统提示");
            isExit.setMessage("将结束急救任务,您确定么?");
            // Both buttons share one listener, which tells them apart by the which argument it
            // receives.
            isExit.setButton("是", listener);
            isExit.setButton2("否", listener);
            isExit.show();
        }
    }

    // 监听对话框里面的button点击事件
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:// "是"
                    // The progress dialog stays up until getDataSuccess or getDataFailed dismisses
                    // it.
                    showProgressDialog("");
                    List<DataBeanNoId> data = new LinkedList<>();
                    // The list carries a single item: the current EditText text paired with code
                    // COM_I180.
                    data.add(new DataBeanNoId(et.getText().toString(), "COM_I180", ""));
                    mPresenter.addOrUppdateData(pid, data);
                   break;
                case DialogInterface.BUTTON_NEGATIVE: // "否"
                    isExit.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void getDataSuccess(int flag, Object data) {
        // The dialog is dismissed at the start of every callback, so the chained
        // otherDiseaseComplete request runs with no progress dialog showing.
        dismissProgressDialog();
        switch (flag) {
            case R.integer.patient_addupdate_data:
                // Flags are resource ids used as request tags; the second request reuses the pid,
                // dCode and DiagnosisValue taken from the intent.
                mPresenter.otherDiseaseComplete(pid,dCode,DiagnosisValue);
                break;
            case R.integer.otherDiseaseComplete:
                finish();
                break;
        }
    }

    @Override
    public void getDataFailed(String msg) {
        dismissProgressDialog();
        showToastCross(msg);
    }

    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this, this);
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        et = (EditText) findViewById(R.id.et);
        btCancel = (Button) findViewById(R.id.bt_cancel);
        btCancel.setOnClickListener(this);
        btConfirm = (Button) findViewById(R.id.bt_confirm);
        btConfirm.setOnClickListener(this);
    }
}
