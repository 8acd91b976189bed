/*
 * Shows friends with avatar and nickname; when type is 1, each row also shows a checkbox for
 * picking group members. Checked user ids are kept in members. Every change posts a
 * SelectGroupMember event carrying a copy of the whole current selection, so a subscriber always
 * gets the full set rather than a single change.
 */
package com.xc.app.two_two_two.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.event.SelectGroupMember;
import com.xc.app.two_two_two.ui.entity.SearchResult;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表；type 为 1（发起群聊）时每行可勾选，勾选的成员 id 通过 SelectGroupMember 发出
 */
public class FriendsSortAdapter extends BaseAdapter {
    private Context mContext;
    private List<SearchResult> mData;
    private int type;
    /**
     * Holds user ids as strings; it outlives row views because each bound row reads its checked
     * state from here.
     */
    private List<String> members = new ArrayList<>();

    public FriendsSortAdapter(Context context, List<SearchResult> data, int type) {
        mContext = context;
        mData = data;
        this.type = type;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public SearchResult getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so no earlier listener is attached when setChecked
        // runs below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_friend, parent, false);
        final SearchResult data = mData.get(position);
        x.image().bind((ImageView) view.findViewById(R.id.iv_head_image), data.getPhoto());
        ((TextView) view.findViewById(R.id.tv_nickname)).setText(data.getNickname());
        CheckBox select = (CheckBox) view.findViewById(R.id.cb_select);
        select.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        final String id = String.valueOf(data.getUserId());
        // The checked state is set before the listener is added, so binding a row does not post an
        // event.
        select.setChecked(members.contains(id));
        select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Removing first means checking the same friend again never adds the id twice.
                members.remove(id);
                if (isChecked) {
                    members.add(id);
                }
                // Sends a copy, so later changes to members do not alter a list a subscriber
                // already received.
                EventBus.getDefault().post(new SelectGroupMember(new ArrayList<>(members)));
            }
        });
        return view;
    }
}
