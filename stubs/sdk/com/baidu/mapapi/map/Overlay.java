// Stand-in for the Baidu map SDK's Overlay: something added to a BaiduMap that can be removed again.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.os.Bundle;

public abstract class Overlay {
    BaiduMap map;
    Bundle extraInfo;

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
    }

    void draw(Canvas canvas, Projection projection) {
    }
}
