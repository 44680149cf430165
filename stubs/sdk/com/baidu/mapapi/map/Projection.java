// Stand-in for the Baidu map SDK's Projection: Web Mercator from the map's status to the map view's pixels (overlook ignored).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    /** Latitude to the Mercator world's y, 0 at the north edge and 1 at the south. */
    static double worldY(double latitude) {
        double phi = Math.toRadians(latitude);
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + phi / 2)) / (2 * Math.PI);
    }

    public Point toScreenLocation(LatLng point) {
        MapStatus status = map.getMapStatus();
        double scale = 256 * Math.pow(2, status.zoom);
        double x = (point.longitude - status.target.longitude) / 360 * scale;
        double y = (worldY(point.latitude) - worldY(status.target.latitude)) * scale;
        return new Point((int) Math.round(map.width() / 2.0 + x), (int) Math.round(map.height() / 2.0 + y));
    }
}
