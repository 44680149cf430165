// Stand-in for the Baidu offline-map SDK's MKOLUpdateElement: a downloaded or downloading city and its progress.
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
    public static final int DOWNLOADING = 1;
    public static final int FINISHED = 4;

    public int cityID;
    public String cityName;
    /** Per cent downloaded, 0..100. */
    public int ratio;
    public int status;
}
