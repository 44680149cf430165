// Stand-in for the Baidu search SDK's PoiSortType: relevance (file order here) or nearest first.
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
    comprehensive, distance_from_near_to_far
}
