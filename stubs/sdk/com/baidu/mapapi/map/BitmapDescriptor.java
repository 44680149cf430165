// Stand-in for the Baidu map SDK's BitmapDescriptor: an image for markers and ground overlays.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Overlays keep their own copy, so recycling after addOverlay is safe, as in the SDK. */
    public void recycle() {
        bitmap.recycle();
    }
}
