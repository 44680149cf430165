package com.rallevel.compass.weather.utils;

/** The weather code's name for the app's StringUtil. */
public class StringUtil extends com.rallevel.compass.utils.StringUtil {
}
