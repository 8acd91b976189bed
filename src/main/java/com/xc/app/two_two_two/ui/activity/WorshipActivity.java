/*
 * Runs the online worship screen for a logged-in user. It loads the ancestor currently chosen for
 * worship, shows their name and the oration bought for them, and routes to the offering, oration,
 * music, record and shop screens. getDefault() fetches the chosen ancestor, and showWorship()
 * stores its id in worshipId and shared preferences and posts it as a sticky WorkShipID event. The
 * offering, oration, music and record buttons wait for that id to be non-zero. Picking a new
 * ancestor returns through onActivityResult, is saved by saveAncestor() and is then reloaded with
 * getDefault().
 */
package com.xc.app.two_two_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.db.OrationTable;
import com.xc.app.two_two_two.event.WorkShipID;
import com.xc.app.two_two_two.http.response.StateNumberResponse;
import com.xc.app.two_two_two.http.response.WorshipPeopleResponse;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.ui.entity.WorshipPeople;
import com.xc.app.two_two_two.util.DBUtils;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 在线祭拜：当前祭拜的先人及其祭文，进入祭品、祭文、音乐、贡品和祭拜记录
 */
@ContentView(R.layout.activity_worship)
public class WorshipActivity extends BaseActivity {

    /**
     * Request codes that let onActivityResult tell an ancestor pick from an oration edit.
     */
    public static final int REQUEST_SELECT = 1;
    public static final int REQUEST_ORATION = 2;

    @ViewInject(R.id.tv_name)
    TextView tvName;
    @ViewInject(R.id.tv_oration)
    TextView tvOration;

    /**
     * Zero until an ancestor is loaded; toWorship() reads 0 as none chosen yet.
     */
    private int worshipId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("在线祭拜", true);
        // Without a login there is no token for the requests below, so the screen closes before
        // anything is fetched.
        if (!DBUtils.getInstance().isLogin()) {
            showToast("请先登录");
            finish();
            return;
        }
        getDefault();
    }

    /**
     * 查询当前祭拜的先人
     */
    private void getDefault() {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, "worship/findDefault.do"));
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("clanId", getString(R.string.clan_id));
        x.http().get(params, new Callback.CommonCallback<WorshipPeopleResponse>() {
            @Override
            public void onSuccess(WorshipPeopleResponse result) {
                // State -1 is a failed token check, 0 means no ancestor is chosen yet, and 1
                // carries the ancestor as the first element of the result list; any other state
                // leaves the screen unchanged.
                switch (result.getState()) {
                    case -1:
                        showToast(R.string.ex_token_check_fail);
                        break;
                    case 0:
                        tvName.setText("请选择祭拜的先人");
                        break;
                    case 1:
                        showWorship(result.getResult().get(0));
                        break;
                }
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

    private void showWorship(WorshipPeople people) {
        worshipId = people.getId();
        tvName.setText(people.getName());
        // 收银台从这里读取祭拜对象
        getSharedPreferences("Settings", 0).edit().putInt("WorshipId", worshipId).apply();
        // Sticky so screens opened afterwards can still read the current worship target; the first
        // argument is the fixed string "1".
        EventBus.getDefault().postSticky(new WorkShipID("1", worshipId));
        // The oration comes from the local database, so only orations stored on this device for
        // this ancestor id are shown.
        OrationTable oration = findOration();
        tvOration.setText(oration == null ? "尚未购买祭文" : oration.getContent());
    }

    private OrationTable findOration() {
        try {
            // findFirst gives null when no row matches, and a database error is printed and also
            // mapped to null, so callers treat both cases as not bought.
            return DBUtils.getInstance().getDbManager().selector(OrationTable.class)
                    .where("worship_id", "=", worshipId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 保存选中的先人，再重新查询
     */
    private void saveAncestor(int ancestralId) {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, "worship/save/ancestralId.do"));
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("ancestralId", ancestralId);
        x.http().post(params, new Callback.CommonCallback<StateNumberResponse>() {
            @Override
            public void onSuccess(StateNumberResponse result) {
                // Only state 1 reloads through getDefault(); the new ancestor is not shown until
                // that second request returns.
                if (result.getState() == 1) {
                    getDefault();
                } else if (result.getState() == -1) {
                    showToast(R.string.ex_token_check_fail);
                } else {
                    showToast("保存失败，请稍后再试！");
                }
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

    @Event(R.id.btn_select)
    private void toSelect(View view) {
        startActivityForResult(new Intent(this, SelectWorshipActivity.class), REQUEST_SELECT);
    }

    @Event({R.id.btn_oblation, R.id.btn_oration, R.id.btn_music, R.id.btn_record})
    private void toWorship(View view) {
        // Guards every button in this group, so none of these screens opens without an ancestor
        // id.
        if (worshipId == 0) {
            showToast("请先选择祭拜的先人");
            return;
        }
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_oblation:
                intent = new Intent(this, OblationActivity.class);
                break;
            case R.id.btn_oration:
                // 买过祭文就修改，否则购买
                OrationTable oration = findOration();
                if (oration != null) {
                    intent = new Intent(this, ChangeOrationActivity.class);
                } else {
                    intent = new Intent(this, OrationActivity.class);
                    intent.putExtra("isBuyOration", true);
                }
                intent.putExtra("WorshipId", worshipId);
                // Started for a result so the new oration text can be shown on return; the return
                // skips the plain startActivity after the switch.
                startActivityForResult(intent, REQUEST_ORATION);
                return;
            case R.id.btn_music:
                intent = new Intent(this, MusicListActivity.class);
                break;
            // Reached only by the record button, the one id left in the @Event list.
            default:
                intent = new Intent(this, WorshipRecordActivity.class);
                intent.putExtra("WorshipId", worshipId);
                break;
        }
        startActivity(intent);
    }

    @Event(R.id.btn_offerings)
    private void toOfferings(View view) {
        startActivity(new Intent(this, ShopInfoAndPlayerActivity.class));
    }

    @Event(R.id.btn_my_record)
    private void toMyRecord(View view) {
        startActivity(new Intent(this, MyWorshipRecordActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results leave the screen as it is.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_SELECT) {
            // A missing SELECT_ID extra comes through as 0 and is still sent to saveAncestor().
            saveAncestor(data.getIntExtra(SelectWorshipActivity.SELECT_ID, 0));
        } else if (requestCode == REQUEST_ORATION) {
            // The new text comes straight from the returned extra, without reading the local table
            // again.
            tvOration.setText(data.getStringExtra("content"));
        }
    }
}
