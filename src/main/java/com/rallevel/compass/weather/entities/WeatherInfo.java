/*
 * Maps a numeric weather code to the drawable id of its icon, with many codes sharing one icon
 * such as rain, snow, fog or haze. Any code not listed, including negative ones, falls back to
 * weather_na, so a caller always gets a drawable id.
 */
package com.rallevel.compass.weather.entities;

import com.rallevel.compass.R;

/**
 * 天气代码 (中国气象局天气现象代码: 0 晴, 1 多云, 2 阴, 3-12 雨 ...) 对应的图标
 */
public class WeatherInfo {

    /**
     * A pure lookup with no state; WeatherViewPager passes it the stored icon name after parsing
     * it as an int.
     */
    public static int getIconId(int code) {
        switch (code) {
            case 0:
                return R.drawable.weather_sunny;
            case 1:
                return R.drawable.weather_cloudy;
            case 2:
                return R.drawable.weather_overcast;
            case 4:
            case 5:
                return R.drawable.weather_thunder;
            case 3: case 7: case 8: case 9: case 10: case 11: case 12:
            case 19: case 21: case 22: case 23: case 24: case 25: case 301:
                return R.drawable.weather_rain;
            case 6: case 13: case 14: case 15: case 16: case 17:
            case 26: case 27: case 28: case 302:
                return R.drawable.weather_snow;
            case 18: case 32: case 49: case 57: case 58:
                return R.drawable.weather_fog;
            case 20: case 29: case 30: case 31: case 53: case 54: case 55: case 56:
                return R.drawable.weather_haze;
            default:
                return R.drawable.weather_na;
        }
    }
}
