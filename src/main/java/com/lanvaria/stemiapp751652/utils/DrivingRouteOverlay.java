package com.lanvaria.stemiapp751652.utils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a driving route on a BaiduMap as one line through the way points of its steps; it can
 * frame the route in the map and take it off the map again.
 */
public class DrivingRouteOverlay {

    private static final int ROUTE_WIDTH = 10;
    private static final int ROUTE_COLOR = 0xDD2B7CD3;

    private BaiduMap mBaiduMap;
    private DrivingRouteLine mRouteLine;
    private Overlay mRoute;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        this.mBaiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine routeLine) {
        this.mRouteLine = routeLine;
    }

    private List<LatLng> getPoints() {
        List<LatLng> points = new ArrayList<>();
        if (mRouteLine != null) {
            for (DrivingRouteLine.DrivingStep step : mRouteLine.getAllStep()) {
                points.addAll(step.getWayPoints());
            }
        }
        return points;
    }

    /**
     * Draws the route, in place of what this overlay drew before.
     */
    public void addToMap() {
        removeFromMap();
        List<LatLng> points = getPoints();
        if (points.size() < 2) {
            return;
        }
        mRoute = mBaiduMap.addOverlay(new PolylineOptions().points(points).width(ROUTE_WIDTH).color(ROUTE_COLOR));
    }

    /**
     * Moves and zooms the map so that the whole route is in view.
     */
    public void zoomToSpan() {
        List<LatLng> points = getPoints();
        if (points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    public void removeFromMap() {
        if (mRoute != null) {
            mRoute.remove();
            mRoute = null;
        }
    }
}
