// Stand-in for the Baidu map SDK's place detail result (the Baidu map SDK is not available from
// any registry). The stand-in makes no detail searches, so none is ever delivered.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    private String name;
    private String address;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
