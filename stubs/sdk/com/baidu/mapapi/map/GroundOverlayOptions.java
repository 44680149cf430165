// Stand-in for the Baidu map SDK's GroundOverlayOptions: an image laid over a box of the map.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.mapapi.model.LatLngBounds;

public final class GroundOverlayOptions extends OverlayOptions {
    private LatLngBounds bounds;
    private BitmapDescriptor image;
    private float transparency;
    private int zIndex;

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    /** 0 opaque .. 1 invisible. */
    public GroundOverlayOptions transparency(float transparency) {
        this.transparency = transparency;
        return this;
    }

    /** Overlays with a lower zIndex are drawn first. */
    public GroundOverlayOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    @Override
    Overlay newOverlay() {
        return new GroundOverlay(bounds, image.getBitmap().copy(Bitmap.Config.ARGB_8888, false), transparency, zIndex);
    }
}
