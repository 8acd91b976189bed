/* Stand-in for Baidu's search SDK (com.baidu.*), which is not served; see geocode.GeoCoder. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    String address;

    public String getAddress() {
        return address;
    }
}
