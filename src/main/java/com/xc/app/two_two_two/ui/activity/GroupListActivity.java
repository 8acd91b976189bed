/*
 * Lists the user's group chats fetched from the chat server, opens a group conversation on tap,
 * and opens the address book to start a new group. The rows live in data, which the adapter wraps
 * once it exists. getData only appends, so a reload must clear data first. A "refreshGroupList"
 * string posted on EventBus triggers that clear-and-reload for as long as the screen is
 * registered, from init until onDestroy.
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
import com.xc.app.two_two_two.http.response.GroupInfoResponse;
import com.xc.app.two_two_two.ui.adapter.GroupListAdapter;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.util.DBUtils;
import com.zhy.autolayout.AutoLinearLayout;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_group_list)
public class GroupListActivity extends BaseActivity {
    private static final String TAG = "GroupListActivity";
    @ViewInject( R.id.listView ) private ListView           listView;
    @ViewInject( R.id.tv_toast ) private TextView           tvToast;
    @ViewInject( R.id.ll_creat_group ) private AutoLinearLayout ll_creat_group;

    /**
     * The adapter shares this list. It is filled only in onSuccess and emptied only in
     * refreshGroupList.
     */
    private List< GroupInfoResponse > data = new ArrayList<>();
    private GroupListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        getData();
    }

    private void init() {
        // This registration must be paired with the unregister in onDestroy, or the bus keeps a
        // reference to a finished activity.
        EventBus.getDefault().register(this);
        initActionBar( "群聊" , true );

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupInfoResponse group = adapter.getItem(position);
                // The group id is passed to RongIM as a string, with a fixed chat title.
                int groupId = group.getGroup_id();

                if(RongIM.getInstance() !=null ){
                    RongIM.getInstance().startGroupChat(GroupListActivity.this, String.valueOf(groupId),"群聊");
                }
            }
        });

        ll_creat_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent();
                // Passes IntentType 1 and starts without expecting a result; this list changes
                // only when getData runs again.
                intent.putExtra("IntentType" , 1);
                intent.setClass(GroupListActivity.this, AddressBookActivity.class);
                startActivity( intent );

            }
        });

    }
    private void getData() {
        // The user id comes from DBUtils, and xUtils parses the response into a list of
        // GroupInfoResponse.
        RequestParams opt = new RequestParams(Settings.URL(Settings.MODULE_CHAT, "user/getGroupList"));
        opt.addParameter("userId", DBUtils.getInstance().getUserId());
        x.http().get(opt, new Callback.CommonCallback<List<GroupInfoResponse>>() {
            @Override
            public void onSuccess(final List<GroupInfoResponse> result) {
                // A non-empty result is appended to data and the list is shown in place of the
                // empty-state text.
                if (result.size() > 0) {
                    data.addAll( result );
                    listView.setVisibility(View.VISIBLE);
                    tvToast.setVisibility(View.GONE);

                    // The adapter is made on the first non-empty result. Later results only notify
                    // it, since it already holds the same data list.
                    if ( adapter == null ) {
                        adapter = new GroupListAdapter( GroupListActivity.this, data );
                        listView.setAdapter( adapter );
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // An empty result swaps the list for the empty-state text; a later result with
                    // groups swaps them back.
                    listView.setVisibility(View.GONE);
                    tvToast.setVisibility(View.VISIBLE);
                    Log.i(TAG, "onSuccess: 没有数据");
                }
            }

            @Override
            public void onError(final Throwable ex,final boolean isOnCallback) {
                // Errors show a toast and leave the list and empty-state text as they were.
                showToast( getString( R.string.ex_exception ) + ex.getMessage() );
            }

            @Override
            public void onCancelled(final CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
    /****************************************************************************************************************************************************************/
    /*                                                                                 事件处理
    /****************************************************************************************************************************************************************/
    @Subscribe( threadMode = ThreadMode.MAIN )
    public void refreshGroupList( String event ) {//刷新群聊列表
        // The subscriber receives every String event on the main thread; any value other than
        // "refreshGroupList" is ignored.
        if( "refreshGroupList".equals( event ) ) {
            data.clear();
            // Notifying right after clearing removes the old rows while the reload runs. The
            // adapter may still be null if no non-empty result has arrived yet.
            if ( adapter != null ) {
                adapter.notifyDataSetChanged();
            }
            getData();
        }
    }
    /****************************************************************************************************************************************************************/
    /*                                                                                 系统回调
    /****************************************************************************************************************************************************************/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
