// Stand-in for the Baidu location SDK's LocationClientOption: the address switch and the scan span change what the stand-in does.
package com.baidu.location;

public class LocationClientOption {
    boolean isNeedAddress;
    int scanSpan;

    /** The stand-in always reads the device's GPS fix. */
    public void setLocationMode(LocationMode mode) {
    }

    /** The stand-in hands over the device's coordinates whatever the type. */
    public void setCoorType(String coorType) {
    }

    /** The stand-in always reads the device's GPS fix. */
    public void setOpenGps(boolean openGps) {
    }

    /** Without it the fix carries no province, city, city code or address. */
    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    /** Milliseconds between fixes while started; below 1000 there is one fix per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public enum LocationMode {
        Hight_Accuracy
    }
}
