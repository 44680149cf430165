// Stand-in for the Baidu map SDK's Polyline; the app adds none, it only names the type in its click listener.
package com.baidu.mapapi.map;

public final class Polyline extends Overlay {
    private Polyline() {
    }
}
