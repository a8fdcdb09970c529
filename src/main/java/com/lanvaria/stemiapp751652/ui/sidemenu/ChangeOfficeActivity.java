/*
 * Shows the department list from UserPresenter.departQuery and sends the adapter's selected ids
 * back through departUpdate when the top bar's right button is pressed. The query starts in
 * onCreate after initView, so the adapter already exists when the result replaces its list. A
 * successful update only shows a toast and leaves the screen open.
 */
package com.lanvaria.stemiapp751652.ui.sidemenu;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.adapter.GroupListAdapter;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.DepartBean;
import com.lanvaria.stemiapp751652.bean.DepartQueryResp;
import com.lanvaria.stemiapp751652.presenter.UserPresenter;
import com.lanvaria.stemiapp751652.widget.TopBar;

import java.util.ArrayList;
import java.util.List;

public class ChangeOfficeActivity extends MvpActivity<UserPresenter> implements BaseView {

    private GroupListAdapter mAdapter;
    private RecyclerView rvOffice;
    private TopBar topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_room_layout);
        initView();
        mPresenter.departQuery();

    }

    @Override
    protected UserPresenter createPresenter() {
        return new UserPresenter(this, this);
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        switch (flag) {
            case R.integer.depart_query_success:
                updateList((DepartQueryResp) data);
                break;

            case R.integer.depart_update_success:
                showToastRight("修改成功");
                break;
            default:
                break;
        }
    }

    /**
     * Hands the response's list to the adapter and redraws all rows.
     */
    private void updateList(DepartQueryResp data) {
        mAdapter.setmList(data.getData());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void getDataFailed(String msg) {
        showToastCross(msg);
    }

    /**
     * The adapter and layout manager are attached before any data arrives, so the list stays empty
     * until the query result comes in.
     */
    private void initView() {
        rvOffice = (RecyclerView) findViewById(R.id.rvOffice);
        mAdapter = new GroupListAdapter();
        rvOffice.setLayoutManager(new LinearLayoutManager(this));
        rvOffice.setAdapter(mAdapter);

        topBar = (TopBar) findViewById(R.id.topBar);

        topBar.setRightButtonClickListener(new TopBar.RightButtonClickListener() {
            @Override
            public void onRightButtonClick(View v) {
                // Each selected id is wrapped in its own DepartBean, in the order the adapter
                // returns them. With nothing selected, an empty list is still sent.
                List<DepartBean> data = new ArrayList<>();
                List<String> ids = mAdapter.getSelectIds();
                for (int i = 0; i < ids.size(); i++) {
                    data.add(new DepartBean(ids.get(i)));
                }
                mPresenter.departUpdate(data);
            }
        });

    }
}
