/*
 * Stand-in for the Baidu search SDK's PoiResult (com.baidu.mapapi.search.poi), which no registry
 * serves: the answer to a place search.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiResult extends SearchResult {
}
