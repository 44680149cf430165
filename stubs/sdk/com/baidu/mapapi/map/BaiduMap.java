// Stand-in for the Baidu map SDK's BaiduMap: keeps the map's state (type, layers, my-location, status, overlays) and hands taps on markers to the listener.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NONE = 3;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    final List<Overlay> overlays = new ArrayList<>();
    private MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12f, 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private boolean heatMapEnabled;
    private boolean buildingsEnabled = true;
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private MyLocationConfiguration locationConfiguration;
    private Point compassPosition;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(MapView view, MapStatus initial) {
        this.view = view;
        if (initial != null) {
            status = MapStatusUpdateFactory.newMapStatus(initial).applyTo(status, width(), height());
        }
    }

    int width() {
        return view.getWidth() > 0 ? view.getWidth() : 1080;
    }

    int height() {
        return view.getHeight() > 0 ? view.getHeight() : 1920;
    }

    public void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    public int getMapType() {
        return mapType;
    }

    /**
     * This stub only keeps the flag and draws no traffic, unlike the SDK, which shows live traffic
     * on the map.
     */
    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    /**
     * Only kept here; this stub draws no heat map, unlike the SDK.
     */
    public void setBaiduHeatMapEnabled(boolean enabled) {
        heatMapEnabled = enabled;
    }

    public boolean isBaiduHeatMapEnabled() {
        return heatMapEnabled;
    }

    /**
     * Only kept here; this stub draws no buildings, so switching them off changes nothing on
     * screen, unlike the SDK.
     */
    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        view.invalidate();
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    /**
     * Only kept here: MapView draws the same blue dot whatever the mode, direction switch or
     * custom marker, unlike the SDK.
     */
    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
    }

    public MyLocationConfiguration getLocationConfiguration() {
        return locationConfiguration;
    }

    /**
     * Only kept here; this stub draws no compass anywhere, unlike the SDK.
     */
    public void setCompassPosition(Point position) {
        compassPosition = position;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.applyTo(status, width(), height());
        view.invalidate();
    }

    /** The stand-in moves at once; there is no animation to watch. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    /** Removes every overlay; the my-location layer stays. */
    public void clear() {
        overlays.clear();
        view.invalidate();
    }

    public List<Marker> getMarkersInBounds(LatLngBounds bounds) {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker && bounds.contains(((Marker) overlay).getPosition())) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * A tap at view pixel (x, y), as MapView's touch handling reports it: the topmost marker whose icon
     * covers the point goes to the marker-click listener. Returns what the listener returns, or false.
     */
    public boolean performTap(float x, float y) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay overlay = overlays.get(i);
            if (overlay instanceof Marker && ((Marker) overlay).area(projection).contains((int) x, (int) y)) {
                return markerClickListener != null && markerClickListener.onMarkerClick((Marker) overlay);
            }
        }
        return false;
    }

    /** Draws the view into a bitmap and hands it over on the main looper. */
    public void snapshot(final SnapshotReadyCallback callback) {
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        new Handler(Looper.getMainLooper()).post(() -> callback.onSnapshotReady(bitmap));
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap bitmap);
    }
}
