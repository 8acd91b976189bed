/*
 * Lists offering types as text rows and marks one position as selected with an orange background.
 * setSelectItem stores the position and redraws the list, and the two type getters read the item
 * at that position.
 */
package com.xc.app.two_two_two.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.http.response.OblationTypeResponse;

import java.util.List;

/**
 * 供品类型，选中的一项加背景色
 */
public class OblationTypeAdapter extends TextListAdapter<OblationTypeResponse> {

    /**
     * This starts at 0, so the first type is highlighted before any call to setSelectItem. With an
     * empty list, both getters throw IndexOutOfBoundsException.
     */
    private int selectItem;

    public OblationTypeAdapter(Context context, List<OblationTypeResponse> mData) {
        super(context, mData);
    }

    @Override
    protected String getText(OblationTypeResponse item) {
        return item.getSacrificeTypeName();
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
        notifyDataSetChanged();
    }

    public int getSelectTypeId() {
        return getItem(selectItem).getSacrificeTypeId();
    }

    public String getSelectTypeName() {
        return getItem(selectItem).getSacrificeTypeName();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The background is set on every bind, transparent included, so a recycled row that was
        // once selected loses its highlight.
        view.setBackgroundResource(position == selectItem ? R.color.orange : android.R.color.transparent);
        return view;
    }
}
