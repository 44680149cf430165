// Stand-in for the Baidu search SDK's PoiBoundSearchOption: keyword within a box, paged.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLngBounds;

public class PoiBoundSearchOption {
    LatLngBounds bound;
    String keyword = "";
    int pageNum = 0;
    int pageCapacity = 10;
    int scope = 1;

    public PoiBoundSearchOption bound(LatLngBounds bound) {
        this.bound = bound;
        return this;
    }

    public PoiBoundSearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    /** 1 basic, 2 detailed; the stand-in's places have one level of detail. */
    public PoiBoundSearchOption scope(int scope) {
        this.scope = scope;
        return this;
    }
}
