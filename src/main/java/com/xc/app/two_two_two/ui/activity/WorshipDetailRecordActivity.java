/*
 * Shows the paged offering records for one worship entry and replays an offering's effect: the
 * firecracker GIF in a dialog plus a sound that is fetched from the server and cached on disk.
 * init reads the intent extras, sets up the pull-to-refresh list and requests page 1 of five
 * records; onRefresh and onLoadMore reuse getData, which appends each returned page to mData, the
 * list the adapter shows. Tapping a record stores its offering id in mSacrifice_id and arms that
 * row's replay button. checkGifMusic, downGifMusicinfo and downGifMusic all read that id: the
 * sound path comes from the local database when a row exists, otherwise from two requests (the
 * sound address, then the file), and the result is saved back to the database. onDestroy releases
 * the player, and the later callbacks check for that.
 */
package com.xc.app.two_two_two.ui.activity;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.db.GifMusicPathTable;
import com.xc.app.two_two_two.http.response.DetailRecordResponse;
import com.xc.app.two_two_two.http.response.GifMusicResponse;
import com.xc.app.two_two_two.ui.adapter.DetailRecordAdapter;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.ui.entity.DetailRecord;
import com.xc.app.two_two_two.ui.widget.xlist.XListView;
import com.xc.app.two_two_two.util.DBUtils;
import com.xc.app.two_two_two.util.SpUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.DbManager;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 类的功能描述:  供奉详细
 */
