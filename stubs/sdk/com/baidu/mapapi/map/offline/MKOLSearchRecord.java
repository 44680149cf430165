// Stand-in for the Baidu offline-map SDK's MKOLSearchRecord: a city whose offline map can be downloaded.
package com.baidu.mapapi.map.offline;

public class MKOLSearchRecord {
    public int cityID;
    public String cityName;
    /** Bytes of the city's offline map. */
    public long dataSize;
}
