/*
 * Shows a business card's companies as expandable groups, each with its duties as child rows. Both
 * levels read through mData, and dutysOf turns a missing duty list into an empty one, so counts
 * and lookups never meet null. Ids are plain positions, and child rows cannot be selected.
 */
package com.xc.app.two_two_two.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.ui.entity.BusinessCard;
import com.xc.app.two_two_two.ui.entity.Job;
import com.xc.app.two_two_two.ui.entity.JobInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 名片上的单位（组）和各单位的职务（子项）
 */
public class UnitsJobAdapter extends BaseExpandableListAdapter {

    private Activity mContext;
    private List<JobInfo> mData;

    public UnitsJobAdapter(Activity context, BusinessCard card) {
        mContext = context;
        // A card with no company list gets an empty list and so shows zero groups; otherwise the
        // card's own list is used.
        mData = card.getCompanys() == null ? new ArrayList<JobInfo>() : card.getCompanys();
    }

    private List<Job> dutysOf(int groupPosition) {
        List<Job> dutys = mData.get(groupPosition).getDutys();
        // A fresh empty list is returned whenever the duties are null, so a company without duties
        // has zero children.
        return dutys == null ? new ArrayList<Job>() : dutys;
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return dutysOf(groupPosition).size();
    }

    @Override
    public JobInfo getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public Job getChild(int groupPosition, int childPosition) {
        return dutysOf(groupPosition).get(childPosition);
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
        // This is false because group and child ids are only positions, which shift when the data
        // changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group rows and child rows both use item_settings, whose root is cast to TextView, and
        // each call inflates a new view.
        TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_settings, parent, false);
        tv.setText(getGroup(groupPosition).getCompanyName());
        return tv;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_settings, parent, false);
        tv.setText(getChild(groupPosition, childPosition).getDutyName());
        return tv;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
