/*
 * Stand-in for Baidu's search SDK (com.baidu.*), which is not served. Without a map service there
 * are no points of interest to know, so every search answers RESULT_NOT_FOUND. (The app never
 * creates one: FamilyNameMapFragment's nearby search is unused.)
 */
package com.baidu.mapapi.search.poi;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (listener != null) {
            listener.onGetPoiResult(new PoiResult());
        }
        return true;
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        if (listener != null) {
            listener.onGetPoiDetailResult(new PoiDetailResult());
        }
        return true;
    }
}
