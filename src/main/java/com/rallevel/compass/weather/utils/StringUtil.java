package com.rallevel.compass.weather.utils;

public class StringUtil {

    /**
     * null 或 "" 都算空
     */
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
