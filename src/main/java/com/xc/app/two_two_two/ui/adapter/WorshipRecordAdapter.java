/*
 * Lists the worship records of an ancestor as text rows through TextListAdapter.
 */
package com.xc.app.two_two_two.ui.adapter;

import android.content.Context;

import com.xc.app.two_two_two.ui.entity.WorshipRecord;

import java.util.List;

/**
 * 先人的祭拜记录：祭拜人和时间
 */
public class WorshipRecordAdapter extends TextListAdapter<WorshipRecord> {

    public WorshipRecordAdapter(Context context, List<WorshipRecord> mData) {
        super(context, mData);
    }

    @Override
    protected String getText(WorshipRecord item) {
        // The user name and the time are joined by two spaces, so user "B" at time "T" reads "B
        // T".
        return item.getUserName() + "  " + item.getTime();
    }
}
