// Stand-in for the Baidu map SDK's MapView: a plain view owning its BaiduMap; draws a flat ground, the overlays and the my-location dot, and passes taps to the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MapView extends View {
    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String customStylePath;
    private boolean customStyleEnabled;
    private boolean paused;

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        map = new BaiduMap(this, options == null ? null : options.mapStatus);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Takes the style only when the path names an existing file, as the SDK does. */
    public void setMapCustomStylePath(String path) {
        if (path != null && new File(path).isFile()) {
            customStylePath = path;
        } else {
            Log.w("MapView", "custom style file not found: " + path);
            customStylePath = null;
        }
    }

    public void setMapCustomStyleEnable(boolean enable) {
        customStyleEnabled = enable;
        invalidate();
    }

    /** The stand-in draws no scale bar. */
    public void showScaleControl(boolean show) {
    }

    /** The stand-in draws no zoom buttons. */
    public void showZoomControls(boolean show) {
    }

    public void onResume() {
        paused = false;
        invalidate();
    }

    public void onPause() {
        paused = true;
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paused) {
            return;
        }
        int type = map.getMapType();
        // One flat colour stands in for the SDK's map tiles: satellite, blank and custom-style
        // maps each get their own colour.
        canvas.drawColor(type == BaiduMap.MAP_TYPE_SATELLITE ? 0xFF3B5238 : type == BaiduMap.MAP_TYPE_NONE ? Color.WHITE
                : customStyleEnabled && customStylePath != null ? 0xFFF4F6F8 : 0xFFF2EEE4);
        Projection projection = map.getProjection();
        List<GroundOverlay> grounds = new ArrayList<>();
        for (Overlay overlay : map.overlays) {
            if (overlay instanceof GroundOverlay) {
                grounds.add((GroundOverlay) overlay);
            }
        }
        grounds.sort(Comparator.comparingInt(ground -> ground.zIndex));
        for (GroundOverlay ground : grounds) {
            ground.draw(canvas, projection);
        }
        for (Overlay overlay : map.overlays) {
            if (!(overlay instanceof GroundOverlay)) {
                overlay.draw(canvas, projection);
            }
        }
        MyLocationData data = map.getLocationData();
        if (map.isMyLocationEnabled() && data != null) {
            Point p = projection.toScreenLocation(new LatLng(data.latitude, data.longitude));
            paint.setColor(0xFF2A7FFF);
            canvas.drawCircle(p.x, p.y, 12 * getResources().getDisplayMetrics().density, paint);
        }
    }

    /**
     * Only a lifted finger counts, as a marker tap; this stub has no panning or pinch zoom, unlike
     * the SDK.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            map.performTap(event.getX(), event.getY());
        }
        return true;
    }
}
