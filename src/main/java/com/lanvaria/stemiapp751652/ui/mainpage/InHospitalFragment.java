/*
 * Shows a pull-to-refresh list of admitted patients loaded by
 * UserPresenter.getHostpitalInsideList. A load starts from DoRefresh, from onLogin, or from a pull
 * while the host MainActivity reports a successful login. Results arrive in getDataSuccess, which
 * loads them into InnerPeopleAdater and switches the empty view. Failures show a toast and stop
 * the spinner. Tapping a row opens a detail screen chosen by the user's doc type, and onLogOut
 * empties the shown list without a fetch.
 */
package com.lanvaria.stemiapp751652.ui.mainpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanvaria.stemiapp751652.MainActivity;
import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.adapter.InnerPeopleAdater;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpFragment;
import com.lanvaria.stemiapp751652.base.UserOut;
import com.lanvaria.stemiapp751652.bean.MainPageListResp;
import com.lanvaria.stemiapp751652.bean.UserInfoBean;
import com.lanvaria.stemiapp751652.presenter.UserPresenter;
import com.lanvaria.stemiapp751652.ui.creattemp.PatientDetailActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

/***已收治***/
public class InHospitalFragment extends MvpFragment<UserPresenter> implements BaseView, UserOut {

    private View ItemView;
    private SwipeRefreshLayout swipe_layout;
    private SwipeMenuRecyclerView swipe_recycler;
    private RelativeLayout empty_layout;
    private InnerPeopleAdater mAdapter;
    /**
     * Reused for every row tap, so it holds the intent of the most recent launch.
     */
    Intent i;

    @Override
    protected int getLayoutId() {
        return R.layout.in_hospital_layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: initData uses swipe_recycler, which findView looks up first.
        findView();
        initData();
    }

    // Reloads the in-hospital patient list.
    public void DoRefresh() {
        // Unlike a pull, this fetch does not check the login state or start the spinner.
        mPresenter.getHostpitalInsideList();
    }

    private void findView() {
        // Views are found in mView, the root view of the fragment.
        swipe_layout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_layout);
        swipe_recycler = (SwipeMenuRecyclerView) mView.findViewById(R.id.swipe_recycler);
        empty_layout = (RelativeLayout) mView.findViewById(R.id.empty_layout);
        swipe_layout.setOnRefreshListener(mOnRefreshListener);
    }

    @Override
    protected UserPresenter createPresenter() {
        return new UserPresenter(mContext, this);
    }

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh reloads only while MainActivity reports a successful login; otherwise
            // the spinner is stopped at once. The cast requires the fragment to be hosted by
            // MainActivity.
            if (((MainActivity)getActivity()).isLoginSuccess()) {
                mPresenter.getHostpitalInsideList();
            } else {
                swipe_layout.setRefreshing(false);
            }
        }
    };

    @Override
    protected void initData() {
        swipe_recycler.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new InnerPeopleAdater();
        mAdapter.setOnItemClickListener(new InnerPeopleAdater.OnItemClickListener() {
            @Override
            public void onItemClick(String pid, String dcode, int ismute, String Groupid) {
                // Doc type 3 opens FinishDetailActivity and every other type opens
                // PatientDetailActivity. Both get the same five extras, with isview always true.
                if(UserInfoBean.getInstance().getDocType() == 3){
                    i = new Intent(mContext, FinishDetailActivity.class);
                }else {
                    i = new Intent(mContext, PatientDetailActivity.class);
                }
                i.putExtra("pid", pid);
                i.putExtra("dcode", dcode);
                i.putExtra("isview", true);
                i.putExtra("ismute", ismute);
                i.putExtra("Groupid", Groupid);
                startActivity(i);
                // Passing 0 for both animations launches the screen with no transition.
                getActivity().overridePendingTransition(0, 0);
            }
        });
        swipe_recycler.setAdapter(mAdapter);
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        switch (flag) {
            case R.integer.getHostpitalInsideList_success:
                swipe_layout.setRefreshing(false);
                empty_layout.setVisibility(View.GONE);
                mAdapter.setmList(((MainPageListResp) data).getData());
                mAdapter.notifyDataSetChanged();
                // The size decides the empty view: zero patients shows it, one or more hides it.
                if (((MainPageListResp) data).getData().size() == 0) {
                    empty_layout.setVisibility(View.VISIBLE);
                } else {
                    empty_layout.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void getDataFailed(String msg) {
        // A failed load keeps the previous rows on screen and only stops the spinner.
        showToastCross(msg);
        swipe_layout.setRefreshing(false);
    }

    @Override
    public void onLogOut() {
        // Clears the adapter's own list in place, so the rows vanish on logout without a new
        // request.
        mAdapter.getmList().clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLogin() {
        // If no presenter exists yet, one is built here with the same arguments as
        // createPresenter, so the fetch can still run.
        if (mPresenter == null) {
            mPresenter = new UserPresenter(mContext, this);
        }
        mPresenter.getHostpitalInsideList();
    }

}
