/*
 * Implements the settings store behind the ISettingsManager binder on two SharedPreferences files:
 * scalar values in VALUES, and string lists as JSON array text in LISTS. Every write uses commit,
 * so it is saved before the binder call returns. hasKey, clear, clearAll, getAll and getKeys look
 * at both files, and toList turns stored text back into an ArrayList for getStringArrayList and
 * getAll.
 */
package com.rallevel.compass.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 设置存储的服务端：ISettingsManager.Stub 的实现，数据保存在 SharedPreferences 中。
 * 字符串列表以 JSON 数组文本另存在 LISTS 文件里，读出时还原成列表。
 */
public class SettingsManager extends ISettingsManager.Stub {
    public static final String VALUES = "settings";
    public static final String LISTS = "settings_lists";

    public SharedPreferences values;
    public SharedPreferences lists;

    public SettingsManager(Context context) {
        values = context.getSharedPreferences(VALUES, Context.MODE_PRIVATE);
        lists = context.getSharedPreferences(LISTS, Context.MODE_PRIVATE);
    }

    @Override
    public void clearAll() {
        values.edit().clear().commit();
        lists.edit().clear().commit();
    }

    @Override
    public void clear(String key) {
        values.edit().remove(key).commit();
        // The key is removed from both files, since a list and a scalar may share a name.
        lists.edit().remove(key).commit();
    }

    @Override
    public boolean hasKey(String key) {
        return values.contains(key) || lists.contains(key);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        // Reads only the scalar file, so a key stored only as a list returns the default. A key
        // holding another scalar type makes SharedPreferences throw ClassCastException.
        return values.getBoolean(key, defaultValue);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return values.getFloat(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return values.getInt(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return values.getLong(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return values.getString(key, defaultValue);
    }

    @Override
    public List<String> getStringArrayList(String key, List<String> defaultValue) {
        String json = lists.getString(key, null);
        // With no stored text the caller's default comes back, which may be null; stored text is
        // always parsed, so a saved empty list reads back empty.
        return json == null ? defaultValue : toList(json);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        values.edit().putBoolean(key, value).commit();
    }

    @Override
    public void putFloat(String key, float value) {
        values.edit().putFloat(key, value).commit();
    }

    @Override
    public void putInt(String key, int value) {
        values.edit().putInt(key, value).commit();
    }

    @Override
    public void putLong(String key, long value) {
        values.edit().putLong(key, value).commit();
    }

    @Override
    public void putString(String key, String value) {
        values.edit().putString(key, value).commit();
    }

    @Override
    public void putStringArrayList(String key, List<String> value) {
        // null 列表等同于删除该键
        if (value == null) {
            lists.edit().remove(key).commit();
        } else {
            // Stored as one JSON array string, so ["a", "b"] is kept as the text ["a","b"].
            lists.edit().putString(key, new JSONArray(value).toString()).commit();
        }
    }

    /**
     * 所有键值放入一个 Bundle，保持各自的类型；列表为 ArrayList<String>。
     */
    @Override
    public Bundle getAll() {
        Bundle bundle = new Bundle();
        // Values of any other type, such as string sets, are skipped. Lists are added after the
        // scalars, so if a name exists in both files the list wins.
        for (Map.Entry<String, ?> e : values.getAll().entrySet()) {
            Object v = e.getValue();
            if (v instanceof Boolean) bundle.putBoolean(e.getKey(), (Boolean) v);
            else if (v instanceof Float) bundle.putFloat(e.getKey(), (Float) v);
            else if (v instanceof Integer) bundle.putInt(e.getKey(), (Integer) v);
            else if (v instanceof Long) bundle.putLong(e.getKey(), (Long) v);
            else if (v instanceof String) bundle.putString(e.getKey(), (String) v);
        }
        for (Map.Entry<String, ?> e : lists.getAll().entrySet()) {
            bundle.putStringArrayList(e.getKey(), toList((String) e.getValue()));
        }
        return bundle;
    }

    @Override
    public List<String> getKeys() {
        // A name stored in both files appears twice.
        List<String> keys = new ArrayList<>(values.getAll().keySet());
        keys.addAll(lists.getAll().keySet());
        return keys;
    }

    public static ArrayList<String> toList(String json) {
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // JSON null entries become null elements, so ["a",null] reads back as a
                // two-element list whose second element is null. Text that is not a JSON array
                // gives an empty list instead of an exception.
                list.add(array.isNull(i) ? null : array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
