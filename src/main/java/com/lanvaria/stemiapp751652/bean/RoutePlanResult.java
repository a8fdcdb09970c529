package com.lanvaria.stemiapp751652.bean;

import com.lanvaria.stemiapp751652.utils.DrivingRouteOverlay;

/**
 * A planned driving route: time in seconds, distance in metres, and the overlay that draws it.
 */
public class RoutePlanResult {
    private int time;
    private int distance;
    private DrivingRouteOverlay drivingOverlay;

    public RoutePlanResult(int time, int distance, DrivingRouteOverlay drivingOverlay) {
        this.time = time;
        this.distance = distance;
        this.drivingOverlay = drivingOverlay;
    }

    public int getTime() {
        return time;
    }

    public int getDistance() {
        return distance;
    }

    public DrivingRouteOverlay getDrivingOverlay() {
        return drivingOverlay;
    }
}
