/*
 * Stand-in for Baidu's search SDK (com.baidu.*), which is not served; a geocoding service is not
 * rebuilt. It knows one place, the setting's (see com.baidu.location.LocationClient), and answers
 * from it alone, on the main thread: an address is found when it is that place's address, or else
 * when its city is that place's city (the one point known there); a point is named when it lies
 * within 100 m of the place. Anything else is RESULT_NOT_FOUND, never a made-up place.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult();
        BDLocation place = LocationClient.settingPlace();
        if (place != null && (same(option.address, place.getAddrStr()) || same(option.city, place.getCity()))) {
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.location = new LatLng(place.getLatitude(), place.getLongitude());
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onGetGeoCodeResult(result);
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        BDLocation place = LocationClient.settingPlace();
        if (place != null && option.location != null
                && metres(option.location, place.getLatitude(), place.getLongitude()) <= 100) {
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.address = place.getAddrStr();
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private void post(final Runnable answer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    answer.run();
                }
            }
        });
    }

    /** Same name, a trailing 市 aside ("北京" and "北京市"). */
    private static boolean same(String a, String b) {
        return a != null && b != null && !b.isEmpty() && a.replaceAll("市$", "").equals(b.replaceAll("市$", ""));
    }

    private static double metres(LatLng a, double lat, double lng) {
        double dLat = Math.toRadians(lat - a.latitude);
        double dLng = Math.toRadians(lng - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
