/*
 * Shows a map of a patient's current position, refreshed by polling. A background thread asks the
 * presenter for the position of "pid" every five seconds until it is interrupted in onDestroy.
 * Each successful reply with both coordinates present clears the map and drops a single marker, so
 * only the newest position is shown. The map's lifecycle calls are passed on from the activity's
 * own.
 */
package com.lanvaria.stemiapp751652.ui.creattemp;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.PositionResp;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;

public class RealtimePositionActivity extends MvpActivity<PatientCreatePresenter> implements BaseView {
    private MapView mapView;
    private String pid;
    /**
     * Started once in initView and only stopped by interrupt in onDestroy.
     */
    private UpdateLocThread mThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.realtime_positon_activity);
        pid = getIntent().getStringExtra("pid");
        initView();
    }

    private void initView() {
        mapView = (MapView) findViewById(R.id.mapView);
        mThread = new UpdateLocThread();
        mThread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // 停止轮询线程
        mThread.interrupt();
        super.onDestroy();
        // The map is destroyed after the polling thread is told to stop, although a request
        // already in flight can still reply.
        mapView.onDestroy();
    }

    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this,this);
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        switch (flag){
            case R.integer.getPatientPosition_success:
                // Reached once per poll reply, so a new marker is drawn every five seconds at
                // most.
                PositionResp bean = (PositionResp) data;
                // A patient with no known position yet gets no marker.
                if (TextUtils.isEmpty(bean.getLatitude()) || TextUtils.isEmpty(bean.getLongitude())) {
                    break;
                }
                //清除之前的overlay
                mapView.getMap().clear();
                // Latitude and longitude arrive as strings. Non-numeric values make parseDouble
                // throw.
                mPresenter.addMarker(new LatLng(Double.parseDouble(bean.getLatitude()),Double.parseDouble(bean.getLongitude())),mapView.getMap());
                break;
        }
    }

    @Override
    public void getDataFailed(String msg) {
        showToastCross(msg);
    }

    /**
     * An inner class, so it keeps a reference to the activity and reads mPresenter and pid from it
     * on each pass.
     */
    class UpdateLocThread extends Thread{
        @Override
        public void run() {
            // interrupted() is the static Thread method; it checks and clears the flag of the
            // current thread, which is this one. An interrupt during the request ends the loop
            // here, and one during the sleep ends it through the catch below.
            while (!this.interrupted()){
                try {
                    mPresenter.getPatientPosition(pid);
                    // Five seconds between requests, counted after each call to getPatientPosition
                    // returns.
                    this.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
            // The thread was built without a Runnable, so Thread.run has nothing to run here.
            super.run();
        }
    }
}
