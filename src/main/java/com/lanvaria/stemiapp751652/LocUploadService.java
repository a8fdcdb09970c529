/*
 * A background service that reports a patient's position. Each start asks PatientCreatePresenter
 * for a location with the argument 5000. When the presenter returns a BDLocation through
 * getDataSuccess, its latitude and longitude are sent with the stored pid through
 * setPatientPosition.
 */
package com.lanvaria.stemiapp751652;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;

/**
 * 类名：LocUploadService
 *
 * 定位服务
 */
public class LocUploadService  extends Service implements BaseView{
    PatientCreatePresenter mPresenter;
    //接收病人的id
    private String pid;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mPresenter=new PatientCreatePresenter(this,this);
    }

    @Override
    public void onDestroy() {
        mPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mPresenter.getLocation(1000*5);
        // pid is read after the location request has been issued. The callback uses whatever pid
        // is stored when the location arrives, so a later start with a new pid applies to
        // positions reported afterwards.
        if (intent != null) pid=intent.getStringExtra("pid");
        // The default return is START_STICKY, so the system may recreate the service after killing
        // it, starting it again with a null intent.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        switch (flag){
            case R.integer.getLoc_success:
                BDLocation bean = (BDLocation)data;
                Log.d("myloc","AT_SERVICE_:  lat:"+bean.getLatitude()+"longt"+bean.getLongitude());
                mPresenter.setPatientPosition(pid,bean.getLatitude(),bean.getLongitude());
                break;
        }
    }

    @Override
    public void getDataFailed(String msg) {

    }
}
