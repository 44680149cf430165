/*
 * A ViewPager whose swipe handling can be switched off. When pagingEnabled is false, both touch
 * hooks return false without passing the event to ViewPager, so pages change only through
 * setCurrentItem.
 */
package com.rallevel.compass.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止左右滑动的ViewPager，关闭后只能通过setCurrentItem切换页面。
 */
public class NoScrollViewPager extends ViewPager {

    public boolean pagingEnabled = true;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Short-circuiting skips ViewPager's own handling entirely while paging is disabled.
        return pagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }
}
