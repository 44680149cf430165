package com.rallevel.compass.entities;

public class SplashBannerBean {

    /**
     * ctime : 0
     * percent : 0
     * asid : string
     * appid : string
     * platfrom : string
     */

    public int ctime;
    public int percent;
    public String asid;
    public String appid;
    public String platfrom;

    /**
     * Defaults to false. It is not one of the keys listed in the block above.
     */
    public boolean showAd = false;
}
