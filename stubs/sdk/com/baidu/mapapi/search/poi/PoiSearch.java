// Replacement for Baidu's POI search server: answers from PlaceData's places, delivered on the main looper like the SDK's callbacks.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PlaceData;
import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(final PoiNearbySearchOption option) {
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo poi : PlaceData.pois()) {
            if (has(poi, option.keyword) && PlaceData.distance(option.location, poi.location) <= option.radius) {
                found.add(poi);
            }
        }
        if (option.sortType == PoiSortType.distance_from_near_to_far) {
            Collections.sort(found, Comparator.comparingDouble(p -> PlaceData.distance(option.location, p.location)));
        }
        return deliver(page(found, option.keyword, option.pageNum, option.pageCapacity));
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo poi : PlaceData.pois()) {
            if (has(poi, option.keyword) && PlaceData.sameCity(poi.city, option.city)) {
                found.add(poi);
            }
        }
        return deliver(page(found, option.keyword, option.pageNum, option.pageCapacity));
    }

    public boolean searchInBound(PoiBoundSearchOption option) {
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo poi : PlaceData.pois()) {
            if (has(poi, option.keyword) && option.bound.contains(poi.location)) {
                found.add(poi);
            }
        }
        return deliver(page(found, option.keyword, option.pageNum, option.pageCapacity));
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        final PoiDetailSearchResult result = new PoiDetailSearchResult();
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        for (PoiInfo poi : PlaceData.pois()) {
            if (poi.uid.equals(option.uid)) {
                result.error = SearchResult.ERRORNO.NO_ERROR;
                result.poiDetailInfoList = Collections.singletonList(new PoiDetailInfo(poi));
            }
        }
        return handler.post(() -> {
            if (listener != null) {
                listener.onGetPoiDetailResult(result);
            }
        });
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private static boolean has(PoiInfo poi, String keyword) {
        return poi.name.contains(keyword == null ? "" : keyword);
    }

    /**
     * The asked page of the places found. When none were found, the cities whose places hold the keyword
     * (AMBIGUOUS_KEYWORD), or RESULT_NOT_FOUND when no city does; a page past the end is RESULT_NOT_FOUND.
     */
    private static PoiResult page(List<PoiInfo> found, String keyword, int pageNum, int pageCapacity) {
        PoiResult result = new PoiResult();
        if (found.isEmpty()) {
            Map<String, CityInfo> byCity = new LinkedHashMap<>();
            for (PoiInfo poi : PlaceData.pois()) {
                if (has(poi, keyword)) {
                    if (!byCity.containsKey(poi.city)) {
                        CityInfo city = new CityInfo();
                        city.city = poi.city;
                        byCity.put(poi.city, city);
                    }
                }
            }
            List<CityInfo> cities = new ArrayList<>(byCity.values());
            result.error = cities.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
            result.suggestCityList = cities.isEmpty() ? null : cities;
            return result;
        }
        int from = pageNum * pageCapacity;
        if (from >= found.size()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return result;
        }
        result.allPoi = new ArrayList<>(found.subList(from, Math.min(from + pageCapacity, found.size())));
        result.totalPageNum = (found.size() + pageCapacity - 1) / pageCapacity;
        return result;
    }

    private boolean deliver(final PoiResult result) {
        return handler.post(() -> {
            if (listener != null) {
                listener.onGetPoiResult(result);
            }
        });
    }
}
