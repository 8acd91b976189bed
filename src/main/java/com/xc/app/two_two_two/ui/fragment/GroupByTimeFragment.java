/*
 * Shows contacts grouped by date in an expandable list and sends share messages from it.
 * onViewCreated calls init first, which reads the user id, builds a GroupByNameAdapter over mData
 * and wires child clicks. getData then requests the groupByDate endpoint, refills mData in place
 * and notifies the adapter. A tapped contact gets one message, while the public selectContacts
 * sends batch messages to every contact the adapter reports as selected.
 */
package com.xc.app.two_two_two.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.http.response.GroupByDateResponse;
import com.xc.app.two_two_two.ui.activity.ShareByMessageActivity;
import com.xc.app.two_two_two.ui.adapter.GroupByNameAdapter;
import com.xc.app.two_two_two.ui.base.BaseFragment;
import com.xc.app.two_two_two.ui.entity.Contacts;
import com.xc.app.two_two_two.ui.entity.ContactsByDate;
import com.xc.app.two_two_two.util.DBUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_group_by_time)
public class GroupByTimeFragment extends BaseFragment {
    public static final String TAG = "GroupByTimeFragment";

    @ViewInject(R.id.elv_time)
    private ExpandableListView elv;
    private GroupByNameAdapter adapter;
    /**
     * Filled in init. In this class it serves only as the sender id for messages, because the date
     * request adds no parameters.
     */
    private int userId;

    /**
     * Handed to the adapter in init, so it must stay the same object. Each response clears it and
     * refills it.
     */
    private List<ContactsByDate> mData = new ArrayList<>();

    @Override
    public void onViewCreated(View view,  @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        getData();
    }

    private void init() {
        userId = DBUtils.getInstance().getUserId();
        adapter = new GroupByNameAdapter(getActivity(), mData);
        elv.setAdapter(adapter);
        elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Contacts contacts = adapter.getChild(groupPosition, childPosition);
                ShareByMessageActivity.getInstance().sendMessage(userId, contacts.getPhoneNumber(), contacts.getName(), getActivity());
                // Returning true reports the click as handled.
                return true;
            }
        });
    }
    private void getData() {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CHAT, "groupByDate"));
        x.http().get(params, new Callback.CommonCallback<GroupByDateResponse>() {
            @Override
            public void onSuccess(GroupByDateResponse result) {
                // Clearing before addAll keeps a repeated load from duplicating the date groups.
                mData.clear();
                mData.addAll(result.getResult());
                adapter.notifyDataSetChanged();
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

    public void selectContacts() {
        List<Contacts> contactses = adapter.getSelectedContacts();
        // Only null triggers the toast. An empty selection loops zero times and sends nothing.
        if (contactses != null) {
            for (Contacts c : contactses) {
                ShareByMessageActivity.getInstance().sendMessageBatch(userId, c.getPhoneNumber(), c.getName());
            }
        } else {
            showToast("请选中联系人后再试");
        }
    }
}
