// Stand-in for the Baidu map SDK's place search result (the Baidu map SDK is not available from
// any registry).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> allPoi;

    PoiResult(List<PoiInfo> allPoi) {
        this.allPoi = allPoi;
    }

    /** The places found (empty when error is RESULT_NOT_FOUND). */
    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}
