/*
 * Shows a grid of music items fetched from the server and plays the tapped item through one shared
 * MediaPlayer. Tapping the same item again pauses or resumes it. Tapping a new item makes
 * refreshAndPlay fill the header views and look the item up in the local database by music id. It
 * either plays the cached local file, or records the item and calls downloadMusic, which saves the
 * audio under the external cache folder, plays it (if the item is still selected) and marks the
 * row as downloaded. mPosition ties grid taps to the player state, and the price and header text
 * feed the buy button.
 */
package com.xc.app.two_two_two.ui.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.db.MusicInfoTable;
import com.xc.app.two_two_two.http.response.MusicInfoResponse;
import com.xc.app.two_two_two.ui.adapter.MusicAdapter;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.util.DBUtils;
import com.xc.app.two_two_two.util.FileUtils;
import com.xc.app.two_two_two.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 音乐列表界面
 */
@ContentView(R.layout.activity_music_list)
public class MusicListActivity extends BaseActivity{
    public static final String TAG = "MusicListActivity";

    @ViewInject(R.id.gridView)
    GridView gridView;

    @ViewInject(R.id.iv_music_img)
    ImageView ivMusicImg;

    @ViewInject(R.id.tv_music_name)
    TextView tvMusicName;

    @ViewInject(R.id.tv_singer)
    TextView tvSinger;

    @ViewInject(R.id.tv_price)
    TextView tvPrice;

