/*
 * Holds one self-run ad: image, download and event links, target package, title, and redirect
 * timing.
 */
package com.rallevel.compass.entities;

public class SelfAdData {

    public String imgUrl;

    public String apkUrl;

    public String eventUrl;

    public String events;

    public String apkname;

    public String title;

    public int autoRate; //自动跳转延时时间

    public int operationType; //请求类型

    public String redirectUrl; //重定向链接

    public int redirectAutoRate; //重定向链接 延时自动跳转时间
}
