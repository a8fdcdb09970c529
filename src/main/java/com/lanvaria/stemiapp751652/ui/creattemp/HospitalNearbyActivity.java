/*
 * Map screen that lists hospitals near a LatLng passed in the intent, filtered by disease code.
 * Startup requests the nearby list, and the reply places markers, marks the user's position and
 * zooms in. Picking a hospital, by tapping its marker or a search result, stores its id, name and
 * phone and asks the presenter for a driving route. The route reply fills in distance and time.
 * The top bar's right button returns the selection to the caller as result code 1. An
 * outgoing-call receiver is registered for the screen's lifetime, and onResume reports a call for
 * the selected hospital while the static flag Code.TFCALL is "T".
 */
package com.lanvaria.stemiapp751652.ui.creattemp;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.lanvaria.stemiapp751652.R;
import com.lanvaria.stemiapp751652.adapter.SearchHospitalAdpter;
import com.lanvaria.stemiapp751652.base.BaseView;
import com.lanvaria.stemiapp751652.base.MvpActivity;
import com.lanvaria.stemiapp751652.bean.Code;
import com.lanvaria.stemiapp751652.bean.HospitalMarkerBean;
import com.lanvaria.stemiapp751652.bean.NearbyHospitalResp;
import com.lanvaria.stemiapp751652.bean.RoutePlanResult;
import com.lanvaria.stemiapp751652.bean.SearchHospital;
import com.lanvaria.stemiapp751652.presenter.PatientCreatePresenter;
import com.lanvaria.stemiapp751652.utils.DrivingRouteOverlay;
import com.lanvaria.stemiapp751652.widget.BroadcastReceiverMgr;
import com.lanvaria.stemiapp751652.widget.TopBar;

import java.text.DecimalFormat;
import java.util.List;

