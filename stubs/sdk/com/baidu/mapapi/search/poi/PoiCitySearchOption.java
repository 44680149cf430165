// Stand-in for the Baidu search SDK's PoiCitySearchOption: keyword within a city, paged.
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
    String city;
    String keyword = "";
    int pageNum = 0;
    int pageCapacity = 10;
    int scope = 1;

    public PoiCitySearchOption city(String city) {
        this.city = city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiCitySearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    /** 1 basic, 2 detailed; the stand-in's places have one level of detail. */
    public PoiCitySearchOption scope(int scope) {
        this.scope = scope;
        return this;
    }
}
