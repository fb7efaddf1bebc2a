/*
 * Stand-in for the Baidu search SDK's PoiSearch (com.baidu.mapapi.search.poi), which no registry
 * serves. The app creates it, sets its listener and destroys it, but sends it no query, so the
 * stand-in keeps no listener, has no query methods and never answers.
 */
package com.baidu.mapapi.search.poi;

public class PoiSearch {

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
    }

    public void destroy() {
    }
}
