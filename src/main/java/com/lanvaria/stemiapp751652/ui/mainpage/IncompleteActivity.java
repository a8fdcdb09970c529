/*
 * Lists the current user's incomplete patients and lets them open or delete an entry. The list
 * comes from PatientCreatePresenter.getIncompletePatient, called on every onResume, on
 * pull-to-refresh and after a delete succeeds. Results and errors both come back through
 * getDataSuccess or getDataFailed, which first close any progress dialog. A row tap opens a screen
 * chosen by doc type. A delete shows a progress dialog and calls deletePatient, whose success
 * starts a fresh fetch.
 */
package com.lanvaria.stemiapp751652.ui.mainpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.adapter.IncompleteAdpter;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.MainPageListResp;
import com.lanvaria.stemiapp751652.bean.UserInfoBean;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;
import com.lanvaria.stemiapp751652.ui.creattemp.CreatePatientCallHospitalActivity3;
import com.lanvaria.stemiapp751652.ui.creattemp.PatientDetailActivity;
import com.lanvaria.stemiapp751652.widget.SwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

public class IncompleteActivity extends MvpActivity<PatientCreatePresenter> implements BaseView, View.OnClickListener {

    protected ImageView nodateImg;
    protected TextView textView3;
    protected RecyclerView rv;
    protected RelativeLayout emptyLayout;
    protected SwipeRefreshLayout swipeLayout;


    /**
     * Each fetch replaces this reference with the returned list, and the adapter is handed that
     * same list object.
     */
    private List<MainPageListResp.PatientBean> srcList = new ArrayList<>();
    private IncompleteAdpter mAdapter;
    Intent i;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.incomplete);
        // No fetch here: onResume runs right after onCreate and makes the first load.
        initView();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume reloads the list when the user returns from a detail or create
        // screen.
        mPresenter.getIncompletePatient();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        // The dialog is closed for every result, so the one opened in onDelete closes whichever
        // way the delete ends.
        dismissProgressDialog();
        switch (flag) {
            case R.integer.getIncompletePatient:
                swipeLayout.setRefreshing(false);
                srcList = ((MainPageListResp) data).getData();
                // A null list leaves the adapter and empty view as they were; the spinner has
                // already been stopped.
                if (srcList != null) {
                    if (srcList.size() == 0)
                        emptyLayout.setVisibility(View.VISIBLE);
                    else
                        emptyLayout.setVisibility(View.GONE);
                    mAdapter.setmList(srcList);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.integer.deletePatient:
                // After a successful delete the list is fetched again so the removed patient
                // disappears.
                mPresenter.getIncompletePatient();
                break;
        }
    }

    @Override
    public void getDataFailed(String msg) {
        // Failures close the dialog and toast the message; the list keeps its current rows.
        dismissProgressDialog();
        showToastCross(msg);
    }

    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this, this);
    }

    private void initView(){
        rv = (RecyclerView) findViewById(R.id.rv);
        nodateImg = (ImageView) findViewById(R.id.nodate_img);
        textView3 = (TextView) findViewById(R.id.textView3);
        emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Lets SwipeItemLayout rows react to swipe gestures inside this RecyclerView.
        rv.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        mAdapter = new IncompleteAdpter();
        mAdapter.setOnItemClickListener(new IncompleteAdpter.OnItemClickListener() {
            @Override
            public void onItemClick(String pid, String dcode) {
                // Doc type 3 opens FinishDetailActivity, type 1 opens
                // CreatePatientCallHospitalActivity3, and every other type opens
                // PatientDetailActivity. Only pid and dcode are passed.
                if(UserInfoBean.getInstance().getDocType() == 3){
                    i = new Intent(IncompleteActivity.this, FinishDetailActivity.class);
                }else if(UserInfoBean.getInstance().getDocType() == 1){
                    i = new Intent(IncompleteActivity.this, CreatePatientCallHospitalActivity3.class);
                }else {
                    i = new Intent(IncompleteActivity.this, PatientDetailActivity.class);
                }
                i.putExtra("pid", pid);
                i.putExtra("dcode", dcode);
                startActivity(i);
                overridePendingTransition(0, 0);
            }

            @Override
            public void onDelete(String pid) {
                // The dialog stays up until getDataSuccess or getDataFailed closes it.
                showProgressDialog("");
                mPresenter.deletePatient(pid);
            }
        });
        rv.setAdapter(mAdapter);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull fetches at once with no login check; getDataSuccess stops the spinner on
                // success.
                mPresenter.getIncompletePatient();
            }
        });
    }

}
