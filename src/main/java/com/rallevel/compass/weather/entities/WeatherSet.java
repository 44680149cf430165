/*
 * Holds one city's weather as a serializable bean: the Chinese city name, the city id, when the
 * record was stored, whether it is the located city, and the current condition. The getters and
 * setters only read and write the public fields. Being Serializable lets it travel as an Intent
 * extra, which WeatherViewPager reads under "weatherSet".
 */
package com.rallevel.compass.weather.entities;

import java.io.Serializable;

/**
 * 一个城市的天气: 城市名, 城市 id, 更新时间, 是否定位城市, 实况
 */
public class WeatherSet implements Serializable {

    /**
     * A fixed version keeps serialized instances readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    public String cityCn;
    public String cityId;
    /**
     * Epoch milliseconds; the tests stamp it with System.currentTimeMillis() when they store a
     * record.
     */
    public long currentMillis;
    public boolean location;
    /**
     * Null until a condition is set; the pager then shows its no-data text instead of icon and
     * temperature.
     */
    public WeatherCurrentCondition weatherCurrentCondition;

    public String getCityCn() {
        return cityCn;
    }

    public void setCityCn(String cityCn) {
        this.cityCn = cityCn;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public long getCurrentMillis() {
        return currentMillis;
    }

    public void setCurrentMillis(long currentMillis) {
        this.currentMillis = currentMillis;
    }

    /**
     * 设为(或取消)当前定位城市
     */
    public void isLocation(boolean location) {
        // A setter despite its is-prefix, told apart from the getter below only by its parameter.
        this.location = location;
    }

    public boolean isLocation() {
        return location;
    }

    public WeatherCurrentCondition getWeatherCurrentCondition() {
        return weatherCurrentCondition;
    }

    public void setWeatherCurrentCondition(WeatherCurrentCondition weatherCurrentCondition) {
        this.weatherCurrentCondition = weatherCurrentCondition;
    }
}
