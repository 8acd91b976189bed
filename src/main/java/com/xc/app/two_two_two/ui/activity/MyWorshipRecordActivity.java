/*
 * Lists the current user's worship records in a pull-to-refresh, load-more list, fetched a page at
 * a time with the stored token. index and size hold the page cursor: init and onRefresh start at
 * page 1, onLoadMore advances it (a failed page takes it back), and each successful page is
 * appended to the shared mData list.
 * Tapping a row opens that record's detail screen, flagged as the user's own record.
 */
package com.xc.app.two_two_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.http.response.MyWorshipRecordResponse;
import com.xc.app.two_two_two.ui.adapter.MyWorshipRecordAdapter;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.ui.entity.MyWorshipRecord;
import com.xc.app.two_two_two.ui.widget.xlist.XListView;
import com.xc.app.two_two_two.util.DBUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的祭拜记录
 */
@ContentView(R.layout.activity_my_worship_record)
public class MyWorshipRecordActivity extends BaseActivity implements XListView.IXListViewListener{
    /**
     * Keys for the extras this activity puts on the detail Intent.
     */
    public static final String TAG = "MyWorshipRecordActivity",
            WORSHIP_ID = "worshipId",
            WORSHIP_NAME = "worshipName",
            IS_MY_RECORD = "isMyRecord";

    @ViewInject(R.id.xListView)
    XListView xListView;

    private MyWorshipRecordAdapter adapter;
    private List<MyWorshipRecord> mData = new ArrayList<>();
    /**
     * index is the 1-based page number sent as pageIndex; size is fixed at 5 rows per page.
     */
    private int index, size;
    /**
     * Set by onLoadMore; decides how an empty page (state 0) is reported.
     */
    private boolean isLoadMore = false;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        initActionBar("我的祭拜记录", true);

        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);

        adapter = new MyWorshipRecordAdapter(this, mData);
        xListView.setAdapter(adapter);
        xListView.setXListViewListener(this);

        token = DBUtils.getInstance().getToken();

        index = 1;
        size = 5;
        getWorshipData(token, index, size);

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The click position is shifted down by one before reading the adapter, so a tap at
            // position 1 reads item 0.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳转到祭拜记录详情页
                MyWorshipRecord record = adapter.getItem(position-1);
                Intent intent = new Intent(MyWorshipRecordActivity.this, WorshipDetailRecordActivity.class);

                // 传送记录Id和名称
                intent.putExtra(WORSHIP_ID, record.getId());
                intent.putExtra(WORSHIP_NAME, record.getDetailName());
                // IS_MY_RECORD set to true marks the opened record as belonging to this user.
                intent.putExtra(IS_MY_RECORD, true);
                startActivity(intent);
            }
        });

    }

    private void getWorshipData(String token, final int pageIndex, int pageSize){
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, "worship/find/worshipRecordByCustomerId.do"));
        params.addParameter("token", token);
        params.addParameter("pageIndex", pageIndex);
        params.addParameter("pageSize", pageSize);
        x.http().get(params, new Callback.CommonCallback<MyWorshipRecordResponse>() {
            @Override
            public void onSuccess(MyWorshipRecordResponse result) {
                // State -2 reports a server connection problem (the page is not loaded, so the index
                // goes back to the last page shown), 0 means the page has no rows and 1 carries rows
                // to append; any other value takes no branch.
                switch (result.getState()) {
                    case -2:
                        index = pageIndex - 1;
                        showToast(R.string.ex_connect_server);
                        onLoad();
                        break;
                    case 0:
                        // After a load-more, an empty page closes the footer with
                        // stopLoadMore(false) instead of showing the no-data toast.
                        if (isLoadMore) {
                            xListView.stopRefresh();
                            xListView.stopLoadMore(false);
                            xListView.setRefreshTime("刚刚");
                        } else {
                            showToast(R.string.toast_search_not_data);
                            onLoad();
                        }
                        break;
                    case 1:
                        // Rows are only appended here; onRefresh clears mData first so a refresh
                        // starts from an empty list.
                        mData.addAll(result.getResult());
                        adapter.notifyDataSetChanged();
                        onLoad();
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                index = pageIndex - 1;
                showToast(getString(R.string.ex_server_connection) + ex.getMessage());
                onLoad();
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
     * Stops both the header and footer indicators and labels the refresh time.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // Restart from page 1; the list is cleared before the request so page-1 rows are not added
        // after the older ones.
        index = 1;
        mData.clear();
        adapter.notifyDataSetChanged();
        getWorshipData(token, index, size);
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        // The page number advances before the request, so from index 1 the next call sends
        // pageIndex 2 with pageSize 5.
        index++;
        Log.i(TAG, "onLoadMore: 第" + index + "页");
        getWorshipData(token, index, size);
    }
}
