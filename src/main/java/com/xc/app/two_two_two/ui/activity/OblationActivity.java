/*
 * Shows a catalog of offerings as a list of types beside a grid of items, and hands a chosen item
 * to the checkout screen. Start-up loads the types, selects the first one and fetches its items.
 * Tapping a type fetches the grid again for that type, and the price filter fetches again within
 * the selected type. The types and details lists are shared with their adapters and refilled in
 * place before each notify. Tapping an item starts CashierDeskActivity with the item's data under
 * the key constants, and a closeOblation event finishes the screen.
 */
package com.xc.app.two_two_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.xc.app.two_two_two.BaseApplication;
import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.http.response.OblationDetailsResponse;
import com.xc.app.two_two_two.http.response.OblationTypeResponse;
import com.xc.app.two_two_two.ui.adapter.OblationDetailsAdapter;
import com.xc.app.two_two_two.ui.adapter.OblationTypeAdapter;
import com.xc.app.two_two_two.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类:	 OblationActivity
 *
 *  供品
 *
 */
@ContentView(R.layout.activity_oblation)
public class OblationActivity extends BaseActivity {

    public static final String TAG = "OblationActivity";

    /**
     * Extra keys under which an item's type name, name, price, id and image paths are put on the
     * checkout intent.
     */
    public static final String TYPE = "type";
    public static final String DETAIL = "detail";
    public static final String PRICE = "price";
    public static final String ID = "id";
    public static final String IMG_PATH = "imgPath";
    public static final String GIF_PATH = "gifPath";

    private OblationTypeAdapter typeAdapter;
    private OblationDetailsAdapter detailsAdapter;

    /**
     * These lists belong to this screen and are handed to the adapters. They are cleared and
     * refilled rather than replaced, so the adapters keep pointing at the current data.
     */
    private List<OblationTypeResponse> types = new ArrayList<>();
    private List<OblationDetailsResponse> details = new ArrayList<>();


    @ViewInject(R.id.listView)
    ListView listView;

    @ViewInject(R.id.gridView)
    GridView gridView;

