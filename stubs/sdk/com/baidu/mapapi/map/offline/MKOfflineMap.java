// Stand-in for the Baidu offline-map SDK: finds cities in PlaceData, "downloads" one in steps reported on the main looper, and keeps the list in the app's files dir (in memory before SDKInitializer has a context).
package com.baidu.mapapi.map.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.PlaceData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

public class MKOfflineMap {
    public static final int TYPE_DOWNLOAD_UPDATE = 0;
    private static final int STEP = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<MKOLUpdateElement> elements = new ArrayList<>();
    private MKOfflineMapListener listener;
    private File store;

    public boolean init(MKOfflineMapListener listener) {
        this.listener = listener;
        Context context = SDKInitializer.getContext();
        store = context == null ? null : new File(context.getFilesDir(), "baidu_offline_maps.json");
        elements.clear();
        if (store != null && store.isFile()) {
            try {
                JSONArray list = new JSONArray(new String(Files.readAllBytes(store.toPath()), StandardCharsets.UTF_8));
                for (int i = 0; i < list.length(); i++) {
                    JSONObject o = list.getJSONObject(i);
                    MKOLUpdateElement e = new MKOLUpdateElement();
                    e.cityID = o.getInt("cityID");
                    e.cityName = o.getString("cityName");
                    e.ratio = o.getInt("ratio");
                    e.status = o.getInt("status");
                    elements.add(e);
                }
            } catch (IOException | JSONException e) {
                Log.w("MKOfflineMap", "offline list unreadable", e);
            }
        }
        return true;
    }

    /** The city of that name (with or without 市); an empty list when the data holds none. */
    public ArrayList<MKOLSearchRecord> searchCity(String cityName) {
        ArrayList<MKOLSearchRecord> records = new ArrayList<>();
        JSONObject city = PlaceData.city(cityName);
        if (city != null) {
            MKOLSearchRecord record = new MKOLSearchRecord();
            record.cityID = city.optInt("code");
            record.cityName = city.optString("name");
            record.dataSize = city.optLong("mapSize");
            records.add(record);
        }
        return records;
    }

    /**
     * Starts the download of a known city not yet downloaded; the ratio grows by 10 per main-looper
     * message, each reported to the listener, until FINISHED at 100; only finished cities are stored.
     */
    public boolean start(final int cityId) {
        if (getUpdateInfo(cityId) != null) {
            return false;
        }
        JSONArray cities = PlaceData.cities();
        for (int i = 0; i < cities.length(); i++) {
            if (cities.optJSONObject(i).optInt("code") == cityId) {
                final MKOLUpdateElement e = new MKOLUpdateElement();
                e.cityID = cityId;
                e.cityName = cities.optJSONObject(i).optString("name");
                e.status = MKOLUpdateElement.DOWNLOADING;
                elements.add(e);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!elements.contains(e)) {
                            return;
                        }
                        // No map data is fetched here, unlike the SDK: the download is only this
                        // ratio climbing, and a finished city still shows no tiles.
                        e.ratio = Math.min(100, e.ratio + STEP);
                        if (e.ratio == 100) {
                            e.status = MKOLUpdateElement.FINISHED;
                            save();
                        } else {
                            handler.post(this);
                        }
                        if (listener != null) {
                            listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityId);
                        }
                    }
                });
                return true;
            }
        }
        return false;
    }

    public boolean remove(int cityId) {
        MKOLUpdateElement e = getUpdateInfo(cityId);
        if (e == null) {
            return false;
        }
        elements.remove(e);
        save();
        return true;
    }

    public MKOLUpdateElement getUpdateInfo(int cityId) {
        for (MKOLUpdateElement e : elements) {
            if (e.cityID == cityId) {
                return e;
            }
        }
        return null;
    }

    /** Downloaded and downloading cities (an empty list when none). */
    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        return new ArrayList<>(elements);
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private void save() {
        if (store == null) {
            return;
        }
        JSONArray list = new JSONArray();
        try {
            for (MKOLUpdateElement e : elements) {
                list.put(new JSONObject().put("cityID", e.cityID).put("cityName", e.cityName)
                        .put("ratio", e.ratio).put("status", e.status));
            }
            try (FileOutputStream out = new FileOutputStream(store)) {
                out.write(list.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | JSONException e) {
            Log.w("MKOfflineMap", "offline list not saved", e);
        }
    }
}
