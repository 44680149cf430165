/*
 * An ImageView that turns its image to the given angle with setRotation. By default this pivots
 * around the view's center, and each call sets an absolute angle rather than adding to the last
 * one.
 */
package com.rallevel.compass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 罗盘图片: 按传入的角度(顺时针, 度)转动自身的图片
 */
public class CompassView extends ImageView {

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 以图片中心为轴转到 direction 度
     */
    public void updateDirection(float direction) {
        setRotation(direction);
    }
}
