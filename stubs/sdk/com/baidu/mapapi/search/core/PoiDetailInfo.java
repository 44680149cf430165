// Stand-in for the Baidu search SDK's PoiDetailInfo: the details of one place.
package com.baidu.mapapi.search.core;

public class PoiDetailInfo {
    private final String name;
    private final String address;

    public PoiDetailInfo(PoiInfo poi) {
        name = poi.name;
        address = poi.address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
