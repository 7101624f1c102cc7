// Part of the Baidu map search stand-in (the Baidu map SDK is not available from any registry;
// this class is the stand-in's own, not the SDK's): the short fixed list of places that
// PoiSearch and SuggestionSearch search instead of Baidu's servers.
package com.baidu.mapapi.search.core;

import java.util.ArrayList;
import java.util.List;

public class StandInPlaces {
    private static final String[][] PLACES = {
            // name, address, city
            {"湘潭大学", "湘潭市雨湖区羊牯塘街道", "湘潭"},
            {"湖南科技大学", "湘潭市雨湖区桃园路", "湘潭"},
            {"湘潭火车站", "湘潭市雨湖区车站路", "湘潭"},
            {"雨湖公园", "湘潭市雨湖区雨湖路", "湘潭"},
            {"步步高广场", "湘潭市岳塘区建设北路", "湘潭"},
            {"万达广场", "湘潭市岳塘区韶山中路", "湘潭"},
    };

    /**
     * The places whose name or address contains keyword, in the given city (any city when city is
     * null or empty). An empty keyword matches nothing.
     */
    public static List<PoiInfo> find(String city, String keyword) {
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        if (keyword == null || keyword.trim().isEmpty()) {
            return found;
        }
        String key = keyword.trim();
        for (String[] place : PLACES) {
            boolean inCity = city == null || city.isEmpty() || place[2].startsWith(city)
                    || city.startsWith(place[2]);
            if (inCity && (place[0].contains(key) || place[1].contains(key))) {
                PoiInfo info = new PoiInfo();
                info.name = place[0];
                info.address = place[1];
                info.city = place[2];
                found.add(info);
            }
        }
        return found;
    }
}
