/*
 * Searches for users with the keyword passed in as the "SearchContent" extra and lists the
 * matches. The current customer id is read from the first UserInfoTable row and sent with the
 * keyword. The list is filled when the server reports success, and tvToast is shown otherwise.
 * Tapping a row opens FriendDetailsActivity with that SearchResult.
 */
package com.xc.app.two_two_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.db.UserInfoTable;
import com.xc.app.two_two_two.http.param.SearchFriendParams;
import com.xc.app.two_two_two.http.response.SearchResultResponse;
import com.xc.app.two_two_two.ui.adapter.SearchResultListAdapter;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.ui.entity.SearchResult;
import com.xc.app.two_two_two.util.DBUtils;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @Purpose 搜索结果
 */

@ContentView(R.layout.activity_search_result)
public class SearchResultActivity extends BaseActivity {
    private static final String TAG = "SearchResultActivity";

    public static final String IS_ADD_FRIEND = "IsAddFriend";
    public static final String RESULT_DETAILS = "ResultDetails";

    @ViewInject(R.id.lv_result)
    private ListView lvResult;
    @ViewInject(R.id.tv_toast)
    private TextView tvToast;

    private SearchResultListAdapter adapter;

    private DbManager db;
    /**
     * Stays 0 if the database read throws, and the search then goes out with id 0.
     */
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    private void init() {
        initActionBar("搜索结果", true);
        db = DBUtils.getInstance().getDbManager();

        try {
            // Only the first stored row is read, taken as the signed-in user's record.
            UserInfoTable table = db.selector(UserInfoTable.class).findFirst();
            userId = table.getCustomerId();
        } catch (DbException e) {
            e.printStackTrace();
        }

        String keywords = getIntent().getStringExtra("SearchContent");
        SearchFriendParams params = new SearchFriendParams(Settings.URL(Settings.MODULE_CHAT, "searchUser"), userId, keywords);
        x.http().get(params, new Callback.CommonCallback<SearchResultResponse>() {
            @Override
            public void onSuccess(SearchResultResponse result) {
                Log.i(TAG, "onSuccess: " + result.toString());
                // A false state shows the tvToast view instead of a list, and the list keeps no
                // adapter.
                if (result.isState()) {
                    adapter = new SearchResultListAdapter(SearchResultActivity.this, result);
                    lvResult.setAdapter(adapter);
                } else {
                    tvToast.setVisibility(View.VISIBLE);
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

        // The listener is attached before any adapter exists; rows can only be tapped once the
        // adapter is set, so adapter is non-null inside onItemClick.
        lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchResult searchResult = (SearchResult) adapter.getItem(position);
                Intent intent = new Intent(SearchResultActivity.this, FriendDetailsActivity.class);
                Bundle bundle = new Bundle();
                // The detail screen receives IntentType 1, the parcelable result under
                // RESULT_DETAILS, and IsFromQRCode set to false.
                bundle.putInt("IntentType", 1);
                bundle.putParcelable(RESULT_DETAILS, searchResult);
                intent.putExtras(bundle);
                intent.putExtra("IsFromQRCode", false);
                startActivity(intent);
            }
        });
    }
}
