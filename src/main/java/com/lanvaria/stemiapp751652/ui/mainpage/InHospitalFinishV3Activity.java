/*
 * Lets the user pick one finish reason for the patient whose pid arrives in the launching intent,
 * then submits it. onCreate clears the shared static lists in InHospitalData, sets up the views
 * and asks the presenter for the reason items. Those items come back through getDataSuccess, which
 * fills the adapter and only then attaches it. Each row tap toggles that row's flag, clears every
 * other flag and keeps at most one chosen code in InHospitalList. The commit button sends that
 * code through completeV3, and the success callback closes the screen.
 */
package com.lanvaria.stemiapp751652.ui.mainpage;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.adapter.InHospitalFinishV3Adpter;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.queryFinishItem;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;
import com.lanvaria.stemiapp751652.widget.InHospitalData;
import com.lanvaria.stemiapp751652.widget.TopBar;

public class InHospitalFinishV3Activity extends MvpActivity<PatientCreatePresenter> implements BaseView, View.OnClickListener {

    protected TopBar topbar;
    protected RecyclerView dataitem;
    protected RelativeLayout finishCommit;

    private String pid;
    private Context mContext;
    private InHospitalFinishV3Adpter mAdpter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.in_hos_finish_v3);
        mContext = this;
        pid = getIntent().getStringExtra("pid");
        //重新进入此页面时，先清空list
        InHospitalData.IHFisClicks.clear();
        InHospitalData.InHospitalList.clear();
        initView();
        getData();
    }

    private void getData() {
        // Without a pid nothing is queried, the adapter is never attached and the list stays
        // blank.
        if (pid != null) {
            mPresenter.queryFinishItem(pid);
        }
    }

    private void initView() {
        topbar = (TopBar) findViewById(R.id.topbar);
        topbar.setOnClickListener(this);
        dataitem = (RecyclerView) findViewById(R.id.dataitem);
        finishCommit = (RelativeLayout) findViewById(R.id.finish_commit);
        finishCommit.setOnClickListener(this);

        // The adapter is built here but attached to the RecyclerView only once the items arrive in
        // getDataSuccess.
        mAdpter = new InHospitalFinishV3Adpter();
        LinearLayoutManager lm = new LinearLayoutManager(this);
        dataitem.setLayoutManager(lm);
        mAdpter.setIHFClickListener(new InHospitalFinishV3Adpter.OnIHFClickListener() {
            @Override
            public void onIHFClick(int position, String code) {
                // Single-choice toggle: with row 1 selected, tapping row 2 flips flag 2 to true,
                // stores row 2's code and the loop clears flag 1. Tapping row 2 again flips it
                // back to false and leaves InHospitalList empty. IHFisClicks must already hold an
                // entry for position, or set/get throws.
                InHospitalData.InHospitalList.clear();
                InHospitalData.IHFisClicks.set(position, !InHospitalData.IHFisClicks.get(position));
                if (InHospitalData.IHFisClicks.get(position)) {
                    InHospitalData.InHospitalList.add(code);
                }
                for (int i = 0; i < InHospitalData.IHFisClicks.size(); i++) {
                    if (i != position) {
                        InHospitalData.IHFisClicks.set(i, false);
                    }
                }
                mAdpter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.topbar) {
        } else if (id == R.id.finish_commit) {
            if (InHospitalData.InHospitalList.size() > 0) {
                JsonArray array = new JsonArray();
                JsonObject datajson = new JsonObject();
                // Only the one chosen code is sent, as a single object with value and code keys
                // inside a one-element array.
                datajson.addProperty("value", InHospitalData.InHospitalList.get(0));
                datajson.addProperty("code", "COM_I128");
                array.add(datajson);
                mPresenter.completeV3(pid, array);
            } else {
                // With nothing selected, an error toast is shown and no request is made.
                showToastCross("请选择原因");
            }
        }
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        switch (flag) {
            case R.integer.queryFinishItem:
                queryFinishItem qBean = (queryFinishItem) data;
                mAdpter.setIhfItem(qBean.getData(), mContext);
                dataitem.setAdapter(mAdpter);
                break;
            // On completion the activity finishes and control returns to the screen that launched
            // it.
            case R.integer.complete_success:
                showToastRight("患者急救结束");
                finish();
                break;
        }
    }

    @Override
    public void getDataFailed(String msg) {
        showToastCross(msg);
    }

    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this, this);
    }

}
