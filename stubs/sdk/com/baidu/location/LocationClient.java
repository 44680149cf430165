// Stand-in for the Baidu location SDK and its server: a fix from the device's last known GPS location and Geocoder, with PlaceData's city code, posted to the main looper.
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.search.core.PlaceData;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private static Context geocoderContext;
    private static Geocoder geocoder;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = locate();
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Not in the SDK: the Geocoder that stands in for Baidu's address server, one per application, so that
     * tests can feed it (shadowOf(LocationClient.getGeocoder(app)).setFromLocation(...)).
     */
    public static synchronized Geocoder getGeocoder(Context context) {
        Context app = context.getApplicationContext();
        if (geocoder == null || geocoderContext != app) {
            geocoderContext = app;
            geocoder = new Geocoder(app, Locale.CHINA);
        }
        return geocoder;
    }

    /** Consent is taken as given. */
    public static void setAgreePrivacy(boolean agree) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** Posts a fix to the listeners; again every scan span while started. Does nothing when already started. */
    public void start() {
        if (!started) {
            started = true;
            handler.post(deliver);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    /**
     * TypeServerError without a location permission, TypeCriteriaException without a GPS fix (both with
     * latitude and longitude Double.MIN_VALUE), else TypeGpsLocation with the geocoded address when asked.
     */
    private BDLocation locate() {
        BDLocation location = new BDLocation();
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            location.setLocType(BDLocation.TypeServerError);
            return location;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (fix == null) {
            location.setLocType(BDLocation.TypeCriteriaException);
            return location;
        }
        location.setLocType(BDLocation.TypeGpsLocation);
        location.setLatitude(fix.getLatitude());
        location.setLongitude(fix.getLongitude());
        location.setRadius(fix.getAccuracy());
        location.setSatelliteNumber(fix.getExtras() == null ? 0 : fix.getExtras().getInt("satellites"));
        if (option.isNeedAddress) {
            try {
                List<Address> found = getGeocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address address = found.get(0);
                    location.setProvince(address.getAdminArea());
                    location.setCity(address.getLocality());
                    location.setAddrStr(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null);
                    JSONObject city = PlaceData.city(address.getLocality());
                    if (city != null) {
                        location.setCityCode(String.valueOf(city.optInt("code")));
                    }
                }
            } catch (IOException e) {
                Log.w("LocationClient", "geocoder failed", e);
            }
        }
        return location;
    }
}
