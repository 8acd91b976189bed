package com.xc.app.two_two_two.util.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.xc.app.two_two_two.R;

import java.util.List;

/**
 * 把兴趣点检索结果显示为地图上的标记，标记的 zIndex 是兴趣点的序号
 */
public class PoiOverlay implements BaiduMap.OnMarkerClickListener {

    private BaiduMap mBaiduMap;
    private PoiResult mPoiResult;

    public PoiOverlay(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public void setData(PoiResult poiResult) {
        mPoiResult = poiResult;
    }

    public PoiResult getPoiResult() {
        return mPoiResult;
    }

    public void addToMap() {
        List<PoiInfo> pois = mPoiResult.getAllPoi();
        for (int i = 0; i < pois.size(); i++) {
            mBaiduMap.addOverlay(new MarkerOptions().position(pois.get(i).location).title(pois.get(i).name)
                    .zIndex(i).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marka)));
        }
    }

    /**
     * 移到第一个兴趣点
     */
    public void zoomToSpan() {
        if (!mPoiResult.getAllPoi().isEmpty()) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(mPoiResult.getAllPoi().get(0).location));
        }
    }

    /**
     * 点击第 index 个兴趣点，子类覆盖
     */
    public boolean onPoiClick(int index) {
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return onPoiClick(marker.getZIndex());
    }
}
