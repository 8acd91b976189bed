/* Stand-in for Baidu's search SDK (com.baidu.*), which is not served; see geocode.GeoCoder. */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);
}
