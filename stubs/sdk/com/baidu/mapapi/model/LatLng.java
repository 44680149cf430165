// Stand-in for the Baidu map SDK's LatLng: a plain latitude/longitude pair (no datum conversion).
package com.baidu.mapapi.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
