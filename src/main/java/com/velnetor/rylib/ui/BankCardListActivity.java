/*
 * Fetches a list of banks with ReqApi.getBankList and shows each bank's name and logo in a
 * ListView. getBankList runs once from onCreate and again each time the refresh label is tapped.
 * Its result callback either fills the shared mDatas list and attaches a fresh MyAdapter, or
 * reveals the refresh label so the user can retry. MyAdapter reads mDatas on every call, so it
 * shows whatever the last successful response stored there.
 */
package com.velnetor.rylib.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnetor.rylib.R;
import com.velnetor.rylib.model.BankModel;
import com.velnetor.rylib.util.ImageLoadUtil;
import com.velnetor.rylib.util.ReqApi;
import com.velnetor.rylib.util.TaskUtil;
import com.velnetor.rylib.util.callback.INetCallbackImpl;
import com.velnetor.rylib.util.task.NetProcessTask;
import com.velnetor.rylib.widget.ActionBarView;
import com.velnetor.rylib.widget.CommonProgressDialog;

import java.util.List;

public class BankCardListActivity extends BaseActivity {

    private ActionBarView actionbar;
    private ListView listView;
    private MyAdapter adapter;
    private TextView refresh;
    /**
     * Bank entries from the last successful response; null until then, which MyAdapter.getCount
     * reports as zero rows.
     */
    private List<BankModel.BankVo> mDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_bank_card_list);

        actionbar = (ActionBarView) findViewById(R.id.actionbar);

        refresh = (TextView) findViewById(R.id.refresh);
        // Hidden while the first request is pending; every failure branch of getBankList makes it
        // visible again, and tapping it repeats the request.
        refresh.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.lv_listView);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBankList();
            }
        });

        getBankList();
    }

    /**
     * Each call builds and starts a new NetProcessTask with its own CommonProgressDialog, so
     * repeated taps on refresh start separate requests.
     */
    private void getBankList() {
        NetProcessTask task = new NetProcessTask(this, new INetCallbackImpl() {
            @Override
            public Object doInBackground(int reqCode, Object... params) {
                return ReqApi.getBankList();
            }

            @Override
            public void onPostExecute(int reqCode, Object result) {
                // A null or non-BankModel result is treated as an error: the refresh label appears
                // and the list keeps whatever adapter it already had.
                if (result == null || !(result instanceof BankModel)) {
                    refresh.setVisibility(View.VISIBLE);
                    return;
                }

                BankModel resp = (BankModel) result;
                // When isSuc() is false the refresh label is shown, as for a network failure.
                if (resp.isSuc()) {
                    // A missing or empty bankList also counts as failure; only a non-empty list
                    // replaces mDatas and gets a new adapter, and only that branch hides the
                    // label.
                    if(resp.bankList != null && resp.bankList.size() > 0){
                        refresh.setVisibility(View.GONE);
                        mDatas = resp.bankList;
                        adapter = new MyAdapter();
                        listView.setAdapter(adapter);
                    }else{
                        refresh.setVisibility(View.VISIBLE);
                    }
                } else {
                    refresh.setVisibility(View.VISIBLE);
                }
            }
        }, new CommonProgressDialog(this));
        TaskUtil.excuteAsyncTask(task);
    }

    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyHolder viewHolder;
            // A new row view is inflated and its two child views are cached in the tag only when
            // the ListView has no view to recycle; recycled rows reuse the cached views and are
            // rebound to the bank at position.
            if (convertView == null) {
                viewHolder = new MyHolder();

                convertView = LayoutInflater.from(BankCardListActivity.this).inflate(R.layout._adapter_banklist_item, null);
                viewHolder.iv_bank_icon = (ImageView) convertView.findViewById(R.id.iv_bank_icon);
                viewHolder.tv_bank_name = (TextView) convertView.findViewById(R.id.tv_bank_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MyHolder) convertView.getTag();
            }

            viewHolder.tv_bank_name.setText(mDatas.get(position).bankname);
            ImageLoadUtil.getInstance().loadImage(viewHolder.iv_bank_icon, mDatas.get(position).logo_url);
            return convertView;
        }
    }

    class MyHolder {
        ImageView iv_bank_icon;
        TextView tv_bank_name;
    }

}
