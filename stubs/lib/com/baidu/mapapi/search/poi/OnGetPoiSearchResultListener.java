// Stand-in for the Baidu map SDK's place search listener (the Baidu map SDK is not available from
// any registry).
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);
}
