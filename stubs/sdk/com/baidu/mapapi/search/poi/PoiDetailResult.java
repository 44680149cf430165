// Stand-in for the Baidu search SDK's older detail result; the stand-in, like SDKs from 5.2 on, answers with PoiDetailSearchResult.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    String name;
    String address;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
