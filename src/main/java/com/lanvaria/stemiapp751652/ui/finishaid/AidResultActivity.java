/*
 * Shows a saved set of values for one patient. onCreate reads the pid and dcode extras and binds
 * the text views, then query asks the presenter for a list of value codes. The reply arrives in
 * getDataSuccess, which writes each value into its matching view. The dcode extra picks which of
 * two method codes is requested, and both codes fill the same view. Failures are only shown as a
 * toast.
 */
package com.lanvaria.stemiapp751652.ui.finishaid;

import android.os.Bundle;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.InfoBasicReq;
import com.lanvaria.stemiapp751652.bean.QueryDataResp;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;

import java.util.LinkedList;
import java.util.List;

public class AidResultActivity extends MvpActivity<PatientCreatePresenter> implements
        BaseView {

    private TextView tvQNOpenTime;

    private TextView tvRSJJTime;

    private TextView tvRSMethod;

    private TextView tvRSMedicine;

    private TextView tvCancelAid;

    /**
     * Both come from the launching intent. dcode must be non-null because query switches on it,
     * and a switch on a null String throws NullPointerException.
     */
    private String pid,dcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aid_result_activity);
        pid = getIntent().getStringExtra("pid");
        dcode = getIntent().getStringExtra("dcode");
        initView();
        query();

    }

    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this, this);
    }

    private void query() {
        List<InfoBasicReq> data = new LinkedList<>();
        data.add(new InfoBasicReq("COM_I033"));
        // One of COM_I035 or COM_I034 is added for the two listed dcode values. Any other dcode
        // adds neither, so the request then holds only three codes.
        switch (dcode) {
            case "D001":
                data.add(new InfoBasicReq("COM_I035"));
                break;
            case "D002":
                data.add(new InfoBasicReq("COM_I034"));
                break;
        }
        data.add(new InfoBasicReq("COM_I044"));
        data.add(new InfoBasicReq("COM_I043"));
        mPresenter.queryData(pid, data);
    }

    private void initView() {
        tvQNOpenTime = (TextView) findViewById(R.id.tvQNOpenTime);
        tvRSJJTime = (TextView) findViewById(R.id.tvRSJJTime);
        tvRSMethod = (TextView) findViewById(R.id.tvRSMethod);
        tvRSMedicine = (TextView) findViewById(R.id.tvRSMedicine);
        tvCancelAid = (TextView) findViewById(R.id.tvCancelAid);

    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        // The result is cast to QueryDataResp without checking flag, so every success from this
        // presenter is treated as the reply to query.
        List<QueryDataResp.ValueBean> bean = ((QueryDataResp) data).getData();
        for (int i = 0; i < bean.size(); i++) {
            // Codes not listed here are skipped. If a code appears twice, its later value
            // overwrites the earlier text.
            switch (bean.get(i).getCode()) {
                case "COM_I033":
                    tvRSJJTime.setText(bean.get(i).getValue());
                    break;
                case "COM_I035":
                case "COM_I034":
                    tvRSMethod.setText(bean.get(i).getValue());
                    break;
                case "COM_I044":
                    tvRSMedicine.setText(bean.get(i).getValue());
                    break;
                case "COM_I043":
                    tvCancelAid.setText(bean.get(i).getValue());
                    break;
            }
        }

    }

    @Override
    public void getDataFailed(String msg) {
        this.showToastCross(msg);
    }
}
