/*
 * Shows privacy options as a list of switches and saves each toggle to the database at once. Each
 * row's Switch both displays its option and writes through the shared DbManager from DBUtils, with
 * the update keyed by the option's attribute.
 */
package com.xc.app.two_two_two.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.db.SecrecyOptionTable;
import com.xc.app.two_two_two.util.DBUtils;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

import java.util.List;

/**
 * 保密选项列表：每项一个开关，切换后立即写回 secrecy_option 表
 */
public class SecrecyListAdapter extends BaseAdapter {

    private Context mContext;
    private List<SecrecyOptionTable> mData;

    public SecrecyListAdapter(Context context, List<SecrecyOptionTable> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new Switch is inflated on every call, so a recycled switch never carries a listener
        // bound to another option.
        Switch item = (Switch) LayoutInflater.from(mContext).inflate(R.layout.item_secrecy, parent, false);
        final SecrecyOptionTable option = mData.get(position);
        item.setText(option.getTitle());
        // The checked state is set before the listener is attached, so showing the stored value
        // does not fire a database write.
        item.setChecked(option.isSecrecy());
        item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The in-memory option changes first. If the update throws DbException, the stack
                // trace is printed and the list still shows the new value.
                option.setSecrecy(isChecked);
                try {
                    // 默认选项保存时未取回sid，按attribute更新
                    DBUtils.getInstance().getDbManager().update(SecrecyOptionTable.class,
                            WhereBuilder.b("attribute", "=", option.getAttribute()), new KeyValue("secrecy", isChecked));
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
        return item;
    }
}