    @ViewInject(R.id.et_min)
    EditText etMin;
    @ViewInject(R.id.et_max)
    EditText etMax;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so close only receives events while this
        // screen exists.
        EventBus.getDefault().register(this);
        init();
    }

    private void init(){
        BaseApplication.getInstance().addActivity(this);
        initActionBar("祭品", true);

        //**************  left ******************

        //初始化ListView
        typeAdapter = new OblationTypeAdapter(this, types);
        listView.setAdapter(typeAdapter);
        //设置选中背景
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the type at the tapped row and marks it as selected, which screenData and
                // the item click later read. It then loads that type's items.
                int typeId = typeAdapter.getItem(position).getSacrificeTypeId();
                String name = typeAdapter.getItem(position).getSacrificeTypeName();
                Log.i(TAG, "onItemSelected: typeId=" + typeId + ", typeName=" + name);
                typeAdapter.setSelectItem(position);
                getDetailsByType(typeId);
            }
        });

        //************* right *******************

        // 初始化GridView
        detailsAdapter = new OblationDetailsAdapter(this, details);
        gridView.setAdapter(detailsAdapter);
        //进入收银台
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OblationDetailsResponse detailsResponse = detailsAdapter.getItem(position);
                // The type name comes from the adapter's current selection, not from the tapped
                // item.
                String typeName = typeAdapter.getSelectTypeName();
                int sacrificeid = detailsResponse.getSacrificeId();
                String detailName = detailsResponse.getSacrificeName();
                String price = detailsResponse.getSacrificePrice();
                Intent intent = new Intent(OblationActivity.this, CashierDeskActivity.class);
                intent.putExtra(TYPE, typeName);
                intent.putExtra(DETAIL, detailName);
                intent.putExtra(PRICE, price);
                // The id is put as an int extra, while the price is passed on as the string the
                // server returned.
                intent.putExtra(ID, sacrificeid);
                intent.putExtra(IMG_PATH, detailsResponse.getSacrificePhoto());
                intent.putExtra(GIF_PATH, detailsResponse.getSacrificePlay());
                startActivity(intent);
            }
        });

        //***************** endright *******************

        getTypes();
    }

    /**
     * 按价格筛选
     * @param view
     */
    @Event(R.id.btn_screen)
    private void toScrren(View view){
        String min = etMin.getText().toString();
        String max = etMax.getText().toString();
        if (TextUtils.isEmpty(min) || TextUtils.isEmpty(max)) {
            showToast("请填写价格区间后再试");
            return;
        }
        // The bounds are compared as integers, and equal bounds pass. For example, min 50 with max
        // 20 is rejected, while 20 and 50 go on to the request as the original strings.
        if (Integer.parseInt(min) > Integer.parseInt(max)) {
            showToast("请填写正确的价格区间");
            return;
        }
        screenData(min, max);
    }

    /**
     * 通过价格筛选
     * @param min
     * @param max
     */
    private void screenData(String min, String max){
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_MALL, "findSacrificeByTypeIdAndPrice"));

        // The filter is limited to the type currently selected in the list.
        params.addParameter("typeId", typeAdapter.getSelectTypeId());
        params.addParameter("minPrice", min);
        params.addParameter("maxPrice", max);
        x.http().post(params, new Callback.CommonCallback<List<OblationDetailsResponse>>() {
            @Override
            public void onSuccess(List<OblationDetailsResponse> result) {
                // An empty or null result still clears the grid, so items from an earlier query
                // are not left showing beside the no-data toast.
                if(result != null && result.size() > 0){
                    details.clear();
                    details.addAll(result);
                    detailsAdapter.notifyDataSetChanged();
                }else{
                    details.clear();
                    detailsAdapter.notifyDataSetChanged();
                    showToast(R.string.toast_search_not_data);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.ex_server_connection) + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 请求供品类型
     */
    private void getTypes(){
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_MALL, "findSacrificeType"));
        x.http().post(params, new Callback.CommonCallback<List<OblationTypeResponse>>() {
            @Override
            public void onSuccess(List<OblationTypeResponse> result) {
                if(result != null && result.size() > 0){
                    types.clear();
                    types.addAll(result);
                    // The first type is selected and its items are requested at once, so the grid
                    // fills without a tap.
                    typeAdapter.setSelectItem(0);
                    getDetailsByType(result.get(0).getSacrificeTypeId());
                }else {
                    // With no types, only the item grid is cleared; the type list keeps its
                    // previous contents.
                    details.clear();
                    detailsAdapter.notifyDataSetChanged();
                    showToast(R.string.toast_search_not_data);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.ex_server_connection) + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 根据供品类型 查询详情
     * @param typeId
     */
    private void getDetailsByType(int typeId){
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_MALL, "findSacrificeByTypeId"));
        params.addParameter("typeId", typeId);

        x.http().post(params, new Callback.CommonCallback<List<OblationDetailsResponse>>() {
            @Override
            public void onSuccess(List<OblationDetailsResponse> result) {
                // Uses the same replace-or-clear handling as screenData, so whichever request
                // returns last decides what the grid shows.
                if(result != null && result.size() > 0){
                    details.clear();
                    details.addAll(result);
                    detailsAdapter.notifyDataSetChanged();
                }else{
                    details.clear();
                    detailsAdapter.notifyDataSetChanged();
                    showToast(R.string.toast_search_not_data);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.ex_server_connection) + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Runs on the main thread for any String posted to the default bus. Only the exact text
     * closeOblation closes this screen; other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void close(String msg){
        if ("closeOblation".equals(msg)){
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register call in onCreate, so the bus drops its reference
        // to the finished activity.
        EventBus.getDefault().unregister(this);
    }


}
