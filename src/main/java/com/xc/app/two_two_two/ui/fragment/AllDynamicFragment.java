/*
 * Shows the clan's circle posts from all members. On view creation and on every RefreshUI event,
 * it requests the first page of findClanCircleList. It then either fills the list or, when the
 * response state is false, shows the placeholder text instead. EventBus registration is tied to
 * onStart and onStop, so refresh events arrive only while the fragment is started.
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

/**
 * 全部动态
 */
@ContentView(R.layout.fragment_all_dynamic)
public class AllDynamicFragment extends BaseFragment {

    @ViewInject(R.id.lv_dynamic)
    private ListView listView;
    @ViewInject(R.id.tv_toast)
    private TextView tvToast;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDynamicList();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each registration here is matched by the unregistration in onStop, so events posted
        // while the fragment is stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshUI result){
        // Every event fetches page 0 again and replaces the adapter, which resets the list to its
        // top.
        getDynamicList();
    }

    private void getDynamicList() {
        String clanId = getString(R.string.clan_id);
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CHAT,"findClanCircleList"));
        params.addParameter("clan_id", clanId);
        // pageIndex 0 with isMine false asks for the first page of posts across all members; the
        // uid comes from DBUtils.
        params.addParameter("pageIndex",0);
        params.addParameter("uid", DBUtils.getInstance().getUserId());
        params.addParameter("isMine",false);
        x.http().get(params, new Callback.CommonCallback<DynamicResponse>() {
            @Override
            public void onSuccess(DynamicResponse result) {
                // After any answer, exactly one of the list and the placeholder text is visible: a
                // true state shows the list with a new adapter, and a false state shows tvToast.
                if (result.isState()){
                    tvToast.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    DynamicListAdapter adapter = new DynamicListAdapter(getActivity(),result,false);
                    listView.setAdapter(adapter);
                }else {
                    listView.setVisibility(View.GONE);
                    tvToast.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network error only shows a toast; the list and the placeholder keep their
                // previous visibility.
                showToast(getString(R.string.ex_occured) + ex.getMessage());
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
