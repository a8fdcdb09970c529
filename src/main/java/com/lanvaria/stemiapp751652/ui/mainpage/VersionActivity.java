/*
 * Asks the presenter for version information on create, then shows the description, the version
 * text, and a marker when the reply flags a new version. Tapping the update row hands the stored
 * package URL to an ACTION_VIEW intent, or shows a toast when no URL is held. Two public methods
 * that take a View register and unregister a receiver for outgoing-call broadcasts, at the highest
 * filter priority.
 */
package com.lanvaria.stemiapp751652.ui.mainpage;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.CheckVersionResq;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;
import com.lanvaria.stemiapp751652.widget.BroadcastReceiverMgr;

public class VersionActivity extends MvpActivity<PatientCreatePresenter> implements BaseView, View.OnClickListener {

    protected RelativeLayout versionUpdate;
    private TextView version_code;
    /**
     * Starts empty, so a tap made before the version answer arrives shows the toast; each answer
     * overwrites it with whatever getPackageUrl returns.
     */
    private  String URL="";
    private TextView haveNew;
    private TextView content;
    public static final String B_ACTION_NEW_OUTGOING_CALL = "android.intent.action.NEW_OUTGOING_CALL";
    public static final String TAG = "MyBroadcastReceiver";
    private BroadcastReceiverMgr mBroadcastReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.version_activity);
        initView();
        // The request is made after initView, because the answer writes into views that initView
        // looks up.
        mPresenter.checkVersion();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.versionUpdate){
             // A non-empty URL is handed to whichever app handles ACTION_VIEW. A null or empty URL
             // (no answer yet, or none sent) shows the "already latest" toast instead.
             if(!TextUtils.isEmpty(URL)){
                 Intent intent=new Intent();
                 intent.setAction("android.intent.action.VIEW");
                 Uri content_url=Uri.parse(URL);
                 intent.setData(content_url);
                 startActivity(intent);
             }else{
                 showToastRight("已是最新版本");
             }

        }
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        switch (flag){
            case R.integer.checkVersion:
                CheckVersionResq bean = (CheckVersionResq) data;
                // The URL is stored before the flag is checked, so it is kept even when
                // haveNewVersion is not 1.
                URL=bean.getPackageUrl();
                // Only the value 1 makes the marker visible; this code never hides it again, and
                // any other value leaves it as the layout set it.
                if(bean.getHaveNewVersion()==1){
                    haveNew.setVisibility(View.VISIBLE);
                }
                content.setText(bean.getDesc());
                version_code.setText(bean.getVersion());
                break;

        }
    }

    @Override
    public void getDataFailed(String msg) {

    }

    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this, this);
    }

    private void initView() {
        version_code = (TextView) findViewById(R.id.version_code);
        versionUpdate = (RelativeLayout) findViewById(R.id.versionUpdate);
        versionUpdate.setOnClickListener(this);
        haveNew = (TextView) findViewById(R.id.haveNew);
        content = (TextView) findViewById(R.id.content);
    }

    /**
     * Each call creates a new receiver and replaces the one held in the field.
     */
    public void registerIt(View view) {
        Log.i(TAG, "registerIt");
        this.mBroadcastReceiver =  new BroadcastReceiverMgr();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(B_ACTION_NEW_OUTGOING_CALL);
        // Integer.MAX_VALUE asks for the highest delivery priority for this filter.
        intentFilter.setPriority(Integer.MAX_VALUE);//设置优先级，数字越大优先级越高。
        registerReceiver(this.mBroadcastReceiver, intentFilter);
    }
    /**
     * Unregisters whichever receiver the most recent registerIt stored in the field.
     */
    public void unregisterIt (View view)
    {
        Log.i(TAG, "unregisterIt");
        unregisterReceiver(this.mBroadcastReceiver);
    }
}
