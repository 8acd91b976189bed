/*
 * Shows which paid item was just sent to the worship device and which device the user is linked
 * to. Offerings arrive as sticky EventBus events: an AfterPay after checkout, or a
 * HasPaidShopInfoTable chosen from stored offerings. They are delivered as soon as onCreate
 * registers the activity, and each handler removes its sticky event so it is consumed once.
 * getDevice() fills mDevice from the player module, and tapping the device line forwards it to
 * DeviceDetailsActivity as another sticky event.
 */
package com.xc.app.two_two_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.db.HasPaidShopInfoTable;
import com.xc.app.two_two_two.event.AfterPay;
import com.xc.app.two_two_two.event.DeviceInfo;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.util.DBUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 投放到祭拜设备：显示投放的祭品和连上的设备
 */
@ContentView(R.layout.activity_projection)
public class ProjectionActivity extends BaseActivity {

    @ViewInject(R.id.tv_offering)
    TextView tvOffering;
    @ViewInject(R.id.tv_device)
    TextView tvDevice;

    /**
     * Null until getDevice() succeeds; an id of 0 is treated as no connected device.
     */
    private DeviceInfo mDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("投放到祭拜设备", true);
        // Registering before getDevice() makes any already posted sticky offering event land here
        // right away, on the main thread.
        EventBus.getDefault().register(this);
        getDevice();
    }

    /**
     * 刚付款的祭品
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void afterPay(AfterPay afterPay) {
        EventBus.getDefault().removeStickyEvent(afterPay);
        tvOffering.setText("已付款的祭品已投放到祭拜设备");
    }

    /**
     * 从贡品中选择投放的一件，投放后记为已使用
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void projectOffering(HasPaidShopInfoTable offering) {
        // Removing the sticky copy keeps the same offering from being replayed when this screen
        // opens again.
        EventBus.getDefault().removeStickyEvent(offering);
        tvOffering.setText(offering.getName() + " 已投放到祭拜设备");
        // Marks the row as played and writes it back to the local database; a database failure is
        // only printed, and the label above already reads as projected.
        offering.setIsplay(true);
        try {
            DBUtils.getInstance().getDbManager().update(offering);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void getDevice() {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_PLAYER, "findByPlayer"));
        params.addParameter("redis_id", DBUtils.getInstance().getUserId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The response body is parsed straight into DeviceInfo; an id of 0 shows the
                // not-connected text instead of a name.
                mDevice = new Gson().fromJson(result, DeviceInfo.class);
                tvDevice.setText(mDevice.getId() == 0 ? "未连接设备" : "设备：" + mDevice.getName());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.ex_connect_server) + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Event(R.id.tv_device)
    private void toDevice(View view) {
        // Taps before the device has loaded, or while no device is connected, do nothing.
        if (mDevice != null && mDevice.getId() != 0) {
            // Posted sticky so DeviceDetailsActivity can still pick up the device after it starts
            // and registers.
            EventBus.getDefault().postSticky(mDevice);
            startActivity(new Intent(this, DeviceDetailsActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so EventBus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
