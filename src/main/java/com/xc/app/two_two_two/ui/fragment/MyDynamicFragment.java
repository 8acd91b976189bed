/*
 * Loads the current user's own entries from the findClanCircleList endpoint into a list. It
 * fetches them when the view is created and again on each RefreshUI event received while the
 * fragment is started. getDynamicList sends the clan id, the user id, page index 0 and isMine.
 * Depending on the response state, it either shows the list with a fresh adapter or hides the list
 * and shows the tvToast view instead.
 */
package com.xc.app.two_two_two.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.event.RefreshUI;
import com.xc.app.two_two_two.http.response.DynamicResponse;
import com.xc.app.two_two_two.ui.adapter.DynamicListAdapter;
import com.xc.app.two_two_two.ui.base.BaseFragment;
import com.xc.app.two_two_two.util.DBUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_my_dynamic)
public class MyDynamicFragment extends BaseFragment {

    @ViewInject(R.id.lv_dynamic)
    private ListView listView;
    @ViewInject(R.id.tv_toast)
    private TextView tvToast;

    @Override
    public void onViewCreated(View view,  @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDynamicList();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart. Refresh events posted while the fragment is
        // stopped are missed, and the list is not reloaded until the view is recreated or a later
        // event arrives.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshUI result) {
        getDynamicList();
    }

    private void getDynamicList() {
        // The clan id is sent as the raw resource string, without parsing it to an int.
        String clanId = getString(R.string.clan_id);
        int uid = DBUtils.getInstance().getUserId();
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CHAT, "findClanCircleList"));
        params.addParameter("clan_id", clanId);
        params.addParameter("uid", uid);
        // Only page 0 is requested, and nothing in this class asks for further pages.
        params.addParameter("pageIndex", 0);
        params.addParameter("isMine", true);
        x.http().get(params, new Callback.CommonCallback<DynamicResponse>() {
            @Override
            public void onSuccess(DynamicResponse result) {
                // A false state swaps visibility so tvToast takes the list's place. Any adapter
                // set earlier stays attached but hidden.
                if (result.isState()) {
                    tvToast.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // A new adapter is built over the whole response on each success, so a refresh
                    // replaces the previous entries instead of appending to them.
                    DynamicListAdapter adapter = new DynamicListAdapter(getActivity(), result, true);
                    listView.setAdapter(adapter);
                } else {
                    listView.setVisibility(View.GONE);
                    tvToast.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.ex_server_connection) + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });


    }
}
