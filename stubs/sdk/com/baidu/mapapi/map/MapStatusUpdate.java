// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of map status, worked out against the map's current status and size.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    static final float MIN_ZOOM = 4f, MAX_ZOOM = 21f;
    private final MapStatus status;
    private final LatLngBounds bounds;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds) {
        this.status = status;
        this.bounds = bounds;
    }

    MapStatus applyTo(MapStatus current, int width, int height) {
        LatLng target = current.target;
        float zoom = current.zoom;
        float overlook = current.overlook;
        if (bounds != null) {
            // the largest zoom at which the box fits the view (Web Mercator, 256 px tiles)
            target = bounds.getCenter();
            double dx = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
            double dy = Projection.worldY(bounds.southwest.latitude) - Projection.worldY(bounds.northeast.latitude);
            double scale = Math.min(width / Math.max(dx, 1e-9), height / Math.max(dy, 1e-9));
            zoom = (float) (Math.log(scale / 256) / Math.log(2));
        } else {
            if (status.target != null) {
                target = status.target;
            }
            if (!Float.isNaN(status.zoom)) {
                zoom = status.zoom;
            }
            if (!Float.isNaN(status.overlook)) {
                overlook = status.overlook;
            }
        }
        return new MapStatus(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)), overlook);
    }
}
