// Stand-in for the Baidu map SDK's place record (the Baidu map SDK is not available from any
// registry).
package com.baidu.mapapi.search.core;

public class PoiInfo {
    public String name;
    public String address;
    public String city;
}
