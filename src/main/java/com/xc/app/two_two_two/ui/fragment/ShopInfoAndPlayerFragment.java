/*
 * Lists paid items whose isplay flag is false and, on a tap, offers two actions in a centered
 * popup. One sends the user id, name and an oration text to the player module's "isHaveUser"
 * action; on state 1 it posts the tapped row as a sticky event and opens ProjectionActivity, and
 * after every outcome it finishes the host activity. The other downloads a gif from a URL kept in
 * SharedPreferences into the external cache, shows it in a dialog for the gif's duration, and
 * plays the audio path stored for the row's sacrifice id. When playback starts the row is marked
 * played and saved, and the "refresh" String event makes this list and the played-items list
 * reload from the database. The tapped row is shared through mHasPaidShopInfoTable, and the
 * oration is chosen by mWorshipId, taken from a sticky WorkShipID event.
 */
package com.xc.app.two_two_two.ui.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.db.GifMusicPathTable;
import com.xc.app.two_two_two.db.HasPaidShopInfoTable;
import com.xc.app.two_two_two.db.OrationTable;
import com.xc.app.two_two_two.event.WorkShipID;
import com.xc.app.two_two_two.http.response.ConnectResponse;
import com.xc.app.two_two_two.ui.activity.ProjectionActivity;
import com.xc.app.two_two_two.ui.adapter.ShopInfoAndPlayerAdapter;
import com.xc.app.two_two_two.util.DBUtils;
import com.xc.app.two_two_two.util.SpUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ShopInfoAndPlayerFragment extends Fragment {
    private static final String TAG = "ShopInfoAndPlayerFragme";
    ListView mShopInfo;
    TextView mEmptydata;
    ShopInfoAndPlayerAdapter mAdapter;
    DbManager mDb;
    List<HasPaidShopInfoTable> mData;
    private MediaPlayer mediaPlayer;
    /**
     * Set only by a sticky WorkShipID whose type is "1"; stays 0 until such an event arrives, and
     * other types leave it unchanged.
     */
    private int mWorshipId;
    /**
     * Default oration, built once per view creation and sent when no OrationTable row matches
     * mWorshipId or that row's content is null.
     */
    private StringBuilder mOra_Content;
    PopupWindow mPopupWindow_worship_sel;
    View mPopupview_worship_sel;
    /**
     * Each loadProgress call replaces this with a new dialog, so dismissProgress only closes the
     * most recently created one.
     */
    private ProgressDialog mProgress;
    /**
     * The row last tapped in the list; null until the first tap, and read by both popup actions.
     */
    HasPaidShopInfoTable mHasPaidShopInfoTable;
    // gif存储在本地的地址
    private String localPath;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered before the views exist so the sticky WorkShipID event is delivered at once;
        // unregistered in onDestroy, so a recreated view finds it registered already.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Downloaded gifs are saved as files appended directly to this path, which ends with a
        // slash.
        localPath = getActivity().getExternalCacheDir().getAbsolutePath() + "/gif/";
        mediaPlayer = new MediaPlayer();
        defOration();
        initPopwindow();
        View view = inflater.inflate(R.layout.fragment_nouse, container, false);
        mShopInfo = view.findViewById(R.id.lv_nouse);
        mEmptydata = view.findViewById(R.id.tv_nodata);
        mShopInfo.setEmptyView(mEmptydata);
        mDb = DBUtils.getInstance().getDbManager();
        return view;
    }

    private void initPopwindow() {
        mPopupview_worship_sel = LayoutInflater.from(getActivity()).inflate(R.layout.pw_password, null);
        // The third argument makes the popup focusable, so it takes input while shown and, with
        // outside touches enabled, a tap outside dismisses it.
        mPopupWindow_worship_sel = new PopupWindow(mPopupview_worship_sel, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow_worship_sel.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        mPopupWindow_worship_sel.setOutsideTouchable(true);
        // Every way the popup closes restores full window opacity, undoing the 0.5 dimming applied
        // when it was opened.
        mPopupWindow_worship_sel.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAlpha(1.0f);
            }
        });
        TextView real_do = mPopupview_worship_sel.findViewById(R.id.tv_real_do);
        TextView local_do = mPopupview_worship_sel.findViewById(R.id.tv_local_do);
        real_do.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before the request starts so the progress dialog is not
                // shown beneath it.
                mPopupWindow_worship_sel.dismiss();
                try {
                    checkIsConnectDevice();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
        local_do.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download is asynchronous while the audio lookup runs right away, so the
                // sound can start before the gif dialog appears.
                downloadGif();
                checkGifMusic();
                mPopupWindow_worship_sel.dismiss();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mShopInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is anchored to the activity's decor view at the screen centre; the
                // tapped row is stored for whichever action is chosen next.
                mPopupWindow_worship_sel.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                setAlpha(0.5f);
                // position indexes mData, the same list instance the adapter displays, which stays
                // valid because refresh only refills it in place.
                mHasPaidShopInfoTable = mData.get(position);
            }
        });
        try {
            // A null result falls back to a new empty list so later refresh calls can clear and
            // refill it without a null check.
            mData = mDb.selector(HasPaidShopInfoTable.class).where("isplay", "=", false).findAll();
            if (mData != null) {
                mAdapter = new ShopInfoAndPlayerAdapter(getActivity(), mData, 0);
            } else {
                mData = new ArrayList<>();
                mAdapter = new ShopInfoAndPlayerAdapter(getActivity(), mData, 0);
            }
            mShopInfo.setAdapter(mAdapter);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void setAlpha(float fAlpha) {
        // Window alpha applies to the whole activity window, not just this fragment's views.
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = fAlpha;
        getActivity().getWindow().setAttributes(params);
    }

    //默认祭文
    private void defOration() {
        Date date = new Date();
        // Formats today's date in the default locale as year, month and day, each followed by its
        // Chinese unit character.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        String time = sdf.format(date);
        String username = DBUtils.getInstance().getName();
        mOra_Content = new StringBuilder();
        // The name is appended as returned; a null name would appear as the text "null" in the
        // oration.
        mOra_Content.append(username);
        mOra_Content.append("于公元");
        mOra_Content.append(time);
        mOra_Content.append("，在此祭拜，愿您一路走好，呜呼哀哉，伏维尚飨！");
    }

    // 向自主研发平台发送请求是否可以连接到对应的设备，
    private void checkIsConnectDevice() throws DbException {
        loadProgress("正在加载数据", "请稍后...");
        String content;
        // Oration lookup order: the row for mWorshipId, then its content if non-null, otherwise
        // the default text.
        OrationTable ot = mDb.selector(OrationTable.class).where("worship_id", "=", mWorshipId).findFirst();
        if (ot == null) {
            content = mOra_Content.toString();
        } else {
            content = ot.getContent();
            if (content == null) {
                content = mOra_Content.toString();
            }
        }
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_PLAYER, "isHaveUser"));
        params.addParameter("redis_id", DBUtils.getInstance().getUserId());
        params.addParameter("name", DBUtils.getInstance().getName());
        params.addParameter("content", content);
        Log.i(TAG, "checkIsConnectDevice: " + content);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String content) {
                Gson gson = new Gson();
                // Only states 0 and 1 get a toast; any other state value does nothing here, though
                // onFinished still runs.
                ConnectResponse result = gson.fromJson(content, ConnectResponse.class);
                if (result.getState() == 0) {
                    Log.e(TAG, "新增失败");
                    Toast.makeText(getActivity(), "新增失败", Toast.LENGTH_SHORT).show();
                } else if (1 == result.getState()) {
                    Log.e(TAG, "新增成功");
                    Toast.makeText(getActivity(), "新增成功", Toast.LENGTH_SHORT).show();
                    // Sticky, so a subscriber that registers after ProjectionActivity starts still
                    // receives the selected row.
                    EventBus.getDefault().postSticky(mHasPaidShopInfoTable);
                    Intent intent = new Intent(getActivity(), ProjectionActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getActivity(), getResources().getString(R.string.error_http_msg)
                        + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissProgress();
                // Runs after success, error or cancel, so the host activity is closed even when
                // the request failed or state was 0.
                getActivity().finish();
            }
        });

    }

    // 下载gif文件
    private void downloadGif() {
        loadProgress("正在加载数据", "请稍等...");
        // The gif URL is read from the "prepare_play_gif_path" preference; when it is missing or
        // empty only an error is logged.
        String gifPath = SpUtils.getInstance(getActivity()).readStringFromSp("prepare_play_gif_path");
        Log.i(TAG, "downloadGif: " + gifPath);
        if (gifPath == null || TextUtils.equals(gifPath, "")) {
            Log.e(TAG, "playGif: 获取GIF地址失败");
        } else {
            RequestParams params = new RequestParams(gifPath);
            // The millisecond timestamp gives each download its own file name, so repeated
            // downloads do not overwrite earlier files.
            params.setSaveFilePath(localPath + System.currentTimeMillis() + ".gif");
            x.http().post(params, new Callback.CommonCallback<File>() {
                @Override
                public void onSuccess(File result) {
                    dismissProgress();
                    // The saved file's absolute path is passed on so the gif is decoded from local
                    // storage.
                    playGif(result.getAbsolutePath());
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    dismissProgress();
                    Log.e(TAG, "onError: ", ex);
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

    // 播放gif动画
    private void playGif(String gifPath) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
            View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_play_gif, null);
            // Decodes the downloaded file; if it cannot be read an IOException is thrown and
            // neither the dialog nor the "refresh" event follows.
            GifDrawable mGifDrawable = new GifDrawable(gifPath);
            GifImageView gifView = dialogView.findViewById(R.id.gif_view);
            gifView.setImageDrawable(mGifDrawable);
            builder.setView(dialogView);
            AlertDialog dialog = builder.show();
            // getDuration is the time of one pass through the animation in milliseconds, used as
            // the dialog's lifetime.
            shutDownDialog(mGifDrawable.getDuration(), dialog);
            // Posted as soon as the dialog shows, so both lists reload before the animation ends.
            EventBus.getDefault().post("refresh");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 根据gif时长关闭弹出框
    private void shutDownDialog(int time, final AlertDialog dialog) {
        // The task runs on the Timer's own thread after the delay, where it clears the
        // "buySuccess" preference and closes the dialog.
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                SpUtils.getInstance(getActivity()).writeToSp("buySuccess", false);
                dialog.dismiss();
            }
        };
        // The delay is in milliseconds: a 3000 ms gif leaves the dialog open for about three
        // seconds.
        timer.schedule(timerTask, time);
    }

    // 加载进度条
    public void loadProgress(String title, String message) {
        mProgress = new ProgressDialog(getActivity());
        mProgress.setIndeterminate(true);
        mProgress.setTitle(title);
        mProgress.setMessage(message);
        // Back can cancel the dialog but touching outside cannot; cancelling only hides it,
        // because the cancel listener does nothing and the request keeps running.
        mProgress.setCancelable(true);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.show();
        mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    // 查询gif对应的音频并播放
    private void checkGifMusic() {
        try {
            // Requires a prior item tap, since the sacrifice id is read from the stored row.
            String id = mHasPaidShopInfoTable.getSacrifice_id();
            // findFirst returns null when no audio row matches the sacrifice id; the gif then plays
            // alone.
            GifMusicPathTable gifMusicPathTable = mDb.selector(GifMusicPathTable.class).where("sacrificeId", "=", id).findFirst();
            if (gifMusicPathTable != null) {
                String path = gifMusicPathTable.getPath();
                playGifMusic(path);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //播放音频
    private void playGifMusic(String path) {
        // reset returns the player to its idle state so setDataSource can be called again when a
        // second item is played.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Starts the audio, marks the tapped row as played and saves it, then posts
                    // "refresh" so the row moves from this list to the played list.
                    mp.start();
                    mHasPaidShopInfoTable.setIsplay(true);
                    try {
                        mDb.update(mHasPaidShopInfoTable);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    EventBus.getDefault().post("refresh");
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void dismissProgress() {
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getWorkShipID(WorkShipID id) {
        if ("1".equals(id.getType())) {
            mWorshipId = id.getId();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(String info) throws DbException {
        if ("refresh".equals(info)) {
            mData.clear();
            List<HasPaidShopInfoTable> freshdata = mDb.selector(HasPaidShopInfoTable.class).where("isplay", "=", false).findAll();
            mData.addAll(freshdata);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // Released and nulled together so the non-null check skips a second release.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Unregistered only when the fragment is destroyed, matching the isRegistered guard used
        // when the view is recreated.
        EventBus.getDefault().unregister(this);
    }
}
