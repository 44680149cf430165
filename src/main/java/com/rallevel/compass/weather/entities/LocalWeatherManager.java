/*
 * Keeps every city's weather as one serialized list in a private file under the app files
 * directory. Each change reads the whole list, changes it and writes it back. Entries are matched
 * by city id. Reads sort location cities first, and isUpdated checks the first entry against a
 * 30-minute refresh interval, which is 1,800,000 ms.
 */
package com.rallevel.compass.weather.entities;

import android.content.Context;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 本地保存的各城市天气 (应用 files 目录下的一个文件, 存 WeatherSet 列表), 按城市 id 区分
 */
public class LocalWeatherManager {

    // 天气刷新间隔: 超过就需要重新获取
    public static final long REFRESH_TIME = 30 * 60 * 1000L;
    /**
     * All methods read and write this single file name through openFileInput and openFileOutput.
     */
    public static final String WEATHER_FILE = "weather_sets.dat";

    public Context mContext;

    public LocalWeatherManager(Context context) {
        this.mContext = context;
    }

    /**
     * 添加城市天气, 已有同一城市 id 的则替换
     */
    public void addWeatherData(WeatherSet weatherSet) {
        // Read-modify-write of the whole file; an entry with the same city id keeps its position
        // and is replaced, while a new city is appended.
        List<WeatherSet> all = getAllWeather(mContext);
        int i = indexOf(all, weatherSet.getCityId());
        if (i >= 0) {
            all.set(i, weatherSet);
        } else {
            all.add(weatherSet);
        }
        save(mContext, all);
    }

    /**
     * 删除城市; isLocation: 要删的是否定位城市 (标记不同则不删)
     */
    public static void deleteCity(Context context, String cityId, boolean isLocation) {
        List<WeatherSet> all = getAllWeather(context);
        int i = indexOf(all, cityId);
        // Removes only when the stored location flag equals isLocation, so a call that does not
        // match leaves the file untouched.
        if (i >= 0 && all.get(i).isLocation() == isLocation) {
            all.remove(i);
            save(context, all);
        }
    }

    /**
     * 所有城市的天气, 定位城市在前, 其余按添加顺序
     */
    @SuppressWarnings("unchecked")
    public static List<WeatherSet> getAllWeather(Context context) {
        List<WeatherSet> all;
        // Any read failure, such as no file yet or data that cannot be deserialized, yields an
        // empty list instead of an error.
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(WEATHER_FILE))) {
            all = (List<WeatherSet>) in.readObject();
        } catch (Exception e) {// 还没有保存过
            all = new ArrayList<>();
        }
        // Collections.sort is stable, so location cities move to the front while the other cities
        // keep their saved order.
        Collections.sort(all, new Comparator<WeatherSet>() {
            @Override
            public int compare(WeatherSet a, WeatherSet b) {
                return Boolean.compare(b.isLocation(), a.isLocation());
            }
        });
        return all;
    }

    /**
     * 是否需要更新: 没有城市, 定位城市 (第一个) 还没有天气, 或其天气超过了刷新间隔
     */
    public static boolean isUpdated(Context context) {
        List<WeatherSet> all = getAllWeather(context);
        // True means a refresh is needed. An entry fetched 31 minutes ago gives 1,860,000 ms,
        // which is more than 1,800,000 ms and so returns true.
        return all.isEmpty() || all.get(0).getWeatherCurrentCondition() == null
                || System.currentTimeMillis() - all.get(0).getCurrentMillis() > REFRESH_TIME;
    }

    private static int indexOf(List<WeatherSet> all, String cityId) {
        for (int i = 0; i < all.size(); i++) {
            // Entries without a city id never match, including when a null cityId is passed in.
            if (all.get(i).getCityId() != null && all.get(i).getCityId().equals(cityId)) {
                return i;
            }
        }
        return -1;
    }

    private static void save(Context context, List<WeatherSet> all) {
        // MODE_PRIVATE overwrites the file each time. Copying into an ArrayList makes the saved
        // type always ArrayList, which getAllWeather casts back to a List.
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(WEATHER_FILE, Context.MODE_PRIVATE))) {
            out.writeObject(new ArrayList<>(all));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