    private MusicAdapter adapter;
    /**
     * Backing list shared with the adapter; getData replaces its contents in place so the adapter
     * keeps the same reference.
     */
    private List<MusicInfoResponse> mData = new ArrayList<>();
    private MediaPlayer mp;
    /**
     * Grid position of the item currently loaded into mp; -1 means none yet, so the first tap
     * always takes the new-item branch.
     */
    private int mPosition = -1;
    /**
     * Fields of the last item passed to refreshAndPlay; price is later sent by buyMusic, so it
     * stays null until an item has been tapped.
     */
    private String path, localPath, name, singer, photo, price;
    private DbManager db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mp.stop();
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paused, not stopped, so that tapping the same item on return resumes it.
        mp.pause();
    }

    private void init() {
        initActionBar("音乐", true);

        // One player is reused for every item, so it has to be reset before a new data source is
        // set, which the item click listener does.
        mp = new MediaPlayer();
        db = DBUtils.getInstance().getDbManager();

        // 设置音频文件存放路径
        localPath = getExternalCacheDir().getAbsolutePath() + "/music/";
        // The folder is created up front so downloadMusic can save into it; localPath ends in a
        // slash because file names are appended to it directly.
        FileUtils.createFolder(localPath);

        adapter = new MusicAdapter(this, mData);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MusicInfoResponse data = adapter.getItem(position);
                ImageView ivControl = (ImageView) view.findViewById(R.id.iv_control);

                // Same item tapped again: toggle between playing and paused without reloading;
                // only the icon of the tapped cell changes.
                if (mPosition == position) {
                    if (mp != null && !mp.isPlaying()) {
                        ivControl.setImageResource(R.drawable.ic_bgm_pause);
                        mp.start();
                    } else if (mp != null && mp.isPlaying()) {
                        ivControl.setImageResource(R.drawable.ic_bgm_play);
                        mp.pause();
                    }
                } else {
                    // A different item: reset returns the player to its idle state so playMusic
                    // can set a new data source; the adapter's setSelectedItem runs before the
                    // tapped cell's icon is switched to pause.
                    mp.reset();
                    adapter.setSelectedItem();
                    ivControl.setImageResource(R.drawable.ic_bgm_pause);
                    refreshAndPlay(data, position);
                    // mPosition is updated even if loading later fails, so a further tap on this
                    // item only toggles start and pause.
                    mPosition = position;
                }
            }
        });

        getData();
    }

    // 本地播放
    private void playMusic(String path){
        // Prepares synchronously on the calling thread and then starts; an IOException is only
        // printed, leaving the player unstarted.
        try {
            mp.setDataSource(path);
            mp.prepare();
            mp.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides the play source from the MusicInfoTable row with the same music id: no row means a
     * new one is built and downloaded, a row flagged as downloaded plays its local path directly,
     * and any other row (or one whose local file can no longer be read) is refreshed and downloaded
     * again. position is passed through to downloadMusic, which plays the download only if that
     * item is still the one selected.
     */
    public void refreshAndPlay(MusicInfoResponse data, int position){
        long id = data.getId();
        name = data.getMusicName();
        singer = data.getSinger();
        photo = data.getMusicPhoto();
        price = data.getMusicPrice();
        path = data.getMusicPlayPath();

        // 页面刷新
        x.image().bind(ivMusicImg, photo);
        tvMusicName.setText(name);
        tvSinger.setText(singer);
        // The price string gets a yuan sign in front, so "9.9" shows as ¥9.9.
        tvPrice.setText("¥" + price);

        // 先查询数据库，确定该音频是否播放过
        try {
            // findFirst returns null when no row has this music_id, which selects the new-row
            // branch below.
            MusicInfoTable mit = db.selector(MusicInfoTable.class)
                    .where("music_id", "=", id)
                    .findFirst();

            if (mit == null) { // 该音频没播放过，把基本信息存入数据库
                mit = new MusicInfoTable();
            } else if (mit.isDownloadSuccess() == true && new File(mit.getLocalPath()).canRead()) { // 播放过，并下载成功，读音频本地路径，开始播放
                playMusic(mit.getLocalPath());
                return;
            }

            // 除了上边两种情况就是播放过，但下载失败或本地文件已不在

            // 更新信息，保存进数据库
            mit.setMusicId(id);
            mit.setName(name);
            mit.setSinger(singer);
            mit.setImgPath(photo);
            mit.setUrl(path);
            mit.setPrice(price);
            mit.setCreateTime(StringUtils.getCurrentTime());
            // The row is written before the download starts, so downloadMusic's onSuccess can find
            // it again by music_id and mark it downloaded.
            db.saveOrUpdate(mit);

            // 开始缓冲
            downloadMusic(path, id, position);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void downloadMusic(String downloadPath, final long musicId, final int position){
        loadProgress("正在缓冲，请稍等...");
        RequestParams params = new RequestParams(downloadPath);

        // Each download gets a new file named by the current time in milliseconds, so a
        // re-download writes a new file rather than reusing the earlier name.
        params.setSaveFilePath(localPath + System.currentTimeMillis() + ".mp3");
        x.http().post(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                // Plays as soon as the file is saved (if this item is still selected and the
                // screen still open), then looks the row up again by id to flag it downloaded with
                // its local path; the next tap on this item then plays from disk without a request.
                if (mPosition == position && mp != null) {
                    playMusic(result.getAbsolutePath());
                }

                try {
                    MusicInfoTable mit = db.selector(MusicInfoTable.class)
                            .where("music_id", "=", musicId)
                            .findFirst();
                    mit.setDownloadSuccess(true);
                    mit.setLocalPath(result.getAbsolutePath());
                    mit.setCreateTime(StringUtils.getCurrentTime());
                    db.saveOrUpdate(mit);
                } catch (DbException e) {
                    e.printStackTrace();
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
                // onFinished runs after success or error alike, so the progress dialog opened by
                // loadProgress is dismissed either way.
                dismissProgress();
            }
        });
    }

    private void getData(){
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_MALL, "findMusicAll"));
        x.http().post(params, new Callback.CommonCallback<List<MusicInfoResponse>>() {
            @Override
            public void onSuccess(List<MusicInfoResponse> result) {
                // A null or empty result keeps the current list and only shows a toast; otherwise
                // the shared list is replaced and the grid redrawn.
                if (result != null && result.size() > 0) {
                    mData.clear();
                    mData.addAll(result);
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(R.string.toast_search_not_data);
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

    @Event(R.id.btn_buy)
    private void buyMusic(View view){
        // Sends the last selected item's price plus the header's name and singer; before any tap
        // the price is null and the text views hold whatever the layout set.
        Intent intent = new Intent(this, CashierDeskActivity.class);
        intent.putExtra("music_price", price);
        intent.putExtra("music_name", tvMusicName.getText());
        intent.putExtra("music_singer", tvSinger.getText());
        startActivity(intent);
    }

}
