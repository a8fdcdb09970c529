/*
 * Shows a saved three-checkbox assessment read back through PatientCreatePresenter. onCreate binds
 * the views, takes the patient id and score id from the intent extras and queries that score's
 * items. getDataSuccess then walks the returned items, ticking each checkbox by its code and
 * writing the result item's value into the text view.
 */
package com.lanvaria.stemiapp751652.ui.mainpage;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.QueryDataResp;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;

public class PatientFastDetailActivity extends MvpActivity<PatientCreatePresenter> implements BaseView {
    private CheckBox fast1, fast2, fast3;
    private TextView jl;
    private String pid = "";
    private String scoreId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patient_fast_detail);
        findView();
        // The extras must be present and hold both ids, since the query is sent right away with
        // them.
        Bundle bund = getIntent().getExtras();
        scoreId = bund.getString("sroreId");
        pid = bund.getString("pid");
        mPresenter.queryScoreChildrenById(pid, scoreId);
    }

    private void findView() {
        fast1 = (CheckBox) findViewById(R.id.tv_fast1);
        fast2 = (CheckBox) findViewById(R.id.tv_fast2);
        fast3 = (CheckBox) findViewById(R.id.tv_fast3);
        jl = (TextView) findViewById(R.id.total_text);
    }

    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this, this);
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        QueryDataResp dataResp = (QueryDataResp) data;
        for (int i = 0; i < dataResp.getData().size(); i++) {
            // Items are matched by code, and codes outside these four are ignored. A box is ticked
            // only when its value equals "true" exactly, so any other value or null leaves it
            // unticked.
            if (dataResp.getData().get(i).getCode().equals("COM_I022")) {
                fast1.setChecked(("true".equals(dataResp.getData().get(i).getValue())) ? true : false);
            } else if (dataResp.getData().get(i).getCode().equals("COM_I023")) {
                fast2.setChecked(("true".equals(dataResp.getData().get(i).getValue())) ? true : false);
            } else if (dataResp.getData().get(i).getCode().equals("COM_I024")) {
                fast3.setChecked(("true".equals(dataResp.getData().get(i).getValue())) ? true : false);
            } else if (dataResp.getData().get(i).getCode().equals("COM_I021")) {
                jl.setText(dataResp.getData().get(i).getValue());
            }
        }
    }

    @Override
    public void getDataFailed(String msg) {

    }
}
