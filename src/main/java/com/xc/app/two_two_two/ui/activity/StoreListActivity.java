/*
 * Lists stores near the caller's position, filtered by a store type from the intent and a distance
 * range, in one of two sort modes. Two spinners choose the sort and the range, stored in sort and
 * range. Every selection re-sends searchStore with both current values, so each query reflects the
 * latest pair. Results replace the contents of infos, the same list the adapter was built on. The
 * adapter is refreshed in onFinished, so the list updates after both success and failure.
 */
package com.xc.app.two_two_two.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.http.param.XingshiStoreParams;
import com.xc.app.two_two_two.http.response.StoreInfoResponse;
import com.xc.app.two_two_two.ui.adapter.StoreListAdapter;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.ui.entity.StoreInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_store_list)
public class StoreListActivity extends BaseActivity {
    public static final String TAG = "StoreListActivity";
    @ViewInject(R.id.listView)
    ListView listView;
    @ViewInject(R.id.sp_type)
    Spinner spType;
    @ViewInject(R.id.sp_distance)
    Spinner spDistance;

    private StoreListAdapter adapter;
    private List<StoreInfo> infos = new ArrayList<>();
    /**
     * The sort sent to the server, 1 or 2, set from the type spinner's item id.
     */
    private int sort = 1;
    /**
     * The distance filter, sent as text, set from the distance spinner.
     */
    private String range = "0.5";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        initActionBar("店铺列表");
        final String type = getIntent().getStringExtra("data");
        final double lat = getIntent().getDoubleExtra("currentLatitude", 0);
        final double lng = getIntent().getDoubleExtra("currentLongitude", 0);
        // The request goes out before the adapter is built. xUtils delivers callbacks on the main
        // thread, which is busy in init until it returns, so the adapter exists by the time
        // onFinished runs.
        searchStore(type, getString(R.string.clan_id), lat, lng, range, sort);
        adapter = new StoreListAdapter(this, infos, lat, lng);
        listView.setAdapter(adapter);

        // Spinners report their initial selection once laid out, so each listener also triggers a
        // search on startup.
        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Items are matched by row id, not position. Item 0 gives sort 1 and item 1 gives
                // sort 2, and any other id keeps the previous sort.
                switch ((int) id) {
                    case 0:
                        sort = 1;
                        break;
                    case 1:
                        sort = 2;
                        break;
                }
                searchStore(type, getString(R.string.clan_id), lat, lng, range, sort);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spDistance.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Row ids 0 to 4 map to "0.5", "1", "3", "5" and "10", so id 2 sends "3". Other
                // ids keep the current range.
                switch ((int) id) {
                    case 0:
                        range = "0.5";
                        break;
                    case 1:
                        range = "1";
                        break;
                    case 2:
                        range = "3";
                        break;
                    case 3:
                        range = "5";
                        break;
                    case 4:
                        range = "10";
                        break;
                }
                searchStore(type, getString(R.string.clan_id), lat, lng, range, sort);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    private void searchStore(String type, String clanId,
                             double lat, double lng,
                             String distance, int desc) {
        // The constructor takes longitude before latitude, and desc carries the sort mode.
        XingshiStoreParams storeParams = new XingshiStoreParams(Settings.URL(Settings.MODULE_CLAN, "clanMap/findClanMap.do"),
                clanId, distance, type, lng, lat, desc);
        x.http().get(storeParams, new Callback.CommonCallback<StoreInfoResponse>() {
            @Override
            public void onSuccess(StoreInfoResponse result) {
                // On a false state the list is emptied, as nothing was found.
                if (result.isState()) {
                    infos.clear();
                    infos.addAll(result.getResult());
                } else {
                    infos.clear();
                    showToast("没有搜索到相关店铺信息");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.ex_server_connection) + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                adapter.notifyDataSetChanged();
            }
        });
    }
}
