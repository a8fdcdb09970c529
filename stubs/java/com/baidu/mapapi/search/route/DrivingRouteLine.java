// Stand-in for the Baidu search SDK's DrivingRouteLine: a driving route as the stand-in
// RoutePlanSearch makes it: one straight step between its ends (its way points), its length in
// metres and its duration in seconds.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DrivingRouteLine {

    private final int distance;
    private final int duration;
    private final List<DrivingStep> steps = new ArrayList<>();

    DrivingRouteLine(LatLng from, LatLng to, int distance, int duration) {
        this.distance = distance;
        this.duration = duration;
        steps.add(new DrivingStep(Arrays.asList(from, to)));
    }

    public List<DrivingStep> getAllStep() {
        return steps;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public static class DrivingStep {

        private final List<LatLng> wayPoints;

        DrivingStep(List<LatLng> wayPoints) {
            this.wayPoints = wayPoints;
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }
}
