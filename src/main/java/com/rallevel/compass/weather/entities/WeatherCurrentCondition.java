/*
 * Holds a city's current weather as text fields filled by GetWeatherTask from the weather JSON. It
 * is Serializable so that LocalWeatherManager can store it inside WeatherSet objects in its data
 * file. Only iconName and temp come from required keys; a missing value in any other field is
 * stored as an empty string, not null.
 */
package com.rallevel.compass.weather.entities;

import java.io.Serializable;

/**
 * 城市的天气实况, 数值都是文本
 */
public class WeatherCurrentCondition implements Serializable {

    /**
     * A fixed serialVersionUID lets weather files saved earlier be read back after the class is
     * recompiled, as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    public String iconName;// 天气代码, 数字文本 (WeatherInfo.getIconId)
    public String temp;// 温度 °C
    public String feelsLike;// 体感温度 °C
    public String condition;// 天气现象
    public String humidity;// 相对湿度 %
    public String windDirection;// 风向
    public String windLevel;// 风力 级
    public String windSpeed;// 风速 km/h
    public String visibility;// 能见度 km
    public String pressure;// 气压 hPa
    public String sunrise;// 日出
    public String sunset;// 日落

    /**
     * Returns the weather code text as received. It is never null after a successful fetch,
     * because the icon key is required.
     */
    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    /**
     * Empty rather than null when the response lacked the key; the same holds for every field
     * except iconName and temp.
     */
    public String getFeelsLike() {
        return feelsLike;
    }

    public void setFeelsLike(String feelsLike) {
        this.feelsLike = feelsLike;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public String getWindLevel() {
        return windLevel;
    }

    public void setWindLevel(String windLevel) {
        this.windLevel = windLevel;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(String windSpeed) {
        this.windSpeed = windSpeed;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public String getPressure() {
        return pressure;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public String getSunrise() {
        return sunrise;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }
}
