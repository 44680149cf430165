package com.rallevel.compass.stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The POI search replacement that the map tab's search rests on. */
@RunWith(RobolectricTestRunner.class)
public class PoiSearchStandInTest {
    private static final LatLng TIANANMEN = new LatLng(39.915071, 116.403907);
    private PoiResult result;

    private PoiSearch search() {
        PoiSearch search = PoiSearch.newInstance();
        search.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            public void onGetPoiResult(PoiResult r) { result = r; }
            public void onGetPoiDetailResult(PoiDetailResult r) { }
            public void onGetPoiDetailResult(PoiDetailSearchResult r) { }
            public void onGetPoiIndoorResult(PoiIndoorResult r) { }
        });
        return search;
    }

    private PoiResult nearby(String keyword, int radius, int page, int capacity) {
        result = null;
        search().searchNearby(new PoiNearbySearchOption().keyword(keyword).location(TIANANMEN).radius(radius)
                .sortType(PoiSortType.distance_from_near_to_far).pageNum(page).pageCapacity(capacity));
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private static List<String> names(List<?> items) {
        List<String> names = new ArrayList<>();
        for (Object o : items) {
            names.add(o instanceof PoiInfo ? ((PoiInfo) o).name : ((CityInfo) o).city);
        }
        return names;
    }

    @Test
    public void nearbyKeepsRadiusSortsNearestFirstAndPages() {
        PoiResult first = nearby("公园", 5000, 0, 3);
        assertEquals(SearchResult.ERRORNO.NO_ERROR, first.error);
        assertEquals(List.of("中山公园", "景山公园", "北海公园"), names(first.getAllPoi()));
        assertEquals(2, first.getTotalPageNum());
        assertEquals(List.of("天坛公园"), names(nearby("公园", 5000, 1, 3).getAllPoi()));
        // 首都博物馆 lies 5.4 km away
        assertEquals(List.of("故宫博物院", "中国国家博物馆"), names(nearby("博物", 5000, 0, 10).getAllPoi()));
    }

    @Test
    public void keywordNowhereIsNotFoundElsewhereNamesTheCities() {
        PoiResult none = nearby("不存在的地方", 5000, 0, 10);
        assertEquals(SearchResult.ERRORNO.RESULT_NOT_FOUND, none.error);
        assertNull(none.getAllPoi());

        PoiResult far = nearby("黄鹤楼", 5000, 0, 10);
        assertEquals(SearchResult.ERRORNO.AMBIGUOUS_KEYWORD, far.error);
        assertEquals(List.of("武汉市"), names(far.getSuggestCityList()));

        result = null;
        search().searchInCity(new PoiCitySearchOption().city("北京市").keyword("人民公园").pageNum(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SearchResult.ERRORNO.AMBIGUOUS_KEYWORD, result.error);
        assertEquals(List.of("上海市", "成都市"), names(result.getSuggestCityList()));
    }
}
