/*
 * Lists phone contacts with their number and the action available for each, the action label
 * coming from the contacts_state string array indexed by the contact's state.
 */
package com.xc.app.two_two_two.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.http.response.ContactsDataResponse;

import java.util.List;

/**
 * 手机联系人列表：号码和可做的事（1 聊天，2 加好友，3 邀请）
 */
public class ContactsSortAdapter extends BaseAdapter {
    private Context mContext;
    private List<ContactsDataResponse> mData;

    public ContactsSortAdapter(Context context, List<ContactsDataResponse> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ContactsDataResponse getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Reuses the item_wait_check row layout, filling only its nickname and state fields.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wait_check, parent, false);
        }
        ContactsDataResponse data = mData.get(position);
        ((TextView) convertView.findViewById(R.id.tv_nickname)).setText(data.getPhoneNumber());
        // The state is clamped to the range 0 to 3 before indexing, so a state of 5 shows entry 3
        // and -1 shows entry 0; the array needs at least four entries.
        String[] actions = mContext.getResources().getStringArray(R.array.contacts_state);
        ((TextView) convertView.findViewById(R.id.tv_state)).setText(actions[Math.max(0, Math.min(3, data.getState()))]);
        return convertView;
    }
}
