// Stand-in for the Baidu search SDK's indoor result; the stand-in holds no indoor places.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
