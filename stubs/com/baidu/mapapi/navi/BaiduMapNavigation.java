/*
 * Stand-in for Baidu's navigation SDK (com.baidu.*), which is not served: it would hand the route
 * to the Baidu Map app. Here the request is only recorded.
 */
package com.baidu.mapapi.navi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BaiduMapNavigation {
    /** The navigation requests made, oldest first. */
    public static final List<NaviParaOption> requests = new ArrayList<>();

    public static void openBaiduMapNavi(NaviParaOption option, Context context) {
        requests.add(option);
    }
}
