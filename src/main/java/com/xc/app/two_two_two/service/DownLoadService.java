/*
 * Started service that downloads an APK from a fixed URL into the public Downloads directory
 * through xUtils, shows the progress in a notification, and opens the package installer when the
 * download is done. Each start calls loadFile, which posts the notification through
 * initNotification first, so builder and notificationManager exist before onLoading calls
 * updateNotification. On success the notification is cancelled, the install screen is launched and
 * the service stops itself. On error only the notification is cancelled.
 */
package com.xc.app.two_two_two.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.xc.app.two_two_two.R;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DownLoadService extends Service {
    private Context mContext;
    private String destFileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

    private String mUrl = "https://www.download-host.example/cn_xc_protal/clanApp/get/apk.do?apkName=zutong";
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    /**
     * Last percentage seen by updateNotification. It starts at 0, so nothing is re-posted until
     * progress passes 0%.
     */
    private int preProgress = 0;
    private int NOTIFY_ID = 1000;

    @Override//每次启动都调用此方法
    public int onStartCommand(Intent intent, int flags, int startId) {
        mContext = this;
        loadFile();
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    private void loadFile() {
        initNotification();
        RequestParams params = new RequestParams(mUrl);
        // A directory is given here. With setAutoRename, xUtils chooses the final file name inside
        // it.
        params.setSaveFilePath(destFileDir);
        // 下载成功后自动为文件命名
        params.setAutoRename(true);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                Log.e("zs", "请求成功");
                cancelNotification();
                // The File passed to the callback is the saved download. It goes straight to
                // installApk before the service stops itself.
                installApk(result);
                stopSelf();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("zs", "请求失败");
                cancelNotification();

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                Log.e("zs", current + "----" + total);
                // Integer percentage, for example current 512 of total 2048 gives 100*512/2048 =
                // 25. Multiplying before dividing keeps small fractions from truncating to 0.
                long percent = 100 * current / total;
                updateNotification(percent);
            }
        });
    }

    public void initNotification() {
        builder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.mipmap.zt_icon)
                .setContentText("0%")
                .setContentTitle("祖通")
                .setProgress(100, 0, false);
        notificationManager = (NotificationManager) mContext.getSystemService(Context
                .NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    public void updateNotification(long progress) {
        // The notification is only re-posted when the percentage rises. For example, repeated
        // callbacks at 25% post a single update.
        if (preProgress < progress) {
            builder.setContentText(progress + "%");
            builder.setProgress(100, (int) progress, false);
            notificationManager.notify(NOTIFY_ID, builder.build());
        }
        // Stored even when nothing was posted, so this field always holds the latest percentage.
        preProgress = (int) progress;

    }

    public void cancelNotification() {
        notificationManager.cancel(NOTIFY_ID);
    }
    private void installApk(File file){
        Uri uri = Uri.fromFile(file);
        Intent install = new Intent(Intent.ACTION_VIEW);
        // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        mContext.startActivity(install);
    }
}
