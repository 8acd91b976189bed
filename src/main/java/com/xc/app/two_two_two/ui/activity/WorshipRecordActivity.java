/*
 * Lists, five per page, the worship records fetched for one id and opens
 * WorshipDetailRecordActivity for a tapped record. init requests page 1; onRefresh clears mData
 * and asks for page 1 again, onLoadMore asks for the next page, and getWorshipData appends each
 * returned page to mData, the list the adapter shows. The detail screen receives the record's id
 * and user name under the same extra keys it reads, with IS_MY_RECORD false.
 */
package com.xc.app.two_two_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.http.response.WorshipRecordResponse;
import com.xc.app.two_two_two.ui.adapter.WorshipRecordAdapter;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.ui.entity.WorshipRecord;
import com.xc.app.two_two_two.ui.widget.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_worship_record)
public class WorshipRecordActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Extra keys shared with WorshipDetailRecordActivity, which reads the same names.
     */
    public static final String WORSHIP_NAME = "worshipName";
    public static final String WORSHIP_ID = "worshipId";
    public static final String IS_MY_RECORD = "isMyRecord";
    public static final String TAG = "WorshipRecordActivity";
    @ViewInject(R.id.xListView)
    XListView xListView;
    private List<WorshipRecord> mData = new ArrayList<>();
    private boolean isLoadMore = false;
    private WorshipRecordAdapter adapter;
    /**
     * 1-based page number: it goes up per load-more and back one on failure.
     */
    private int index;
    private int size;
    private int worshipId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        initActionBar("祭拜先人记录", true);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        adapter = new WorshipRecordAdapter(this, mData);
        xListView.setAdapter(adapter);
        xListView.setXListViewListener(this);
        // The key read here is "WorshipId", spelled unlike WORSHIP_ID, so a caller must use this
        // exact spelling or the id is 0.
        worshipId = getIntent().getIntExtra("WorshipId", 0);
        index = 1;
        size = 5;
        getWorshipData(worshipId, index, size);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not a record, so position 1 maps to adapter item 0.
                WorshipRecord record = adapter.getItem(position - 1);
                Intent intent = new Intent(WorshipRecordActivity.this,
                        WorshipDetailRecordActivity.class);
                // The record's own id becomes the detail screen's worshipId, which it sends when
                // requesting its records.
                intent.putExtra(WORSHIP_ID, record.getId());
                intent.putExtra(WORSHIP_NAME, record.getUserName());
                // false makes the detail screen use its other-person title.
                intent.putExtra(IS_MY_RECORD, false);
                startActivity(intent);
            }
        });
    }

    /**
     * The id is sent as detailId. State 1 appends a page, 0 means no records and -2 is a
     * server-side failure.
     */
    private void getWorshipData(int detailId, final int pageIndex, int pageSize) {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, "worship/find/worshipRecordByDetailId.do"));
        params.addParameter("detailId", detailId);
        params.addParameter("pageIndex", pageIndex);
        params.addParameter("pageSize", pageSize);
        x.http().get(params, new CommonCallback<WorshipRecordResponse>() {
            @Override
            public void onSuccess(WorshipRecordResponse result) {
                switch (result.getState()) {
                    case 1:
                        // Pages are appended, so load-more results extend the list.
                        mData.addAll(result.getResult());
                        adapter.notifyDataSetChanged();
                        onLoad();
                        break;
                    case 0:
                        // After any load-more, an empty page only ends the indicators and shows no
                        // toast.
                        if (isLoadMore) {
                            xListView.stopRefresh();
                            xListView.stopLoadMore(false);
                            xListView.setRefreshTime("刚刚");
                        } else {
                            showToast(R.string.toast_search_not_data);
                            onLoad();
                        }

                        break;
                    case -2:
                        // The page is not loaded, so the index goes back to the last page shown.
                        index = pageIndex - 1;
                        showToast(R.string.ex_connect_server);
                        onLoad();
                        break;
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // If a load-more asks for page 3 and fails, index returns to 2 and the next
                // load-more retries page 3.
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
     * Ends both indicators, whichever is active, and stamps the time "刚刚".
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        index = 1;
        // Old rows are removed before page 1 is requested again, so they are not duplicated.
        mData.clear();
        adapter.notifyDataSetChanged();
        getWorshipData(worshipId, index, size);
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        // The page index goes up for each load-more and does not go back down after an empty page
        // (only a failed request takes it back).
        index++;
        Log.i(TAG, "onLoadMore: " + "第" + index + "页");
        getWorshipData(worshipId, index, size);
    }
}
