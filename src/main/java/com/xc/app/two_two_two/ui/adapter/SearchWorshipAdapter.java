/*
 * Lists ancestors found by a search as text rows of their names, through TextListAdapter.
 */
package com.xc.app.two_two_two.ui.adapter;

import android.content.Context;

import com.xc.app.two_two_two.ui.entity.WorshipPeople;

import java.util.List;

/**
 * 搜索到的被祭拜先人
 */
public class SearchWorshipAdapter extends TextListAdapter<WorshipPeople> {

    public SearchWorshipAdapter(Context context, List<WorshipPeople> mData) {
        super(context, mData);
    }

    @Override
    protected String getText(WorshipPeople item) {
        return item.getName();
    }
}
