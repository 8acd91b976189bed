/*
 * Lists oration price options as text rows built from a word count and a price.
 */
package com.xc.app.two_two_two.ui.adapter;

import android.content.Context;

import com.xc.app.two_two_two.http.response.OrationPriceResponse;

import java.util.List;

/**
 * 祭文价格：字数和价格
 */
public class OrationPriceAdapter extends TextListAdapter<OrationPriceResponse> {

    public OrationPriceAdapter(Context context, List<OrationPriceResponse> mData) {
        super(context, mData);
    }

    @Override
    protected String getText(OrationPriceResponse item) {
        // A count of 100 with a price of 20 reads "100字  ¥20".
        return item.getFuneralOrationCount() + "字  ¥" + item.getFuneralOrationPrice();
    }
}
