// Stand-in for the Baidu search SDK's CityInfo: a city that holds results for the keyword.
package com.baidu.mapapi.search.core;

public class CityInfo {
    public String city;
}
