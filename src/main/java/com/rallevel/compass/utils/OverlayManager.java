/*
 * Base for a group of Baidu map overlays. A subclass supplies the options; addToMap adds them to
 * the map and keeps the returned Overlay handles in mOverlayList. zoomToSpan reads only that list,
 * so it must run after addToMap to see anything. Subclasses also receive marker and polyline click
 * callbacks through the listener interfaces.
 */
package com.rallevel.compass.utils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组覆盖物的管理：子类给出 OverlayOptions，addToMap 加到地图上，zoomToSpan 把视野缩放到能看到全部标注
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {
    public BaiduMap mBaiduMap;
    public List<Overlay> mOverlayList = new ArrayList<>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    /**
     * 要添加到地图上的覆盖物，可为 null
     */
    public abstract List<OverlayOptions> getOverlayOptions();

    public void addToMap() {
        // The list is cleared before adding, so it holds only the handles from this call. It is
        // also left empty when there is no map or no options.
        mOverlayList.clear();
        List<OverlayOptions> options = getOverlayOptions();
        if (mBaiduMap == null || options == null) {
            return;
        }
        for (OverlayOptions option : options) {
            mOverlayList.add(mBaiduMap.addOverlay(option));
        }
    }

    /**
     * 只按 Marker 的位置计算范围
     */
    public void zoomToSpan() {
        if (mBaiduMap == null) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // With no marker the bounds builder would have no points, so the map status is left
        // unchanged. Polylines and other overlays do not widen the span.
        boolean hasMarker = false;
        for (Overlay overlay : mOverlayList) {
            if (overlay instanceof Marker) {
                builder.include(((Marker) overlay).getPosition());
                hasMarker = true;
            }
        }
        if (hasMarker) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }
}
