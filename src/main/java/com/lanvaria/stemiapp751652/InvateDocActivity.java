/*
 * Lets the user pick doctors to invite into a patient's group. On creation it asks IMPresenter for
 * the doctors available for the pid passed in the intent. The result fills an expandable list with
 * every group opened. Tapping a doctor toggles its id in checkList, and tapping a number places a
 * phone call. The top bar's right button sends the selected ids to addGroupMember, and a
 * successful invite closes the screen.
 */
package com.lanvaria.stemiapp751652;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.lanvaria.stemiapp751652.adapter.InnerDocV2Adpter;
import com.lanvaria.stemiapp751652.adapter.InvateDocItemAdpter;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.IdBean;
import com.lanvaria.stemiapp751652.bean.queryEnableDoctor;
import com.lanvaria.stemiapp751652.presenter.IMPresenter;
import com.lanvaria.stemiapp751652.widget.TopBar;

import java.util.LinkedList;
import java.util.List;

public class InvateDocActivity extends MvpActivity<IMPresenter> implements BaseView {
    private ExpandableListView rv;
    private TopBar topbar;
    /**
     * Holds the ids of selected doctors in tap order. An id appears at most once because a second
     * tap removes it.
     */
    private List<String> checkList;
    private InnerDocV2Adpter mAdapter;
    private InvateDocItemAdpter DocAdapter;
    //获得pid
    String pid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invate_doctor_layout);
        checkList = new LinkedList<>();
        // The adapter is created before initView because initView registers its click listener on
        // it.
        mAdapter = new InnerDocV2Adpter();
        initView();

        pid = getIntent().getStringExtra("pid");
        Log.v("空",pid);
        mPresenter.queryEnableDoctor(pid);
    }

    @Override
    protected IMPresenter createPresenter() {
        return new IMPresenter(this, this);
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        switch (flag) {
            case R.integer.addGroupMember_success:
                showToastRight("邀请成功");
                finish();
                break;
            case R.integer.queryEnableDoctor:
                queryEnableDoctor bean = (queryEnableDoctor) data;
                mAdapter.setmList(bean.getData());
                rv.setAdapter(mAdapter);

                // Every group is expanded after the adapter is set, so all doctors show without
                // tapping the headers.
                for (int i=0;i<mAdapter.getGroupCount();i++) {
                    rv.expandGroup(i);
                }
                break;
        }
    }

    @Override
    public void getDataFailed(String msg) {
        showToastCross(msg);

    }

    private void initView() {
        rv=(ExpandableListView)findViewById(R.id.rv);

        mAdapter.setInnerDocClickListener(new InnerDocV2Adpter.OnInnerDocClickListener() {
            @Override
            public void onInnerDocButtonClick(String id) {
                // This is a toggle. The id is first appended, and if it already sits earlier, both
                // that copy and the appended one are removed. For example, with [a], tapping a
                // gives [a, a] and then []; tapping b gives [a, b].
                checkList.add(checkList.size(), id);

                //去除多选
                for (int i = 0; i < checkList.size() - 1; i++) {
                    if (checkList.get(i).equals(id)) {
                        checkList.remove(i);
                        if (checkList.size() > 0) {
                            checkList.remove(checkList.size() - 1);
                        }
                    }
                }

            }

            @Override
            public void onInnerDocNumClick(String num) {
                Intent phoneIntent = new Intent("android.intent.action.CALL",
                        Uri.parse("tel:" + num));
                // The call starts only if CALL_PHONE is already granted; otherwise the tap does
                // nothing.
                if (ActivityCompat.checkSelfPermission(InvateDocActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(phoneIntent);
                }
            }
        });


        topbar = (TopBar)findViewById(R.id.topbar);
        topbar.setRightButtonClickListener(new TopBar.RightButtonClickListener() {
            @Override
            public void onRightButtonClick(View v) {
                // With nothing selected the button just closes the screen. Otherwise each id is
                // wrapped in an IdBean and sent together with pid.
                if (checkList.size()==0){
                    finish();
                }else {

                    List<IdBean> data = new LinkedList<>();
                    for (int i = 0; i < checkList.size(); i++) {
                        data.add(new IdBean(checkList.get(i)));
                    }
                    mPresenter.addGroupMember(pid, data);
                }

            }
        });
    }
}
