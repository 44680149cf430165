// Stand-in for the data behind Baidu's POI, city and offline-map servers: reads places.json (real cities and places) from the class path.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PlaceData {
    private static JSONObject data;

    private static synchronized JSONObject data() {
        if (data == null) {
            try (InputStream in = PlaceData.class.getResourceAsStream("places.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                data = new JSONObject(out.toString("UTF-8"));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("places.json unreadable", e);
            }
        }
        return data;
    }

    /** Cities: name, province, code, lat, lng, mapSize (bytes of its offline map). */
    public static JSONArray cities() {
        return data().optJSONArray("cities");
    }

    /** The city whose name matches, with or without the trailing 市, or null. */
    public static JSONObject city(String name) {
        JSONArray cities = cities();
        for (int i = 0; i < cities.length(); i++) {
            if (sameCity(cities.optJSONObject(i).optString("name"), name)) {
                return cities.optJSONObject(i);
            }
        }
        return null;
    }

    public static boolean sameCity(String a, String b) {
        return a != null && b != null && trim(a).equals(trim(b));
    }

    private static String trim(String city) {
        city = city.trim();
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }

    /** Every place, in file order, as a fresh PoiInfo. */
    public static List<PoiInfo> pois() {
        JSONArray pois = data().optJSONArray("pois");
        List<PoiInfo> list = new ArrayList<>();
        for (int i = 0; i < pois.length(); i++) {
            JSONObject o = pois.optJSONObject(i);
            PoiInfo poi = new PoiInfo();
            poi.uid = o.optString("uid");
            poi.name = o.optString("name");
            poi.address = o.optString("address");
            poi.city = o.optString("city");
            poi.location = new LatLng(o.optDouble("lat"), o.optDouble("lng"));
            list.add(poi);
        }
        return list;
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLng a, LatLng b) {
        double la1 = Math.toRadians(a.latitude), la2 = Math.toRadians(b.latitude);
        double dLat = la2 - la1, dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
