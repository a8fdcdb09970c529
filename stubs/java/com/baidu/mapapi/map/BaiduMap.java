// Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays, the map status (centre and zoom)
// and the listeners of one MapView, and redraws that view when they change. Status changes apply
// at once, without animation.
package com.baidu.mapapi.map;

import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    /** Screen pixels per degree of longitude at zoom 0, per unit of display density. */
    private static final double PX_PER_DEGREE = 256.0 / 360.0;

    private final MapView view;
    final List<Overlay> overlays = new ArrayList<>();
    private LatLng target;
    private float zoom = 12;
    private float maxZoom = 21;
    private float minZoom = 3;
    OnMarkerClickListener markerClickListener;
    OnMapTouchListener mapTouchListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay(this);
        overlays.add(overlay);
        view.postInvalidate();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        view.postInvalidate();
    }

    public void clear() {
        overlays.clear();
        view.postInvalidate();
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (update.zoom != null) {
            zoom = clampZoom(update.zoom);
        }
        if (update.bounds != null) {
            fit(update.bounds);
        }
        view.postInvalidate();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    /** The zoom range; the project passes its ends low first (6, 15), so either order is taken. */
    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = Math.max(max, min);
        minZoom = Math.min(max, min);
        zoom = clampZoom(zoom);
        view.postInvalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    /** Where a position lies on the view, centre and zoom applied (Mercator). */
    PointF toScreen(LatLng point) {
        LatLng centre = centre();
        double density = view.getResources().getDisplayMetrics().density;
        double ppd = PX_PER_DEGREE * Math.pow(2, zoom) * density;
        float x = (float) (view.getWidth() / 2.0 + (point.longitude - centre.longitude) * ppd);
        double north = mercator(point.latitude) - mercator(centre.latitude);
        float y = (float) (view.getHeight() / 2.0 - north * ppd);
        return new PointF(x, y);
    }

    /** The centre set last; before any, the middle of the overlays. */
    private LatLng centre() {
        if (target != null) {
            return target;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                builder.include(((Marker) overlay).getPosition());
            } else if (overlay instanceof Polyline) {
                for (LatLng p : ((Polyline) overlay).points) {
                    builder.include(p);
                }
            }
        }
        LatLngBounds bounds = builder.build();
        return bounds == null ? new LatLng(0, 0) : bounds.getCenter();
    }

    /** Centres on the box and takes the largest zoom at which it fills at most 80% of the view. */
    private void fit(LatLngBounds bounds) {
        target = bounds.getCenter();
        double lonSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        double latSpan = mercator(bounds.northeast.latitude) - mercator(bounds.southwest.latitude);
        if (lonSpan <= 0 && latSpan <= 0) {
            return;
        }
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        int width = view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels;
        int height = view.getHeight() > 0 ? view.getHeight() : metrics.heightPixels;
        double base = PX_PER_DEGREE * metrics.density;
        double zx = lonSpan > 0 ? log2(0.8 * width / (lonSpan * base)) : Double.MAX_VALUE;
        double zy = latSpan > 0 ? log2(0.8 * height / (latSpan * base)) : Double.MAX_VALUE;
        zoom = clampZoom((float) Math.min(zx, zy));
    }

    private float clampZoom(float z) {
        return Math.max(minZoom, Math.min(maxZoom, z));
    }

    private static double mercator(double latitude) {
        return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)));
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }
}
