/*
 * Lists paid items whose isplay flag is true, using the same layout and adapter as the unplayed
 * list but passing 1 as the adapter's third argument. The rows are loaded when the view is created
 * and reloaded from the database each time the String "refresh" is posted on EventBus, which
 * happens after a gif or its audio plays in the unplayed list.
 */
package com.xc.app.two_two_two.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.db.HasPaidShopInfoTable;
import com.xc.app.two_two_two.ui.adapter.ShopInfoAndPlayerAdapter;
import com.xc.app.two_two_two.util.DBUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class ShopInfoAndPlayerHasUseFragment extends Fragment {
    ListView mShopInfo;
    TextView mEmptydata;
    ShopInfoAndPlayerAdapter mAdapter;
    DbManager mDb;
    List<HasPaidShopInfoTable> mData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered in onCreateView so "refresh" events posted after playback reload this list;
        // unregistered in onDestroy, so a recreated view finds it registered already.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.fragment_nouse, container, false);
        mShopInfo = view.findViewById(R.id.lv_nouse);
        mEmptydata = view.findViewById(R.id.tv_nodata);
        mShopInfo.setEmptyView(mEmptydata);
        // The database manager is fetched here because onViewCreated and refresh both query
        // through it.
        mDb = DBUtils.getInstance().getDbManager();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // A null result is replaced by an empty list so refresh can later clear and refill it.
            mData = mDb.selector(HasPaidShopInfoTable.class).where("isplay", "=", true).findAll();
            if (mData != null) {
                mAdapter = new ShopInfoAndPlayerAdapter(getActivity(), mData, 1);
            } else {
                mData = new ArrayList<>();
                mAdapter = new ShopInfoAndPlayerAdapter(getActivity(), mData, 1);
            }
            mShopInfo.setAdapter(mAdapter);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(String info) throws DbException {
        // Any other String event is ignored.
        if ("refresh".equals(info)) {
            // The list is refilled in place rather than replaced, because the adapter keeps a
            // reference to this same instance.
            mData.clear();
            List<HasPaidShopInfoTable> freshdata = mDb.selector(HasPaidShopInfoTable.class).where("isplay", "=", true).findAll();
            mData.addAll(freshdata);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register guard in onCreateView, so registration lasts for the fragment's
        // whole life, not just its view's.
        EventBus.getDefault().unregister(this);
    }
}
