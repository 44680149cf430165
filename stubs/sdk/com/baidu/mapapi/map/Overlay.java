// Stand-in for the Baidu map SDK's Overlay: something added to a BaiduMap.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.os.Bundle;

public abstract class Overlay {
    Bundle extraInfo;

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    void draw(Canvas canvas, Projection projection) {
    }
}
