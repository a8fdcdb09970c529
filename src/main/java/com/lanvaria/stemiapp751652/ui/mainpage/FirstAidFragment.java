/*
 * Shows the list returned by UserPresenter.getTransportList, with pull-to-refresh and a detail
 * screen on tap. The list is loaded when onLogin is called or the user pulls down. Each reply
 * lands in getDataSuccess, which fills the adapter and toggles the empty layout. onLogOut empties
 * the list again. onViewCreated wires the views and the adapter through findView before any reply
 * can be shown.
 */
package com.lanvaria.stemiapp751652.ui.mainpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanvaria.stemiapp751652.MainActivity;
import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.adapter.FirstPeopleAdapter;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpFragment;
import com.lanvaria.stemiapp751652.base.UserOut;
import com.lanvaria.stemiapp751652.bean.MainPageListResp;
import com.lanvaria.stemiapp751652.bean.UserInfoBean;
import com.lanvaria.stemiapp751652.presenter.UserPresenter;
import com.lanvaria.stemiapp751652.ui.creattemp.PatientDetailActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

/**
 * 参加急救的人
 */
public class FirstAidFragment extends MvpFragment<UserPresenter>
        implements UserOut, BaseView {

    private SwipeRefreshLayout swipe_layout;
    private SwipeMenuRecyclerView swipe_recycler;
    private RelativeLayout empty;
    private FirstPeopleAdapter mAdapter;

    /**
     * Reused by every item click; each click replaces it with a fresh intent.
     */
    Intent i;


    @Override
    protected int getLayoutId() {
        return R.layout.first_aid_layout;
    }

    @Override
    protected void initData() {
    }

    /**
     * findView must run before any presenter reply, since getDataSuccess and getDataFailed use
     * swipe_layout, empty and mAdapter, which it sets.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void findView() {
        swipe_layout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_layout);
        swipe_recycler = (SwipeMenuRecyclerView) mView.findViewById(R.id.swipe_recycler);
        empty = (RelativeLayout) mView.findViewById(R.id.empty_layout);
        swipe_layout.setOnRefreshListener(mOnRefreshListener);
        mAdapter = new FirstPeopleAdapter();
        mAdapter.setOnItemClickListener(new FirstPeopleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String pid, String dcode, int ismute, String Groupid) { //进入患者详情
                // Doc type 3 opens FinishDetailActivity and any other type opens
                // PatientDetailActivity. Both get the same extras.
                if(UserInfoBean.getInstance().getDocType()==3){
                    i = new Intent(mContext, FinishDetailActivity.class);
                }else {
                    i = new Intent(mContext, PatientDetailActivity.class);
                }
                i.putExtra("pid", pid);
                i.putExtra("dcode", dcode);
                i.putExtra("isViewTrans",true);
                i.putExtra("ismute", ismute);
                i.putExtra("Groupid", Groupid);
                startActivity(i);
                // Passing 0, 0 turns off the transition animation for the detail screen.
                getActivity().overridePendingTransition(0, 0);
            }
        });
        swipe_recycler.setLayoutManager(new LinearLayoutManager(mContext));
        swipe_recycler.setAdapter(mAdapter);
    }

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The host must be MainActivity. Pull-to-refresh only requests the list when login has
            // succeeded; otherwise the spinner is stopped at once.
            if (((MainActivity) getActivity()).isLoginSuccess()) {
                mPresenter.getTransportList();
            } else {
                swipe_layout.setRefreshing(false);
            }
        }
    };


    @Override
    protected UserPresenter createPresenter() {
        return new UserPresenter(mContext, this);
    }

    @Override
    public void onLogOut() {
        // Clears the adapter's own list in place, then redraws, so nothing has to be loaded on
        // logout.
        mAdapter.getmList().clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLogin() {
        // Guards against the presenter not existing yet when login is reported, building one with
        // the same arguments as createPresenter.
        if (mPresenter == null) {
            mPresenter = new UserPresenter(mContext, this);
        }
        mPresenter.getTransportList();
    }


    @Override
    public void getDataSuccess(int flag, Object data) {
        switch (flag) {
            case R.integer.getTransportList_success:
                // Stopping the spinner here ends both a pull-to-refresh load and a login load. The
                // empty layout is hidden first, then made VISIBLE only for a size of 0.
                swipe_layout.setRefreshing(false);
                empty.setVisibility(View.GONE);
                mAdapter.setmList(((MainPageListResp) data).getData());
                mAdapter.notifyDataSetChanged();
                if (((MainPageListResp) data).getData().size() == 0) {
                    empty.setVisibility(View.VISIBLE);
                } else {
                    empty.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void getDataFailed(String msg) {
        // On failure only the spinner stops; the old list and the empty layout are left as they
        // were.
        swipe_layout.setRefreshing(false);
    }


}
