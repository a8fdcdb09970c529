// Stand-in for the Baidu location SDK's LocationClient, in place of GPS and reverse geocoding: the
// device's position and its address are a setting (setPosition; by default a street near the
// seeded hospitals). After start() the registered listeners get a BDLocation on the main thread,
// once for a scan span under 1000 ms, else every span until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static double latitude = 39.9200;
    private static double longitude = 116.4100;
    private static String address = "北京市东城区王府井大街";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            } else {
                started = false;
            }
            BDLocation location = new BDLocation(latitude, longitude, option.isNeedAddress ? address : null);
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    /** Sets the position and address that every LocationClient reports from now on. */
    public static void setPosition(double latitude, double longitude, String address) {
        LocationClient.latitude = latitude;
        LocationClient.longitude = longitude;
        LocationClient.address = address;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }
}
