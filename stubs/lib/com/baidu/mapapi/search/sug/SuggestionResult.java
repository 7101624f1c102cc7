// Stand-in for the Baidu map SDK's suggestion result (the Baidu map SDK is not available from any
// registry).
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {
    public static class SuggestionInfo {
        /** The suggested place name. */
        public String key;
        public String city;
    }

    private final List<SuggestionInfo> allSuggestions;

    SuggestionResult(List<SuggestionInfo> allSuggestions) {
        this.allSuggestions = allSuggestions;
    }

    /** The suggestions (empty when error is RESULT_NOT_FOUND). */
    public List<SuggestionInfo> getAllSuggestions() {
        return allSuggestions;
    }
}
