/*
 * Manages offline map data for one city. onCreate sets up MKOfflineMap with this activity as its
 * listener, searches for the cityName extra and keeps the first match's cityID, which the download
 * button passes to start. Progress returns through onGetOfflineMapState, which updates the status
 * line and rebuilds the list of local cities. Tapping a row removes that city's data. localMaps
 * and localAdapter are rebuilt together in the same order, so a row position indexes localMaps
 * directly.
 */
package com.rallevel.compass;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.rallevel.compass.utils.MyUtils;

import java.util.ArrayList;

/**
 * 离线地图：按 MapFragment 传来的 cityName 查找城市、下载并显示进度，列出已下载的城市，点击删除
 */
public class OfflineActivity extends AppCompatActivity implements MKOfflineMapListener {
    public MKOfflineMap mOffline;
    public String cityName;
    /**
     * 找到的城市 id，未找到时为 -1
     */
    public int cityId = -1;
    public TextView cityText;
    public TextView stateText;
    public ArrayAdapter<String> localAdapter;
    public ArrayList<MKOLUpdateElement> localMaps = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline);
        MyUtils.initWindows(this, Color.parseColor("#000000"), false);
        mOffline = new MKOfflineMap();
        // init is given this activity, which is what receives the onGetOfflineMapState callbacks.
        mOffline.init(this);
        cityName = getIntent().getStringExtra("cityName");
        cityText = findViewById(R.id.offline_city);
        stateText = findViewById(R.id.offline_state);
        ArrayList<MKOLSearchRecord> records = mOffline.searchCity(cityName);
        // A null or empty search result leaves cityId at -1 and shows the not-found text.
        if (records != null && !records.isEmpty()) {
            // Only the first match is used, even when the search returns several cities.
            MKOLSearchRecord record = records.get(0);
            cityId = record.cityID;
            // dataSize is divided by 1024 twice for the formatted size, e.g. 52428800 becomes
            // 50.0.
            cityText.setText(getString(R.string.offline_city, record.cityName, record.dataSize / 1024f / 1024f));
        } else {
            cityText.setText(getString(R.string.offline_not_found, cityName));
        }
        findViewById(R.id.offline_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a match the download is not attempted and the not-found text is repeated
                // as a toast.
                if (cityId == -1) {
                    Toast.makeText(OfflineActivity.this, getString(R.string.offline_not_found, cityName), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The start toast appears only when start returns true; a false return shows
                // nothing.
                if (mOffline.start(cityId)) {
                    Toast.makeText(OfflineActivity.this, R.string.offline_start, Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.offline_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView localList = findViewById(R.id.offline_local_list);
        localAdapter = new ArrayAdapter<>(this, R.layout.simple_dropdown_item);
        localList.setAdapter(localAdapter);
        localList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MKOLUpdateElement element = localMaps.get(position);
                // After removal the list is reread, so the removed city disappears and later
                // positions move up by one.
                mOffline.remove(element.cityID);
                Toast.makeText(OfflineActivity.this, getString(R.string.offline_removed, element.cityName), Toast.LENGTH_SHORT).show();
                updateLocalList();
            }
        });
        updateLocalList();
    }

    /**
     * 重新读取已下载（含下载中）的城市
     */
    public void updateLocalList() {
        // Cleared before refilling so repeated progress callbacks do not duplicate rows.
        localMaps.clear();
        ArrayList<MKOLUpdateElement> all = mOffline.getAllUpdateInfo();
        if (all != null) {
            localMaps.addAll(all);
        }
        localAdapter.clear();
        for (MKOLUpdateElement e : localMaps) {
            // Each row reads name, ratio and a label, e.g. "name  45%  downloading". Any status
            // other than FINISHED gets the downloading label.
            localAdapter.add(e.cityName + "  " + e.ratio + "%  " + getString(
                    e.status == MKOLUpdateElement.FINISHED ? R.string.offline_finished : R.string.offline_downloading));
        }
    }

    @Override
    public void onGetOfflineMapState(int type, int state) {
        // Other callback types are ignored.
        if (type == MKOfflineMap.TYPE_DOWNLOAD_UPDATE) {
            // state 为正在下载的城市 id
            MKOLUpdateElement update = mOffline.getUpdateInfo(state);
            // A null element, for an id the map does not know, leaves the status line and list
            // unchanged.
            if (update != null) {
                stateText.setText(getString(R.string.offline_progress, update.cityName, update.ratio));
                updateLocalList();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the offline map object created in onCreate, after which mOffline is not used
        // again.
        mOffline.destroy();
    }
}
