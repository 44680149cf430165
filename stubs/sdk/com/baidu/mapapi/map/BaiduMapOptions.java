// Stand-in for the Baidu map SDK's BaiduMapOptions: the map status a new MapView opens at.
package com.baidu.mapapi.map;

public class BaiduMapOptions {
    MapStatus mapStatus;

    public BaiduMapOptions mapStatus(MapStatus status) {
        mapStatus = status;
        return this;
    }
}
