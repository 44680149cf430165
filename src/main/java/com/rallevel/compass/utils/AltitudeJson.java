/*
 * Looks up a city's altitude text in a JSON table that is read from the app assets on the first
 * call and then cached in a static field. Later calls only do nested map lookups.
 */
package com.rallevel.compass.utils;

import com.rallevel.compass.App;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 城市海拔表(assets/altitude.json, 单位米): 按百度定位给出的省份和城市查海拔
 */
public class AltitudeJson {

    public static JSONObject table;

    /**
     * 返回海拔米数的文字, 表中没有时返回 null
     */
    public static String getAltitude(String province, String city) {
        try {
            // The table stays null until the first lookup, and it also stays null after a failed
            // read or parse, so the next call tries loading again.
            if (table == null) {
                InputStream in = App.getContext().getAssets().open("altitude.json");
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                in.close();
                table = new JSONObject(out.toString("UTF-8"));
            }
            // The table nests province, then city, then altitude. A missing province gives null
            // from optJSONObject and is handled the same as a missing city.
            JSONObject cities = table.optJSONObject(province);
            if (cities == null || !cities.has(city)) {
                return null;
            }
            return cities.getString(city);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
