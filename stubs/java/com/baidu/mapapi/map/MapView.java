// Stand-in for the Baidu map SDK's MapView: a plain view in place of the map renderer. It draws its
// BaiduMap's lines and markers on a blank field (markers as dots, one colour per icon), passes
// touches to the map's OnMapTouchListener and a tap on a marker to its OnMarkerClickListener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

    private static final int[] DOT_COLOURS = {
            Color.rgb(0xE5, 0x39, 0x35), Color.rgb(0x1E, 0x88, 0xE5), Color.rgb(0x43, 0xA0, 0x47),
            Color.rgb(0xFB, 0x8C, 0x00), Color.rgb(0x8E, 0x24, 0xAA)};

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Icon ids in the order first seen, to give each its colour. */
    private final List<Integer> icons = new ArrayList<>();
    private float downX;
    private float downY;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * These three are empty in this stub, whereas the real MapView uses onResume, onPause and
     * onDestroy to run, pause and release its map renderer.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A plain background in place of the map tiles the real MapView draws.
        canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE6));
        paint.setStyle(Paint.Style.STROKE);
        for (Overlay overlay : map.overlays) {
            if (overlay instanceof Polyline) {
                Polyline line = (Polyline) overlay;
                paint.setColor(line.color);
                paint.setStrokeWidth(line.width);
                PointF last = null;
                for (int i = 0; i < line.points.size(); i++) {
                    PointF p = map.toScreen(line.points.get(i));
                    if (last != null) {
                        canvas.drawLine(last.x, last.y, p.x, p.y, paint);
                    }
                    last = p;
                }
            }
        }
        float radius = 7 * getResources().getDisplayMetrics().density;
        for (Overlay overlay : map.overlays) {
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                PointF p = map.toScreen(marker.getPosition());
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(dotColour(marker));
                canvas.drawCircle(p.x, p.y, radius, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(radius / 3);
                paint.setColor(Color.WHITE);
                canvas.drawCircle(p.x, p.y, radius, paint);
            }
        }
    }

    private int dotColour(Marker marker) {
        int id = marker.icon == null ? 0 : marker.icon.resourceId;
        if (!icons.contains(id)) {
            icons.add(id);
        }
        return DOT_COLOURS[icons.indexOf(id) % DOT_COLOURS.length];
    }

    /**
     * Unlike the real map, a drag here never pans or zooms the view; touches only reach the touch
     * listener and, when within the touch slop, the marker tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map.mapTouchListener != null) {
            map.mapTouchListener.onTouch(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                performClick();
                tap(event.getX(), event.getY());
            }
        }
        return true;
    }

    /** Gives the topmost marker within reach of the tap to the marker listener. */
    private void tap(float x, float y) {
        if (map.markerClickListener == null) {
            return;
        }
        float reach = 20 * getResources().getDisplayMetrics().density;
        for (int i = map.overlays.size() - 1; i >= 0; i--) {
            Overlay overlay = map.overlays.get(i);
            if (overlay instanceof Marker) {
                PointF p = map.toScreen(((Marker) overlay).getPosition());
                if (Math.hypot(p.x - x, p.y - y) <= reach) {
                    map.markerClickListener.onMarkerClick((Marker) overlay);
                    return;
                }
            }
        }
    }
}
