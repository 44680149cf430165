// Stand-in for the Baidu map SDK's GroundOverlay: an image stretched over a box of the map.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.mapapi.model.LatLngBounds;

public final class GroundOverlay extends Overlay {
    private final LatLngBounds bounds;
    private final Bitmap image;
    private final float transparency;
    final int zIndex;

    GroundOverlay(LatLngBounds bounds, Bitmap image, float transparency, int zIndex) {
        this.bounds = bounds;
        this.image = image;
        this.transparency = transparency;
        this.zIndex = zIndex;
    }

    @Override
    void draw(Canvas canvas, Projection projection) {
        Point ne = projection.toScreenLocation(bounds.northeast);
        Point sw = projection.toScreenLocation(bounds.southwest);
        Paint paint = new Paint();
        paint.setAlpha(Math.round((1 - transparency) * 255));
        // A flat rectangle between the projected corners; map overlook does not tilt the image,
        // unlike the SDK.
        canvas.drawBitmap(image, null, new Rect(sw.x, ne.y, ne.x, sw.y), paint);
    }
}