public class HospitalNearbyActivity extends MvpActivity<PatientCreatePresenter> implements BaseView, View.OnClickListener, BaiduMap.OnMapTouchListener {
    private int listUpdateCnt;
    private String hname;
    private LatLng myLoc;
    private TopBar topbar;
    private TextView tvDistance;
    private TextView tvTime;
    /**
     * Always the route length in whole meters as a string, whatever unit is shown; this is what
     * gets returned to the caller.
     */
    private String distance;
    private MapView mapView;
    private BaiduMap mBaiduMap;
    private DrivingRouteOverlay drivingOverlay;
    private List<NearbyHospitalResp.HospitalBean> hlist;
    /**
     * "#" formats to a whole number and "#.##" to at most two decimals with trailing zeros
     * dropped, both with DecimalFormat's default half-even rounding; for example, 1234 m gives
     * "1.23".
     */
    private DecimalFormat df = new DecimalFormat("#");
    private DecimalFormat df2 = new DecimalFormat("#.##");
    /**
     * Id of the last selected hospital; null until a marker or search result is picked, and read
     * by the return button and by callPhone.
     */
    private String hid;
    private TextView tvHospitalName;
    private RelativeLayout rlInfo;
    private ImageView IvCall;
    private BroadcastReceiverMgr mBroadcastReceiver;
    private EditText SearchHospital;
    private String dCode;
    private List<SearchHospital.data> Slist;
    private SearchHospitalAdpter searchHospitalAdpter;
    private String phonenum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nealby_hospital_layout);
        // The "latlng" extra must be present, because its fields are read a few lines below.
        myLoc = getIntent().getParcelableExtra("latlng");
        dCode = getIntent().getStringExtra("dCode");
        phonenum = "";//开启广播之前赋予初始值
        initView();
        registerIt();
        // Sent after initView so mapView and mBaiduMap exist when the reply arrives.
        mPresenter.getNearHostpital(dCode, myLoc.latitude, myLoc.longitude);
        //设置列表监听事件
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.HospitalList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        searchHospitalAdpter = new SearchHospitalAdpter();
        recyclerView.setAdapter(searchHospitalAdpter);
        searchHospitalAdpter.setSHItemClickListener(new SearchHospitalAdpter.SHItemClickListener() {
            @Override
            public void SHButtonClick(String Latitude, String Longitude, String id, String name, String num) {
                // Coordinates arrive as strings; Double.valueOf throws NumberFormatException on
                // text that is not a number.
                Double longitude = Double.valueOf(Longitude).doubleValue();
                Double latitude = Double.valueOf(Latitude).doubleValue();
                rlInfo.setVisibility(View.VISIBLE);
                // BNRoutePlanNode takes longitude first, then latitude.
                BNRoutePlanNode myPlanNode = new BNRoutePlanNode(myLoc.longitude, myLoc.latitude, null, null);
                BNRoutePlanNode node1 = new BNRoutePlanNode(longitude, latitude, null, null);
                hid = id;
                hname = name;
                //动态设置顶部信息
                tvHospitalName.setText(hname);
                // Code.phonenum is static, and the call icon's click reads it; null is normalized
                // to "", and an empty number hides the icon, with INVISIBLE keeping its layout
                // space.
                Code.phonenum = num;
                if (Code.phonenum == null || Code.phonenum.equals("")) {
                    Code.phonenum = "";
                    IvCall.setVisibility(View.INVISIBLE);
                } else {
                    IvCall.setVisibility(View.VISIBLE);
                }
                mPresenter.makeRoutePlan(myPlanNode, node1, mapView.getMap());

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // This class only ever sets Code.TFCALL to "F", in both the callPhone success branch and
        // getDataFailed, so each "T" leads to one report on resume.
        if (Code.TFCALL.equals("T")) {
            mPresenter.callPhone(hid);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view is destroyed after super, and then the call receiver is unregistered.
        mapView.onDestroy();
        unregisterIt();
    }

    @Override
    protected PatientCreatePresenter createPresenter() {
        return new PatientCreatePresenter(this, this);
    }

    @Override
    public void getDataSuccess(int flag, Object data) {
        switch (flag) {
            case R.integer.SearchHospital:
                Slist = ((SearchHospital) data).getData();
                // Each search reply replaces the whole adapter list.
                searchHospitalAdpter.setmList(Slist);
                searchHospitalAdpter.notifyDataSetChanged();
                break;
            case R.integer.getNearHostpital_success:
                hlist = ((NearbyHospitalResp) data).getData();
                mPresenter.addMarkersAndAutoScale(mapView.getMap(), hlist);
                mPresenter.markMyPosition(mapView.getMap(), myLoc);
                // Applied after the markers are added and scaled, so the final zoom level is 14.
                MapStatusUpdate u = MapStatusUpdateFactory.zoomTo((float) 14);
                mBaiduMap.animateMapStatus(u);
                break;
            case R.integer.makeRoutePlan_success:
                RoutePlanResult result = (RoutePlanResult) data;
                // Above 1000 m the distance shows in kilometers, for example 2500 gives "2.5公里".
                // Exactly 1000 stays in meters as "1000米".
                if (result.getDistance() > 1000) {
                    tvDistance.setText(df2.format(result.getDistance() * 1.0f / 1000) + "公里");
                    distance = df.format(result.getDistance() * 1.0f);
                } else {
                    tvDistance.setText(df.format(result.getDistance() * 1.0f) + "米");
                    distance = df.format(result.getDistance() * 1.0f);
                }
                // Time is divided by 60 for minutes; for example, 430 gives 7.17, which shows as
                // "7分".
                tvTime.setText(df.format(result.getTime() * 1.0f / 60) + "分");
                // Kept so the next marker tap can remove this route from the map.
                drivingOverlay = result.getDrivingOverlay();
                // Clears the search results once a route is drawn, so the list empties after a
                // selection.
                searchHospitalAdpter.clearList();
                searchHospitalAdpter.notifyDataSetChanged();
                MapStatusUpdate my = MapStatusUpdateFactory.zoomTo((float) 14.5);
                mBaiduMap.animateMapStatus(my);
                break;
            case R.integer.callPhone:
                showToastRight("已拨打电话");
                Code.TFCALL = "F";
                break;
        }
    }

    @Override
    public void getDataFailed(String msg) {
        showToastCross(msg);
        Code.TFCALL = "F";
    }

    private void initView() {
        IvCall = (ImageView) findViewById(R.id.IvCall);
        IvCall.setOnClickListener(this);
        topbar = (TopBar) findViewById(R.id.topbar);
        tvDistance = (TextView) findViewById(R.id.tvDistance);
        tvTime = (TextView) findViewById(R.id.tvTime);
        mapView = (MapView) findViewById(R.id.mapView);
        tvHospitalName = (TextView) findViewById(R.id.tvHospitalName);
        rlInfo = (RelativeLayout) findViewById(R.id.rlInfo);
        SDKInitializer.initialize(this);
        mBaiduMap = mapView.getMap();
        mBaiduMap.setOnMapTouchListener(this);

        SearchHospital = (EditText) findViewById(R.id.SearchHospital);
        SearchHospital.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit, including when the field becomes empty, so each keystroke
                // sends a search request.
                mPresenter.SearchHostpital(s.toString(), dCode);
            }
        });

        SearchHospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String serch = SearchHospital.getText().toString();
                // Tapping the field while it is empty sends a search with the empty string.
                if (serch.equals("")) {
                    mPresenter.SearchHostpital(serch, dCode);
                }
            }
        });

        topbar.setRightButtonClickListener(new TopBar.RightButtonClickListener() {
            @Override
            public void onRightButtonClick(View v) {
                //设置位置并返回
                Intent i = new Intent();
                i.putExtra("hid", hid);
                i.putExtra("hname", hname);
                i.putExtra("distance", distance);
                // Result code 1 carries hid, hname and distance, which are null if nothing was
                // selected.
                setResult(1, i);
                //关闭页面
                finish();
            }
        });

        mapView.getMap().setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            /**
             * 地图 Marker 覆盖物点击事件监听函数
             * @param marker 被点击的 marker
             */
            public boolean onMarkerClick(final Marker marker) {
                //点击图标时，清除其他图标路线
                if (drivingOverlay != null) {
                    // Removes the previous route before a new one is planned.
                    drivingOverlay.removeFromMap();
                }
                // Made visible before the bean is read, so it stays shown even when the lookup
                // below fails.
                rlInfo.setVisibility(View.VISIBLE);
                HospitalMarkerBean bean;
                try {
                    // A marker without a HospitalMarkerBean stored under "bean" raises an
                    // exception here; it is caught and false is returned before any route is
                    // planned.
                    bean = (HospitalMarkerBean) marker.getExtraInfo().getSerializable("bean");
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                BNRoutePlanNode myPlanNode = new BNRoutePlanNode(myLoc.longitude, myLoc.latitude, null, null);
                BNRoutePlanNode node1 = new BNRoutePlanNode(bean.getLongtitude(), bean.getLatitude(), null, null);
                hid = bean.getHid();
                hname = bean.getHname();
                Code.phonenum = bean.getHnum();
                if (Code.phonenum == null || Code.phonenum.equals("")) {
                    Code.phonenum = "";
                    IvCall.setVisibility(View.INVISIBLE);
                } else {
                    IvCall.setVisibility(View.VISIBLE);
                }
                //动态设置顶部信息
                tvHospitalName.setText(hname);

                mPresenter.makeRoutePlan(myPlanNode, node1, mapView.getMap());
                return false;
            }
        });
        tvTime.setOnClickListener(this);
        tvDistance.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.IvCall:
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Code.phonenum));
                // The call starts only if CALL_PHONE is already granted; otherwise the tap does
                // nothing and no permission request is made.
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    //马上拨打
                    startActivity(intent);
                }
                break;
        }

    }

    /**
     * 注册广播
     */
    public void registerIt() {
        //注册广播接收
        Log.d("callphone", "run() called");
        mBroadcastReceiver = new BroadcastReceiverMgr();
        IntentFilter intentFilter = new IntentFilter();
        // Listens only for outgoing calls while this screen exists.
        intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * 销毁广播
     */
    public void unregisterIt() {
        // Null when registerIt never ran; the check avoids unregistering a receiver that was never
        // registered.
        if (null != mBroadcastReceiver) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }


    @Override
    public void onTouch(MotionEvent motionEvent) {
        // Reapplies the zoom limits of 6 to 15 on every map touch.
        mBaiduMap.setMaxAndMinZoomLevel(6f, 15f);
    }
}
