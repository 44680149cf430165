/*
 * Runs one Baidu location request with address lookup and turns the result into a Handler message.
 * The current city code is compared with the location-flagged city saved by LocalWeatherManager.
 * When they differ, it reports message 11 with the old city id; when they match, it reports
 * message 13; without a city name or code it reports message 12. getLoc first tears down any
 * earlier request, so only one client and listener are live at a time.
 */
package com.rallevel.compass.weather.entities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.rallevel.compass.weather.utils.StringUtil;

/**
 * 百度定位得到当前城市, 通知 handler:
 * 11 定位城市变了 (city, cityid, oldLocalCityId 旧定位城市 id, isLocation), 13 还是原来的定位城市 (city, cityid),
 * 12 定位失败
 */
public class AutoLocation {

    public Context mContext;
    public Handler mHandler;
    public LocationClient mLocationClient;
    public BDAbstractLocationListener mListener;

    public AutoLocation(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }

    public void getLoc(Context context) {
        // Stops and unregisters any earlier client first, so repeated getLoc calls never leave two
        // listeners running.
        stopLocation();
        mLocationClient = new LocationClient(context);
        mListener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // 只要一次定位结果
                if (mLocationClient != null) {
                    // Stopping on the first callback keeps this a single-shot lookup. The client
                    // is kept until stopLocation unregisters the listener.
                    mLocationClient.stop();
                }
                sendCity(location);
            }
        };
        mLocationClient.registerLocationListener(mListener);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);// 需要城市
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    public void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(mListener);
            mLocationClient = null;
        }
    }

    private void sendCity(BDLocation location) {
        // A null location, or one without a city name or city code, counts as a failure and sends
        // message 12.
        String city = location == null ? null : location.getCity();
        String cityId = location == null ? null : location.getCityCode();
        if (StringUtil.isNullOrEmpty(city) || StringUtil.isNullOrEmpty(cityId)) {
            mHandler.sendEmptyMessage(12);
            return;
        }
        String oldLocalCityId = null;
        // getAllWeather sorts location cities first, so the first flagged entry found is the saved
        // location city.
        for (WeatherSet weatherSet : LocalWeatherManager.getAllWeather(mContext)) {
            if (weatherSet.isLocation()) {
                oldLocalCityId = weatherSet.getCityId();
                break;
            }
        }
        Bundle data = new Bundle();
        data.putString("city", city);
        data.putString("cityid", cityId);
        // Message 13 when the located city code equals the saved location city's id, otherwise 11.
        // With no saved location city, oldLocalCityId is null and the result is always 11.
        Message msg = mHandler.obtainMessage(cityId.equals(oldLocalCityId) ? 13 : 11);
        if (msg.what == 11) {
            // Only message 11 carries these extras; oldLocalCityId may be null when no location
            // city was saved.
            data.putString("oldLocalCityId", oldLocalCityId);
            data.putBoolean("isLocation", true);
        }
        msg.setData(data);
        mHandler.sendMessage(msg);
    }
}
