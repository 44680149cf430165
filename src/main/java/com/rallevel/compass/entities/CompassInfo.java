/*
 * Plain holder for the compass page's address, altitude, latitude and longitude as display
 * strings. CameraCompassActivity treats empty or "- -" as no value and shows any other string
 * unchanged.
 */
package com.rallevel.compass.entities;

/**
 * 指南针页得到的位置信息, 数据页和相机页读取
 */
public class CompassInfo {

    public String address;
    public String altitude;
    public String latitude;
    public String longitude;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAltitude() {
        return altitude;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
