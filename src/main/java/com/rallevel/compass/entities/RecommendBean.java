package com.rallevel.compass.entities;

import android.support.annotation.NonNull;

public class RecommendBean implements Comparable<RecommendBean> {


    public String title;

    public String imgUrl;

    public boolean isClick;

    public String apkUrl;

    /**
     * 是否安装了
     */
    public boolean apkAvilible;

    public String packageName;

    public int realPosition;

    /**
     * An installed item compares greater than one that isn't. Two items alike compare equal.
     */
    @Override
    public int compareTo(@NonNull RecommendBean bean) {
        if(this.apkAvilible){
            return bean.apkAvilible ? 0 : 1;
        }else if (bean.apkAvilible){
            return -1;
        }
        return 0;
    }
}
