// Stand-in for the Baidu map SDK's suggestion listener (the Baidu map SDK is not available from
// any registry).
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
