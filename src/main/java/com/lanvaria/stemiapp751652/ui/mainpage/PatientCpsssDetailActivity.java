/*
 * Loads the child items of one saved score record and shows each value in its matching row.
 * onCreate reads "sroreId" and "pid" from the extras and asks the presenter for the items.
 * getDataSuccess walks the returned list and routes each item by code, with two codes per row.
 * COM_I010 and COM_I040 both fill the total and set the side label to 左侧 or 右侧. Tapping the time
 * row opens a bottom date picker, which writes the chosen date plus the current clock seconds into
 * that row.
 */
package com.lanvaria.stemiapp751652.ui.mainpage;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.QueryDataResp;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;
import com.lanvaria.stemiapp751652.widget.datepicker.BottomDatePickerDialog;

import java.util.Calendar;

//CPSSS评分查看
public class PatientCpsssDetailActivity extends MvpActivity<PatientCreatePresenter> implements BaseView {
    private TextView up, down, eye, cons, speak, total; // 自发运动，指令运动，睁眼反应，意识水平，语言反应，总分
    private TextView liangbiao; // 量表
    private TextView lr_tv; // 左侧/右侧
    private TextView CpsssTime; // 评分时间
    private BottomDatePickerDialog mPickerDialog; // 时间选择器
    private String pid = "";
    /**
     * This is read from the extra key "sroreId", spelled exactly that way, so the caller must use
     * the same key.
     */
    private String scoreId ;//cpsssId

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patient_pingfen_chakan);
        // Views are bound before the query is sent, so they exist when getDataSuccess fills them.
        findView();
        Bundle bund = getIntent().getExtras();
        scoreId = bund.getString("sroreId");
        pid = bund.getString("pid");
        mPresenter.queryScoreChildrenById(pid, scoreId);
    }

    private void findView() {
        up = (TextView) findViewById(R.id.tv_upScore); // 自发运动
        down = (TextView) findViewById(R.id.tv_downScore); // 指令运动
        eye = (TextView) findViewById(R.id.tv_eyeScore); // 睁眼反应
        cons = (TextView) findViewById(R.id.tv_consScore); // 意识水平
        liangbiao = (TextView) findViewById(R.id.select_liangbiao);
        total = (TextView) findViewById(R.id.total_text);
        speak = (TextView) findViewById(R.id.tv_speakScore); // 语言反应
        lr_tv = (TextView) findViewById(R.id.lr_tv);
        CpsssTime = (TextView) findViewById(R.id.CpsssTime);
        CpsssTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog((TextView) v);
            }
        });
    }

    /**
     * The picked text goes into piovt. The dialog is kept in mPickerDialog, and each call replaces
     * it.
     */
    private void showDatePickerDialog(final TextView piovt) {
        mPickerDialog = new BottomDatePickerDialog.Builder(this)
                .setConfrimListener(new BottomDatePickerDialog.OnSelectDateListener() {
                    @Override
                    public void onSelectDate(DialogInterface dialog, String[] time) {
                        StringBuilder sb = new StringBuilder();
                        // The picker supplies no seconds, so they come from the current clock and
                        // are padded to two digits: 7 gives "07", while 10 or 42 stay as they are.
                        int i = Calendar.getInstance().get(Calendar.SECOND);
                        String seaconde = "";
                        if (i > 9) {
                            seaconde = String.valueOf(i);
                        } else {
                            seaconde = "0" + String.valueOf(i);
                        }
                        // The format is time[0]-time[1]-time[2] time[3]:time[4]:ss, with the
                        // elements appended exactly as the picker returns them.
                        sb.append(time[0]).append("-").append(time[1]).append("-").append(time[2])
                                .append(" ").append(time[3]).append(":").append(time[4]).append(":")
                                .append(seaconde);
                        piovt.setText(sb.toString());
                    }
                }).create();
        mPickerDialog.show();
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        QueryDataResp dataResp = (QueryDataResp) data;
        // Codes must match exactly, and unmatched codes are ignored. If several items map to the
        // same row, the later one in the list wins, so when both COM_I010 and COM_I040 are
        // present, the last one sets the label and total.
        for (int i = 0; i < dataResp.getData().size(); i++) {
            if (dataResp.getData().get(i).getCode().equals("COM_I016") || (dataResp.getData().get(i).getCode().equals("COM_I011")) ) {
                up.setText(dataResp.getData().get(i).getValue());
            } else if (dataResp.getData().get(i).getCode().equals("COM_I017") || (dataResp.getData().get(i).getCode().equals("COM_I012"))) {
                down.setText(dataResp.getData().get(i).getValue());
            } else if (dataResp.getData().get(i).getCode().equals("COM_I018") || (dataResp.getData().get(i).getCode().equals("COM_I013"))) {
                eye.setText(dataResp.getData().get(i).getValue());
            } else if (dataResp.getData().get(i).getCode().equals("COM_I019") || (dataResp.getData().get(i).getCode().equals("COM_I014"))) {
                cons.setText(dataResp.getData().get(i).getValue());
            } else if (dataResp.getData().get(i).getCode().equals("COM_I020") || (dataResp.getData().get(i).getCode().equals("COM_I015"))) {
                speak.setText(dataResp.getData().get(i).getValue());
            } else if (dataResp.getData().get(i).getCode().equals("COM_I010")) {
                lr_tv.setText("左侧");
                total.setText(dataResp.getData().get(i).getValue());
            } else if (dataResp.getData().get(i).getCode().equals("COM_I040")) {
                lr_tv.setText("右侧");
                total.setText(dataResp.getData().get(i).getValue());
            }
        }
    }

    /**
     * On failure nothing on screen changes, and no progress dialog was opened here that would need
     * dismissing.
     */
    @Override
    public void getDataFailed(String msg) {

    }

    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this, this);
    }
}
