/*
 * Lists the user's worship records as text rows, with row building left to TextListAdapter.
 */
package com.xc.app.two_two_two.ui.adapter;

import android.content.Context;

import com.xc.app.two_two_two.ui.entity.MyWorshipRecord;

import java.util.List;

/**
 * 我的祭拜记录：先人名和时间
 */
public class MyWorshipRecordAdapter extends TextListAdapter<MyWorshipRecord> {

    public MyWorshipRecordAdapter(Context context, List<MyWorshipRecord> mData) {
        super(context, mData);
    }

    @Override
    protected String getText(MyWorshipRecord item) {
        // Two spaces separate the name from the time, so a record for "A" at time "T" reads "A
        // T".
        return item.getDetailName() + "  " + item.getTime();
    }
}
