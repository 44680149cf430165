/*
 * Feeds a fragment pager from a list the caller owns, with page i showing data.get(i). A null list
 * reports zero pages, so the pager asks for no item.
 */
package com.rallevel.compass;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 主界面的页面适配器：按给定列表的顺序显示各个Fragment。
 */
public class FragPagerAdapter extends FragmentPagerAdapter {

    public List<Fragment> data;

    public FragPagerAdapter(FragmentManager fm, List<Fragment> data) {
        super(fm);
        this.data = data;
    }

    @Override
    public Fragment getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }
}
