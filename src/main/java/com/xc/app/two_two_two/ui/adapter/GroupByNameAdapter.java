/*
 * Feeds an expandable list of contacts grouped either by surname (ContactsByGroup) or by date
 * (ContactsByDate), with a checkbox on every contact. The isByName flag decides how each group
 * object is cast, both in childrenOf() and when building the group header. The flag must therefore
 * match the list passed to the constructor. Checked contacts collect in selected, which
 * getSelectedContacts() hands to the caller.
 */
package com.xc.app.two_two_two.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.ui.entity.Contacts;
import com.xc.app.two_two_two.ui.entity.ContactsByDate;
import com.xc.app.two_two_two.ui.entity.ContactsByGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组的联系人（按姓氏 ContactsByGroup 或按日期 ContactsByDate），每人一个勾选框
 */
public class GroupByNameAdapter extends BaseExpandableListAdapter {

    private Activity mContext;
    private List<?> mData;
    /**
     * Left false by the two-argument constructor, which takes date groups.
     */
    private boolean isByName;
    private List<Contacts> selected = new ArrayList<>();

    public GroupByNameAdapter(Activity context, List<ContactsByDate> data) {
        mContext = context;
        mData = data;
    }

    public GroupByNameAdapter(Activity context, List<ContactsByGroup> data, boolean isByName) {
        mContext = context;
        mData = data;
        this.isByName = isByName;
    }

    /**
     * 勾选的联系人；一个也没选时为 null
     */
    public List<Contacts> getSelectedContacts() {
        // Returns the live list, not a copy, so later checks in the list view still change what
        // the caller holds.
        return selected.isEmpty() ? null : selected;
    }

    /**
     * The one place group children are cast; getChildrenCount and getChild both go through it.
     */
    private List<Contacts> childrenOf(int groupPosition) {
        Object group = mData.get(groupPosition);
        return isByName ? ((ContactsByGroup) group).getContacts() : ((ContactsByDate) group).getContacts();
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childrenOf(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public Contacts getChild(int groupPosition, int childPosition) {
        return childrenOf(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Headers are inflated fresh on every call, and the cast needs item_settings to have a
        // TextView as its root.
        TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_settings, parent, false);
        Object group = mData.get(groupPosition);
        String title = isByName ? ((ContactsByGroup) group).getFirstName() + "姓" : ((ContactsByDate) group).getDate();
        // The header appends the child count in full-width brackets; for example, a surname group
        // 王 with 3 contacts reads 王姓（3）.
        tv.setText(title + "（" + getChildrenCount(groupPosition) + "）");
        return tv;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_contacts, parent, false);
        final Contacts contacts = getChild(groupPosition, childPosition);
        ((TextView) view.findViewById(R.id.tv_name)).setText(contacts.getName());
        ((TextView) view.findViewById(R.id.tv_phone)).setText(contacts.getPhoneNumber());
        CheckBox cb = (CheckBox) view.findViewById(R.id.cb_select);
        cb.setVisibility(View.VISIBLE);
        // The checked state is restored from selected, which relies on Contacts equality; it is
        // set before the listener so that binding adds or removes nothing.
        cb.setChecked(selected.contains(contacts));
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Each check adds one entry; because the listener is attached only after
                    // setChecked, rebinding a checked row does not add it again.
                    selected.add(contacts);
                } else {
                    selected.remove(contacts);
                }
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as selectable, so the expandable list delivers child clicks.
        return true;
    }
}
