// Stand-in for the Baidu search SDK's OnGetRoutePlanResultListener (driving routes only, the one
// kind the app asks for).
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {
    void onGetDrivingRouteResult(DrivingRouteResult result);
}
