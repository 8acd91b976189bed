/*
 * Shows the locally stored privacy options in a list and uploads the whole option table to the
 * server when the user leaves. init loads every SecrecyOptionTable row into mData, which the
 * adapter displays. Leaving through the home button or back calls saveChange. saveChange reads the
 * table again rather than mData, sends it as JSON with the stored token, and finishes the activity
 * without waiting for the reply.
 */
package com.xc.app.two_two_two.ui.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.db.SecrecyOptionTable;
import com.xc.app.two_two_two.http.response.StateNumberResponse;
import com.xc.app.two_two_two.ui.adapter.SecrecyListAdapter;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.util.DBUtils;
import com.xc.app.two_two_two.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_secrecy_settings)
public class SecrecySettingsActivity extends BaseActivity {

    public static final String TAG = "SecrecySettingsActivity";

    @ViewInject(R.id.listView)
    ListView listView;

    private SecrecyListAdapter adapter;

    /**
     * Assigned in init, so saveChange depends on onCreate having run first.
     */
    private DbManager db;

    /**
     * Handed to the adapter by reference, so rows are added in place and then followed by
     * notifyDataSetChanged.
     */
    private List<SecrecyOptionTable> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                saveChange();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super runs first and already starts finishing; saveChange then sends the upload and
        // calls finish again.
        super.onBackPressed();
        saveChange();
    }

    private void init() {
        initActionBar("保密设置", true);
        adapter = new SecrecyListAdapter(this, mData);
        listView.setAdapter(adapter);
        db = DBUtils.getInstance().getDbManager();
        try {
            List<SecrecyOptionTable> list = db.selector(SecrecyOptionTable.class).findAll();
            // Two or more rows are shown as loaded. No table, no row or the single placeholder row
            // a first start leaves is replaced by the five defaults, so the table then holds five.
            if (list != null && list.size() > 1) {
                mData.addAll(list);
                adapter.notifyDataSetChanged();
            } else {
                db.delete(SecrecyOptionTable.class);
                addDefaultData();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    private void saveChange() {
        try {
            List<SecrecyOptionTable> list = db.selector(SecrecyOptionTable.class).findAll();
            // The second argument asks fastjson for pretty-printed output; every row goes into
            // settingJsonStr, not only changed ones.
            String jsonStr = JSON.toJSONString(list, true);
            RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER, "setting/update/secrecySetting"));
            params.addParameter("token", DBUtils.getInstance().getToken());
            params.addParameter("settingJsonStr", jsonStr);

            // The request is asynchronous, so the finish at the end of saveChange runs before this
            // callback and any toast appears after the screen starts closing.
            x.http().get(params, new Callback.CommonCallback<StateNumberResponse>() {
                @Override
                public void onSuccess(StateNumberResponse result) {
                    switch(result.getState()) {
                        // On state 0 updateToken is called and its boolean awaited; true repeats
                        // the whole upload, including another finish. States other than 0, -1 and
                        // 1 show nothing.
                        case 0:
                            showToast(R.string.ex_token_check_fail);
                            boolean isSuccess =
                                    HttpUtils.getInstance(SecrecySettingsActivity.this)
                                            .updateToken();
                            if (isSuccess) {
                                saveChange();
                            } else {
                                showToast(R.string.ex_update_token_failure);
                            }
                            break;
                        case -1:
                            showToast(R.string.ex_connect_server);
                            break;
                        case 1:
                            showToast("保存成功");
                            break;
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    showToast(getString(R.string.ex_http) + ex.getMessage());
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        } catch (DbException e) {
            e.printStackTrace();
        }

        finish();
    }

    /**
     * Each option gets a display label, false and a server field key. A failed save is only
     * logged, but the rows are still added to mData, so the list can show rows the table lacks.
     */
    private void addDefaultData() {
        SecrecyOptionTable option1 = new SecrecyOptionTable("姓名", false, "name");
        SecrecyOptionTable option2 = new SecrecyOptionTable("电话", false, "mobile");
        SecrecyOptionTable option3 = new SecrecyOptionTable("地址", false, "address");
        SecrecyOptionTable option4 = new SecrecyOptionTable("个人主页", false, "sites");
        SecrecyOptionTable option5 = new SecrecyOptionTable("单位职务", false, "companys");

        List<SecrecyOptionTable> mList = new ArrayList<>();

        mList.add(option1);
        mList.add(option2);
        mList.add(option3);
        mList.add(option4);
        mList.add(option5);

        try {
            db.save(mList);
        } catch (DbException e) {
            e.printStackTrace();
        }

        mData.addAll(mList);
        adapter.notifyDataSetChanged();
    }
}
