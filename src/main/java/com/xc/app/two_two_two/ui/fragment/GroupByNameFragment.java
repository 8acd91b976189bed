/*
 * Shows the user's contacts grouped by first name in an expandable list and sends share messages
 * from it. onViewCreated runs init before getData because init reads the user id that getData
 * sends and builds the adapter that the response callback refreshes. mData is the one list given
 * to the adapter, and each response refills it in place. Tapping a contact sends one message. The
 * public selectContacts sends a batch message to each contact the adapter reports as selected.
 */
package com.xc.app.two_two_two.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.http.response.GroupByNameResponse;
import com.xc.app.two_two_two.ui.activity.ShareByMessageActivity;
import com.xc.app.two_two_two.ui.adapter.GroupByNameAdapter;
import com.xc.app.two_two_two.ui.base.BaseFragment;
import com.xc.app.two_two_two.ui.entity.Contacts;
import com.xc.app.two_two_two.ui.entity.ContactsByGroup;
import com.xc.app.two_two_two.util.DBUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_group_by_name)
public class GroupByNameFragment extends BaseFragment {
    public static final String TAG = "GroupByNameFragment";

    @ViewInject(R.id.elv_name)
    private ExpandableListView elv;
    private GroupByNameAdapter adapter;
    /**
     * This is the same object handed to the adapter in init, so onSuccess clears and refills it
     * instead of assigning a new list.
     */
    private List<ContactsByGroup> mData = new ArrayList<>();

    /**
     * Read once in init from DBUtils. It is both the request parameter in getData and the sender
     * id for every message this fragment sends.
     */
    private int userId;
    @Override
    public void onViewCreated(View view,  @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        getData();
    }

    private void init() {
        userId = DBUtils.getInstance().getUserId();
        adapter = new GroupByNameAdapter(getActivity(), mData, true);
        elv.setAdapter(adapter);
        elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Contacts contacts = adapter.getChild(groupPosition, childPosition);
                ShareByMessageActivity.getInstance().sendMessage(userId, contacts.getPhoneNumber(), contacts.getName(), getActivity());
                // Returning true reports the child click as handled by this listener.
                return true;
            }
        });
    }
    private void getData() {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CHAT, "groupByFirstName"));
        params.addParameter("userId", userId);
        x.http().get(params, new Callback.CommonCallback<GroupByNameResponse>() {
            @Override
            public void onSuccess(GroupByNameResponse result) {
                // Clearing first means a repeated request replaces the groups instead of appending
                // them again.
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
        // Only a null list shows the toast. An empty list enters this branch, loops zero times and
        // sends nothing.
        if (contactses != null) {
            for (Contacts c : contactses) {
                ShareByMessageActivity.getInstance().sendMessageBatch(userId, c.getPhoneNumber(), c.getName());
            }
        } else {
            showToast("请选中联系人后再试");
        }
    }
}
