/*
 * Hands out the settings store through ContentProvider.call. onCreate builds one SettingsManager
 * for the provider, and call returns its binder in a Bundle whatever method or arguments are
 * given. getManager is the caller's side: it turns the reply into an ISettingsManager. query,
 * insert, update, delete and getType do nothing.
 */
package com.rallevel.compass.lib;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.rallevel.compass.compact.BundleCompat;
import com.rallevel.compass.compact.ContentProviderCompat;

/**
 * 设置存储的提供者：call() 把 SettingsManager 的 binder 放在 Bundle 里交给调用方。
 */
public class SettingsProvider extends ContentProvider {
    public static final String AUTHORITY = "com.rallevel.compass.settings";
    public static final Uri URI = Uri.parse("content://" + AUTHORITY);
    public static final String METHOD_GET_BINDER = "getBinder";
    public static final String KEY_BINDER = "binder";

    public SettingsManager manager;

    @Override
    public boolean onCreate() {
        manager = new SettingsManager(getContext());
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle bundle = new Bundle();
        // method, arg and extras are ignored, so METHOD_GET_BINDER only names the request that
        // getManager sends.
        BundleCompat.putBinder(bundle, KEY_BINDER, manager.asBinder());
        return bundle;
    }

    /**
     * 调用方取得存储接口：经提供者拿到 binder，再由 asInterface 得到本地对象或 Proxy。
     */
    public static ISettingsManager getManager(Context context) {
        Bundle reply = ContentProviderCompat.call(context, URI, METHOD_GET_BINDER, null, null);
        IBinder binder = reply == null ? null : BundleCompat.getBinder(reply, KEY_BINDER);
        // A null reply leaves binder null, and asInterface(null) returns null, so callers receive
        // null rather than an exception here.
        return ISettingsManager.Stub.asInterface(binder);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
