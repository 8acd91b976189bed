/*
 * Stand-in for Baidu's map SDK (com.baidu.*), which is not served: a map renderer is not rebuilt.
 * The view draws no tiles; it holds its BaiduMap (markers, map status, location) and shows the
 * view of the map's info window as its child.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onDestroy() {
        removeAllViews();
    }
}
