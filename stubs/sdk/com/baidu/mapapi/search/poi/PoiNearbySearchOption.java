// Stand-in for the Baidu search SDK's PoiNearbySearchOption: keyword, centre, radius (m), sort and page.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {
    String keyword = "";
    LatLng location;
    int radius = 1000;
    PoiSortType sortType = PoiSortType.comprehensive;
    int pageNum = 0;
    int pageCapacity = 10;
    int scope = 1;

    public PoiNearbySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiNearbySearchOption location(LatLng location) {
        this.location = location;
        return this;
    }

    public PoiNearbySearchOption radius(int radius) {
        this.radius = radius;
        return this;
    }

    public PoiNearbySearchOption sortType(PoiSortType sortType) {
        this.sortType = sortType;
        return this;
    }

    public PoiNearbySearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public PoiNearbySearchOption pageCapacity(int pageCapacity) {
        this.pageCapacity = pageCapacity;
        return this;
    }

    /** 1 basic, 2 detailed; the stand-in's places have one level of detail. */
    public PoiNearbySearchOption scope(int scope) {
        this.scope = scope;
        return this;
    }
}
