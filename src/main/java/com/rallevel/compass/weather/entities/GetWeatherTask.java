/*
 * Fetches one city's current weather on a background thread with a GET request keyed by city id.
 * It parses the JSON body into a WeatherCurrentCondition and wraps it in a WeatherSet stamped with
 * the fetch time. On the main thread it copies the location flag from any saved entry with the
 * same id, saves through LocalWeatherManager, and then notifies the listener. Any failure returns
 * null, and only onFailure is called.
 */
package com.rallevel.compass.weather.entities;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 获取一个城市的天气: execute(城市名, "", 城市 id). 成功则保存到本地 (保留定位城市标记) 并回调 onSuccess,
 * 失败 (网络, 未知城市) 回调 onFailure, 本地天气不变.
 */
public class GetWeatherTask extends AsyncTask<String, Void, WeatherSet> {

    // 天气接口, 后接城市 id
    public static final String WEATHER_URL = "https://www.service-host.example/ddn_app/weather?cityid=";

    public Context mContext;
    public OnTaskListener listener;

    public GetWeatherTask(Context context, OnTaskListener listener) {
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    protected WeatherSet doInBackground(String... params) {
        // Each task builds its own client with a 10-second connect timeout and a 15-second read
        // timeout.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS).build();
        try (Response response = client.newCall(new Request.Builder()
                .url(WEATHER_URL + URLEncoder.encode(params[2], "UTF-8")).build()).execute()) {
            if (!response.isSuccessful()) {
                return null;
            }
            JSONObject object = new JSONObject(response.body().string());
            WeatherCurrentCondition condition = new WeatherCurrentCondition();
            // getString makes icon and temp required, so a body without them throws and the fetch
            // fails. The other fields use optString, which yields "" when a key is absent.
            condition.setIconName(object.getString("icon"));
            condition.setTemp(object.getString("temp"));
            condition.setFeelsLike(object.optString("feelsLike"));
            condition.setCondition(object.optString("condition"));
            condition.setHumidity(object.optString("humidity"));
            condition.setWindDirection(object.optString("windDirection"));
            condition.setWindLevel(object.optString("windLevel"));
            condition.setWindSpeed(object.optString("windSpeed"));
            condition.setVisibility(object.optString("visibility"));
            condition.setPressure(object.optString("pressure"));
            condition.setSunrise(object.optString("sunrise"));
            condition.setSunset(object.optString("sunset"));
            WeatherSet weatherSet = new WeatherSet();
            // params[0] is stored as the city name and params[2] as the id that
            // LocalWeatherManager matches on.
            weatherSet.setCityCn(params[0]);
            weatherSet.setCityId(params[2]);
            // This timestamp is what LocalWeatherManager.isUpdated compares against its refresh
            // interval.
            weatherSet.setCurrentMillis(System.currentTimeMillis());
            weatherSet.setWeatherCurrentCondition(condition);
            return weatherSet;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(WeatherSet weatherSet) {
        // A null result stands for every failure case, including a non-2xx status, bad JSON and
        // network errors; nothing is saved.
        if (weatherSet == null) {
            if (listener != null) {
                listener.onFailure();
            }
            return;
        }
        // 保存在主线程, 保留已存城市的定位标记
        for (WeatherSet old : LocalWeatherManager.getAllWeather(mContext)) {
            // Copies the saved location flag onto the new set; otherwise the replacement would
            // take the new set's own default flag.
            if (weatherSet.getCityId().equals(old.getCityId())) {
                weatherSet.isLocation(old.isLocation());
            }
        }
        // addWeatherData replaces an entry with the same city id or appends a new one, then
        // rewrites the file.
        new LocalWeatherManager(mContext).addWeatherData(weatherSet);
        if (listener != null) {
            // The saved argument is always true here, because the save is attempted before the
            // callback.
            listener.onSuccess(true, weatherSet);
        }
    }

    public interface OnTaskListener {

        void onSuccess(Boolean saved, WeatherSet weatherSet);

        void onFailure();
    }
}