@ContentView(R.layout.activity_worshi_detail_record)
public class WorshipDetailRecordActivity extends BaseActivity implements XListView.IXListViewListener {
    public static final String TAG = "WorshipDetailActivity";
    @ViewInject(R.id.xListView)
    XListView xListView;
    /**
     * Once onLoadMore sets this it stays true, so from then on an empty page (state 0) closes the
     * indicators without the no-data toast, even after a pull-to-refresh.
     */
    private boolean isLoadMore = false;
    /**
     * Shared with the adapter. Pages are appended in request order, and only onRefresh empties it.
     */
    private List<DetailRecord> mData = new ArrayList<>();
    private DetailRecordAdapter adapter;
    /**
     * Current 1-based page number. It starts at 1, goes up on each load-more and goes back one
     * when a request fails.
     */
    private int index;
    private int size;
    /**
     * Comes from the "worshipId" extra, or 0 if the extra is absent. It is reused for every page
     * request.
     */
    private int worshipId;
    private MediaPlayer mediaPlayer;
    /**
     * Offering id of the last tapped record. It is the database key, the request parameter and the
     * cached file name.
     */
    private String mSacrifice_id;
    /**
     * Cache folder path ending in "/gifmusic/", so downGifMusic can append "<id>.mp3" directly.
     */
    private String mLocalPath;
    private DbManager mDb;
    /**
     * Cached path row for the current offering, or null when the lookup found none.
     */
    private GifMusicPathTable mGifMusicPathTable;
    /**
     * Created again on each replay and used only to stop playback ten seconds after it starts.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init builds the adapter and requests page 1 before initEvent attaches the row click
        // handler.
        init();
        initEvent();
    }

    private void initEvent() {
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions are one ahead of mData here: position 1 reads mData.get(0).
                mSacrifice_id = mData.get(position - 1).getOblationId();
                // A row tap only records the id and arms the row's replay button. The effect runs
                // when that button is pressed, using whichever id was stored last.
                view.findViewById(R.id.tv_replay_record).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sound lookup starts first and may wait on two network requests,
                        // while the dialog opens at once, so the sound can start after the GIF.
                        checkGifMusic();
                        playGif();
                    }
                });
            }
        });
    }

    private void playGif() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_play_gif, null);
            // Loading the GIF resource can throw IOException, and then no dialog is shown.
            GifDrawable gifDrawable = new GifDrawable(getResources(), R.drawable.firecracker);
            GifImageView gifView = (GifImageView) dialogView.findViewById(R.id.gif_view);
            gifView.setImageDrawable(gifDrawable);
            builder.setView(dialogView);
            AlertDialog dialog = builder.show();
            // getDuration gives the length of one GIF loop in milliseconds, so the dialog stays
            // open for exactly one pass.
            shutDownDialog(gifDrawable.getDuration(), dialog);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放完成 关闭dialog
     *
     * @param duration
     * @param dialog
     */
    private void shutDownDialog(int duration, final AlertDialog dialog) {
        // Fires once after duration milliseconds on the Timer's own thread. For example, a 3000 ms
        // GIF closes after about 3 s.
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                SpUtils.getInstance(WorshipDetailRecordActivity.this).writeToSp("buySuccess", false);//播放完加一个false
                dialog.dismiss();
            }
        };
        timer.schedule(timerTask, duration);
    }

    private void init() {
        // getExternalCacheDir() must be available when this runs; the trailing slash lets file
        // names be appended directly.
        mLocalPath = getExternalCacheDir().getAbsolutePath() + "/gifmusic/";
        mediaPlayer = new MediaPlayer();
        mDb = DBUtils.getInstance().getDbManager();
        // The extra keys match the WORSHIP_NAME and WORSHIP_ID constants that
        // WorshipRecordActivity writes.
        String userName = getIntent().getStringExtra("worshipName");
        worshipId = getIntent().getIntExtra("worshipId", 0);
        // A missing flag counts as false, which gives the other-person title with its second
        // argument true.
        boolean isMyRecord = getIntent().getBooleanExtra(WorshipRecordActivity.IS_MY_RECORD, false);
        if (isMyRecord) {
            initActionBar("祭拜的先人：" + userName);
        } else {
            initActionBar("【" + userName + "】的祭拜记录", true);
        }
        xListView.setPullLoadEnable(true);// 设置加载更多可用
        xListView.setPullRefreshEnable(true);// 设置刷新可用
        adapter = new DetailRecordAdapter(this, mData);
        xListView.setAdapter(adapter);
        xListView.setXListViewListener(this);
        index = 1;
        size = 5;
        // Each request asks for size records of page index, starting with records 1 to 5.
        getData(worshipId, index, size);
    }

    /**
     * The response state selects the outcome: 1 appends a page, 0 means no records, and -2 means a
     * server-side failure. pageIndex is final so the callbacks can rewind index to the page before
     * the one requested.
     */
    private void getData(int worshipId, final int pageIndex, int pageSize) {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, "worship/find/worshipRecordByWorshipId.do"));
        params.addParameter("worshipId", worshipId);
        params.addParameter("pageIndex", pageIndex);
        params.addParameter("pageSize", pageSize);
        x.http().get(params, new CommonCallback<DetailRecordResponse>() {
            @Override
            public void onSuccess(DetailRecordResponse result) {
                switch (result.getState()) {
                    case 1:
                        // Appends and does not replace, so load-more pages pile up below earlier
                        // ones.
                        mData.addAll(result.getResult());
                        adapter.notifyDataSetChanged();
                        onLoad();
                        break;
                    case 0:
                        // An empty page from a load-more just ends the indicators. An empty first
                        // load tells the user there is no data.
                        if (isLoadMore) {
                            xListView.stopRefresh();
                            xListView.stopLoadMore(false);
                            xListView.setRefreshTime("刚刚");
                        } else {
                            showToast(R.string.toast_search_not_data);
                            onLoad();
                        }

                        break;
                    // For any state other than 1, 0 or -2, the list and its refresh indicators are
                    // left unchanged. On -2 the page was not loaded, so the index goes back to the
                    // last page shown.
                    case -2:
                        index = pageIndex - 1;
                        showToast(R.string.ex_connect_server);
                        onLoad();
                        break;
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Same rewind as state -2. If a load-more asks for page 3 and fails, index returns
                // to 2, so the next load-more asks for page 3 again.
                index = pageIndex - 1;
                showToast(getString(R.string.ex_server_connection) + ex.getMessage());
                onLoad();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Ends both the refresh header and the load-more footer, whichever is active, and stamps the
     * refresh time "刚刚".
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        index = 1;
        // Clearing and notifying before the request keeps old rows off screen while page 1
        // reloads, so the refreshed pages are not appended after them.
        mData.clear();
        adapter.notifyDataSetChanged();
        getData(worshipId, index, size);
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        // The page index goes up before the request and does not go back down if that page returns
        // empty (only a failed request takes it back). For example, the index is 3 after two
        // load-mores even if page 3 was empty.
        index++;
        Log.i(TAG, "onLoadMore: " + "第" + index + "页");
        getData(worshipId, index, size);
    }

    /**
     * 1.检验数据库是否有数据
     * 2.如果有在检查音乐的保存路径是否为空
     * 3.如果不为空直接播放
     * 4.如果为空直接下载
     */
    private void checkGifMusic() {
        mHandler = new Handler();
        try {
            // findFirst gives null when no row matches this id, which leads to the download
            // branch.
            mGifMusicPathTable = mDb.selector(GifMusicPathTable.class).where("sacrificeId", "=", mSacrifice_id).findFirst();
            if (mGifMusicPathTable == null) {
                //下载信息
                downGifMusicinfo();
            } else {
                String path = mGifMusicPathTable.getPath();
                // A row saved without a path is treated like no row and downloaded again.
                if (path == null) {
                    downGifMusicinfo();//下载信息
                } else {
                    playGifMusic(path);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放音乐
     *
     * @param path
     */
    private void playGifMusic(String path) {
        // reset returns the player to idle, because setDataSource is only accepted there, for
        // example after an earlier replay.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(path);
            // prepare() is synchronous and blocks this thread until the local file is ready.
            mediaPlayer.prepare();//开始
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    // Stops playback 10 s (1000 * 10 ms) after start, so a longer sound is cut off
                    // there.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 页面可能已销毁，播放器已释放
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                            }
                        }
                    }, 1000 * 10);
                }

            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载音乐信息
     */
    private void downGifMusicinfo() {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_MALL, "findSacrifiedByPlay"));
        // Integer.valueOf requires mSacrifice_id to be a decimal number and throws
        // NumberFormatException otherwise.
        params.addParameter("sacrificeId", Integer.valueOf(mSacrifice_id));
        x.http().post(params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // The body arrives as a String and is parsed here with Gson into the sound
                // address.
                GifMusicResponse info = gson.fromJson(result, GifMusicResponse.class);
                String musicurl = info.getSacrificeMusic();
                // An offering without a sound has no address: there is nothing to download.
                if (!TextUtils.isEmpty(musicurl))
                    downGifMusic(musicurl);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(WorshipDetailRecordActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 下载音乐
     *
     * @param url
     */
    private void downGifMusic(String url) {
        RequestParams params = new RequestParams(url);
        // For example, id "12" is saved as mLocalPath + "12.mp3", so each offering has one cached
        // file.
        String savePath = mLocalPath + mSacrifice_id + ".mp3";
        //设置下载路径
        params.setSaveFilePath(savePath);
        x.http().post(params, new CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                String path = result.getAbsolutePath();//得到音乐的路径
                Log.e("TAG", "音乐下载成功,路径是>>>>" + path);
                // The sound plays before the database row is saved, unless the screen has been
                // destroyed meanwhile. If the save fails, the next replay downloads the sound again.
                if (mediaPlayer != null) {
                    playGifMusic(path);
                }
                //保存到数据库
                mGifMusicPathTable = new GifMusicPathTable(mSacrifice_id, path);
                try {
                    mDb.save(mGifMusicPathTable);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(WorshipDetailRecordActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is set to null after release so the delayed stop task and a download that
        // finishes later see that it is gone.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
