/*
 * Lets the user pick a nearby store category and opens StoreListActivity for it. Categories are
 * fetched from the server and shown in a grid once the reply arrives. Tapping a category sends its
 * name as "data"; the search box sends typed text under the same key instead. Both paths forward
 * the coordinates read once from the launching intent under the same extra names.
 */
package com.xc.app.two_two_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.http.response.StoreTypeResponse;
import com.xc.app.two_two_two.ui.adapter.SelectTypeAdapter;
import com.xc.app.two_two_two.ui.base.BaseActivity;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_select_store_type)
public class SelectStoreTypeActivity extends BaseActivity {

    public static final String TAG = "SelectStoreTypeActivity";

    @ViewInject(R.id.gv_type)
    private GridView gridView;

    @ViewInject(R.id.et_search)
    private EditText etSearch;
    private SelectTypeAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }


    private void init() {
        initActionBar("周边类型",true);
        // Missing extras default to 0 and are forwarded unchanged.
        final double lat = getIntent().getDoubleExtra("currentLatitude",0);
        final double lng = getIntent().getDoubleExtra("currentLongitude",0);
        initTypes();

        // Only installs the editor listener; no search runs here.
        search(lat,lng);

        // The grid has no adapter until initTypes succeeds, so any item click means adapter is
        // already set.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String content = adapter.getItem(position).getName();
                Intent intent = new Intent(SelectStoreTypeActivity.this,StoreListActivity.class);
                intent.putExtra("data",content);
                intent.putExtra("currentLatitude",lat);
                intent.putExtra("currentLongitude",lng);
                startActivity(intent);
            }
        });
    }

    private void search(final double lat, final double lng) {
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the keyboard search action or on any key-down event reaching the
                // listener, such as Enter from a hardware keyboard. Returning true consumes every
                // editor action, matched or not.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    String content = etSearch.getText().toString();

                    // Empty text shows a toast instead of opening the list.
                    if (!TextUtils.isEmpty(content)) {
                        Intent intent = new Intent(SelectStoreTypeActivity.this,StoreListActivity.class);
                        intent.putExtra("data",content);
                        intent.putExtra("currentLatitude",lat);
                        intent.putExtra("currentLongitude",lng);
                        startActivity(intent);
                    } else {
                        showToast(R.string.toast_content_cannot_null);
                    }
                }
                return true;
            }
        });

    }

    private void initTypes() {
        // Categories are requested for the clan id stored as a string resource.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, "clanMap/findByAll.do"));
        params.addParameter("clanId",getString(R.string.clan_id));

        x.http().get(params, new Callback.CommonCallback<StoreTypeResponse>() {
            @Override
            public void onSuccess(StoreTypeResponse result) {
                // A false state leaves the grid empty; each success builds a fresh adapter from
                // the whole response.
                if (result.isState()) {
                    adapter = new SelectTypeAdapter(SelectStoreTypeActivity.this,result);
                    gridView.setAdapter(adapter);
                } else {
                    showToast(R.string.ex_data_get_fail);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The exception message is appended to the generic network error text.
                showToast(getString(R.string.ex_http) + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });
    }
}
