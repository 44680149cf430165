// Stand-in for the Baidu map SDK's Marker: an icon standing (anchored at its bottom centre) on a point of the map.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private final LatLng position;
    private final Bitmap icon;

    Marker(LatLng position, Bitmap icon) {
        this.position = position;
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    /** The view pixels the icon covers. */
    Rect area(Projection projection) {
        Point p = projection.toScreenLocation(position);
        return new Rect(p.x - icon.getWidth() / 2, p.y - icon.getHeight(), p.x + (icon.getWidth() + 1) / 2, p.y);
    }

    @Override
    void draw(Canvas canvas, Projection projection) {
        Rect area = area(projection);
        canvas.drawBitmap(icon, area.left, area.top, null);
    }
}
