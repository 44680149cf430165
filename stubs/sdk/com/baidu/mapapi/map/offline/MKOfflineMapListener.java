// Stand-in for the Baidu offline-map SDK's listener: (TYPE_DOWNLOAD_UPDATE, cityID) on each step of a download.
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
    void onGetOfflineMapState(int type, int state);
}
