package com.xc.app.two_two_two.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.ui.entity.Contacts;

import java.util.List;

/**
 * 按拼音排好序的联系人列表，每个首字母的第一项上方显示该字母
 */
public class SortAdapter extends BaseAdapter {

    private Activity mContext;
    private List<Contacts> mData;
    private final CharacterParser parser = new CharacterParser();

    public SortAdapter(Activity context, List<Contacts> data) {
        mContext = context;
        mData = data;
    }

    public void updateListView(List<Contacts> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Contacts getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 首字母为 section 的第一项的位置，没有时为 -1
     */
    public int getPositionForSection(char section) {
        for (int i = 0; i < mData.size(); i++) {
            if (parser.getSortLetter(mData.get(i).getName()).charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contacts, parent, false);
        }
        Contacts contacts = mData.get(position);
        String letter = parser.getSortLetter(contacts.getName());
        TextView tvLetter = (TextView) convertView.findViewById(R.id.tv_letter);
        tvLetter.setText(letter);
        tvLetter.setVisibility(getPositionForSection(letter.charAt(0)) == position ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(contacts.getName());
        ((TextView) convertView.findViewById(R.id.tv_phone)).setText(contacts.getPhoneNumber());
        return convertView;
    }
}
