/*
 * Share settings; sharing is off and its texts are empty until set.
 */
package com.rallevel.compass.entities;

public class ShareConfig {
    public boolean shareFlag = false;
    public String shareTitle = "";
    public String shareContent = "";//分享的时候才用
    public String shareLogoUrl = "";
    public String shareName;
}
