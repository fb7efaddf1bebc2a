/*
 * Stand-in for the Baidu search SDK's GeoCodeOption (com.baidu.mapapi.search.geocode), which no
 * registry serves: the city and address to look up. The stand-in GeoCoder finds no address, so the
 * option keeps nothing.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {

    public GeoCodeOption city(String city) {
        return this;
    }

    public GeoCodeOption address(String address) {
        return this;
    }
}
