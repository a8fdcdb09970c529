/*
 * Shows the members of a case's chat group. The pid from the launching intent is kept, and the
 * list and top bar are wired up once in onCreate. Each onResume asks the presenter to query the
 * group members for that pid. The presenter answers through getDataSuccess with a flag, and only
 * the queryGroupMember_success flag fills the adapter; a failure comes back as a message shown in
 * a cross toast.
 */
package com.lanvaria.stemiapp751652;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvaria.stemiapp751652.adapter.TeamDepartAdpter;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.queryGroupMember;
import com.lanvaria.stemiapp751652.presenter.IMPresenter;
import com.lanvaria.stemiapp751652.widget.TopBar;

/**
 * Members of a case's chat group (extra "pid"), by department, with their read state. The top
 * bar's right button opens InvateDocActivity for the same pid; the list is loaded again on each
 * return, so invited doctors show.
 */
public class TeamMemberActivity extends MvpActivity<IMPresenter> implements BaseView {
    private TopBar topbar;
    private RecyclerView rvMember;
    private TeamDepartAdpter mAdapter;
    private String pid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_member_activity);
        // Read before initView, so the top bar's listener and the query in onResume both have it;
        // if the extra is missing, pid stays null and is passed on as null.
        pid = getIntent().getStringExtra("pid");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mPresenter is built in MvpActivity.onCreate before this screen's onCreate body runs, so
        // it already exists by the first onResume.
        mPresenter.queryGroupMember(pid);
    }

    @Override
    protected IMPresenter createPresenter() {
        return new IMPresenter(this, this);
    }

    private void initView() {
        rvMember = (RecyclerView) findViewById(R.id.rvMember);
        rvMember.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new TeamDepartAdpter(this);
        rvMember.setAdapter(mAdapter);

        topbar = (TopBar) findViewById(R.id.topbar);
        topbar.setRightButtonClickListener(new TopBar.RightButtonClickListener() {
            @Override
            public void onRightButtonClick(View v) {
                Intent i = new Intent(TeamMemberActivity.this, InvateDocActivity.class);
                i.putExtra("pid", pid);
                startActivity(i);
            }
        });
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        // The flag says which request answered; replies with any other flag are ignored here.
        switch (flag) {
            case R.integer.queryGroupMember_success:
                // Under this flag, data is cast to a queryGroupMember reply. Its data list
                // replaces the adapter's list and the whole list is redrawn, not just the changed
                // rows.
                queryGroupMember bean = (queryGroupMember) data;
                mAdapter.setmList(bean.getData());
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void getDataFailed(String msg) {
        showToastCross(msg);
    }
}
