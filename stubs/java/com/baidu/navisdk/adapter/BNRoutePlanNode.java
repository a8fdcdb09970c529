// Stand-in for the Baidu navigation SDK's BNRoutePlanNode: a route end point (longitude first in
// its constructor, as the app calls it). The app passes no name or description, so none is kept.
package com.baidu.navisdk.adapter;

public class BNRoutePlanNode {

    private final double longitude;
    private final double latitude;

    public BNRoutePlanNode(double longitude, double latitude, String name, String description) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
