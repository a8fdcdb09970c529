// Stand-in for the Baidu map SDK's Polyline: a line through points, drawn by the stand-in MapView.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {

    final List<LatLng> points;
    final int width;
    final int color;

    Polyline(BaiduMap map, List<LatLng> points, int width, int color) {
        super(map, null);
        this.points = points;
        this.width = width;
        this.color = color;
    }
}
