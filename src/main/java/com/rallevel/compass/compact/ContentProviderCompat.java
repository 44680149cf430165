/*
 * Calls content providers and manages their clients across Android versions. `call` picks a path
 * by API level: below 17 it uses the ContentResolver directly. Otherwise it gets a client through
 * the retrying acquire, which uses the version-picked acquire, runs the call and frees the client
 * through `releaseQuietly`. The acquire methods come in Uri and authority pairs that work the same
 * way.
 */
package com.rallevel.compass.compact;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;

public class ContentProviderCompat {
    /**
     * Returns null when no provider client can be got or the remote call throws `RemoteException`.
     */
    public static Bundle call(Context context, Uri uri, String method, String arg, Bundle extras) {
        Bundle reply = null;
        if (Build.VERSION.SDK_INT < 17) {
            reply = context.getContentResolver().call(uri, method, arg, extras);
        } else {
            // Can block the calling thread for up to five 100 ms sleeps before giving up.
            ContentProviderClient providerClient = crazyAcquireContentProvider(context, uri);
            try {
                // Null when all six attempts fail; the reply then stays null.
                if (providerClient != null) {
                    reply = providerClient.call(method, arg, extras);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {
                // Runs in `finally`, so the client is freed even when the call throws; a null
                // client passes through harmlessly.
                ContentProviderCompat.releaseQuietly(providerClient);
            }
        }
        return reply;
    }

    /**
     * From API 16 the client is unstable, so the provider process dying doesn't also kill this
     * caller's process.
     */
    public static ContentProviderClient acquireContentProviderClient(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT >= 16) {
            return context.getContentResolver().acquireUnstableContentProviderClient(uri);
        } else {
            return context.getContentResolver().acquireContentProviderClient(uri);
        }
    }

    /**
     * Makes at most six attempts: one at once, then up to five more 100 ms apart, about 500 ms of
     * sleep in all. Returns null if all fail.
     */
    public static ContentProviderClient crazyAcquireContentProvider(Context context, Uri uri) {
        ContentProviderClient provider = acquireContentProviderClient(context, uri);
        if (provider == null) {
            int i = 0;
            while (i < 5 && provider == null) {
                SystemClock.sleep(100);
                provider = acquireContentProviderClient(context, uri);
                i++;
            }
        }
        return provider;
    }

    /**
     * Same retry rule as the Uri form, but looked up by authority string.
     */
    public static ContentProviderClient crazyAcquireContentProvider(Context context, String authority) {
        ContentProviderClient providerClient = acquireContentProviderClient(context, authority);
        if (providerClient == null) {
            int i = 0;
            while (i < 5 && providerClient == null) {
                SystemClock.sleep(100);
                providerClient = acquireContentProviderClient(context, authority);
                i++;
            }
        }
        return providerClient;
    }

    @SuppressWarnings("deprecation")
    public static ContentProviderClient acquireContentProviderClient(Context context, String authority) {
        if (Build.VERSION.SDK_INT >= 16) {
            return context.getContentResolver().acquireUnstableContentProviderClient(authority);
        } else {
            return context.getContentResolver().acquireContentProviderClient(authority);
        }
    }

    /**
     * Uses `close` on API 24 and up and `release` below; any exception while freeing is swallowed.
     */
    @SuppressWarnings("deprecation")
    public static void releaseQuietly(ContentProviderClient client) {
        if (client != null) {
            try {
                if (Build.VERSION.SDK_INT >= 24) {
                    client.close();
                } else {
                    client.release();
                }
            } catch (Exception e) {
            }
        }
    }
}
