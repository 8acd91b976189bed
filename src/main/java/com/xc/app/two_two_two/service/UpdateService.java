/*
 * Downloads an app update and installs it, either as a whole APK or as a binary patch that native
 * code merges with the installed APK. onStartCommand reads the URL, the update type and, for
 * patches, the expected old and new MD5 values from the intent, posts an ongoing RemoteViews
 * notification, and then calls getUpdateApkWhole. The download's onLoading keeps redrawing that
 * notification under one ID. onSuccess cancels the notification and either installs the saved APK
 * or runs smartUpdate, which verifies, patches, re-verifies and installs. nm, views, notification
 * and contentIntent are shared with these callbacks, so they must be set before the download
 * starts.
 */
package com.xc.app.two_two_two.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.jni.PatchUtils;
import com.xc.app.two_two_two.ui.activity.AboutZutongActivity;
import com.xc.app.two_two_two.util.FileUtils;
import com.xc.app.two_two_two.util.MD5Utils;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UpdateService extends Service{

    private final static String TAG = "UpdateService";
    private NotificationManager nm; //通知栏管理
    private RemoteViews views;//远程View
    private Notification notification;//通知
    private PendingIntent contentIntent;//通知意图
    private int downloadPrecent = 0;
    //通知的ID
    private int notificationId = 1234;

    static {
        // Loads the native library behind PatchUtils.patch when this class initializes, so the
        // native method can be resolved before smartUpdate calls it.
        System.loadLibrary("ApkPatchLibrary");
    }

    public UpdateService(){
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //进程被杀后重启时intent为空，没有可下载的内容
        if (intent == null) {
            // START_NOT_STICKY keeps the system from recreating the service again with no intent.
            return START_NOT_STICKY;
        }
        //接受下载地址Url
        String updateUrl = intent.getStringExtra("ApkUpdateUrl");
        //接受更新类型，增量更新false、覆盖更新true
        boolean isCover = intent.getBooleanExtra("ApkUpdateType", false);

        /**
         * notification_download.xml
         */
        views=new RemoteViews(getPackageName(),R.layout.notification_download);

        //点击通知后跳转页面
        contentIntent = PendingIntent.getActivity(this,
                0,new Intent(this,AboutZutongActivity.class), 0);

        nm=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notification=new Notification.Builder(this)
                .setSmallIcon(android.R.drawable.stat_sys_download)//设置图标
                .setTicker(getString(R.string.app_name) + "正在下载更新")//手机状态栏的提示
                .setContentTitle("正在下载")//设置标题,内容
                .setWhen(System.currentTimeMillis())//设置下载时间
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setContent(views)
                .setContentIntent(contentIntent)
                .getNotification();
        //通知常驻，不可清除
        notification.flags|=Notification.FLAG_ONGOING_EVENT;
        // Posted before the download starts, so the user sees the notification at once. onLoading
        // later replaces it under the same notificationId.
        nm.notify(notificationId, notification);
        //开始下载任务
        if(isCover) {//覆盖更新
            // Whole-APK path: the download is written to Settings.UPDATE_APK_PATH. The empty MD5
            // strings are never read in this branch.
            getUpdateApkWhole(updateUrl, Settings.UPDATE_APK_PATH, true, "", "");
        }else{ //否则增量更新
            String oldMd5Code = intent.getStringExtra("OldMd5Code");
            String newMd5Code = intent.getStringExtra("NewMd5Code");
            // Patch path: the download is written to Settings.PATCH_PATH, and the intent's MD5
            // values are carried through to smartUpdate.
            getUpdateApkWhole(updateUrl, Settings.PATCH_PATH, false, oldMd5Code, newMd5Code);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 下载安装包下载
     *
     * @param updateUrl
     * @param isCover
     * @param newMd5Code
     */
    private void getUpdateApkWhole(String updateUrl, final String savePath, final boolean isCover, final String oldMd5Code, final String newMd5Code) {
        RequestParams params = new RequestParams(updateUrl);
        // Lets xUtils continue an existing partial file at savePath instead of starting over.
        params.setAutoResume(true);
        //初始化下载路径
        params.setSaveFilePath(savePath);

        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                //文件下载完成并已就位后再安装或合成
                nm.cancel(notificationId);
                if(isCover){
                    // In the whole-APK case savePath is Settings.UPDATE_APK_PATH, so the
                    // downloaded file itself is installed.
                    FileUtils.installApk(getApplicationContext(), new File(savePath));
                }else{
                    //合成新版Apk
                    smartUpdate(oldMd5Code, newMd5Code);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "下载出错：" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.i(TAG, "取消下载");
            }

            @Override
            public void onFinished() {
                // onFinished is reached after success, error or cancel. Only onSuccess installs or
                // patches.
                Log.i(TAG, "下载完成");

            }

            @Override
            public void onWaiting() {
                Log.i(TAG, "暂停");
            }

            @Override
            public void onStarted() {
                Log.i(TAG, "开始下载");
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                    //监听下载
                    int currentPrecent = (int)(100 * current / total);

                    // 修改进度条
                    Log.i(TAG, "下载中..." + currentPrecent+"%");
                    // Every progress callback rebuilds all views and re-posts the same
                    // Notification object. For example, current 3,000,000 of total 12,000,000
                    // gives (int)(100*3000000/12000000) = 25, shown as "已下载...25%".
                    views.setTextViewText(R.id.tv_appName, "\n"+getString(R.string.app_name)+"正在更新");
                    views.setTextViewTextSize(R.id.tv_appName, TypedValue.COMPLEX_UNIT_SP,12);
                    views.setTextColor(R.id.tv_appName, Color.WHITE);
                    views.setTextViewText(R.id.tv_progress, "已下载..." + currentPrecent+"%");
                    views.setProgressBar(R.id.pb_download, 100, currentPrecent, false);
                    views.setImageViewResource(R.id.iv_downloadIcon, R.mipmap.ic_download_notification);
                    // The mutated views and intent are set back on the shared notification before
                    // nm.notify, so the update replaces the ongoing entry.
                    notification.contentView = views;
                    notification.contentIntent = contentIntent;//当建立通知的时候也要加上
                    nm.notify(notificationId, notification);
            }
        });
    }

    /**
     * 智能合成Apk
     * @param oldMd5Code
     * @param newMd5Code
     */
    private void smartUpdate(String oldMd5Code, String newMd5Code) {
        // Reads Settings.PATCH_PATH directly rather than the savePath that was downloaded to. This
        // only lines up because onStartCommand downloads patches to that same path.
        File patchFile = new File(Settings.PATCH_PATH);
        String newApkPath = Settings.UPDATE_APK_PATH;
        // A chain of checks runs here: patch file exists, installed package info, source APK path,
        // old MD5 match, native patch returns 0, new MD5 match, and only then install. Any failure
        // logs or toasts and stops without installing.
        if(patchFile.exists()){
            //获取当前已安装的Apk信息
            PackageInfo info = FileUtils.getInstalledApkPackageInfo(this, getPackageName());
            if(info != null){
                //获取已安装的Apk路径
                String oldApkSource = FileUtils.getSourceApkPath(getApplicationContext(), info.packageName);
                if(!TextUtils.isEmpty(oldApkSource)){
                    //判断Apk的MD5值是否一致
                    if(MD5Utils.checkMd5(oldApkSource, oldMd5Code)){
                        // Merges the installed APK with the patch into newApkPath. Per PatchUtils,
                        // a return of 0 means success.
                        int resultCode = PatchUtils.patch(oldApkSource, newApkPath, patchFile.getAbsolutePath());
                        //合成成功！
                        if(resultCode == 0){
                            //对合成后的Apk的文件的MD5值检测，保证完整性和正确性
                            if(MD5Utils.checkMd5(newApkPath, newMd5Code)){
                                // Reached only when the merged file matches newMd5Code, so a
                                // corrupted merge is never installed.
                                Log.i(TAG,"新版Apk合成成功！Path:"+newApkPath);
                                //安装apk
                                FileUtils.installApk(getApplicationContext(), newApkPath);
                            }else{
                                Log.e(TAG,"合成后的Apk的MD5值错误！Md5:"+newMd5Code);
                            }
                        }else{
                            Log.e(TAG,"新版Apk合成失败！");
                        }

                    }else{
                        Log.e(TAG,"当前版本MD5值错误！Md5:"+oldMd5Code);
                    }
                }else{
                    Toast.makeText(this, "无法获取已安装Apk的路径", Toast.LENGTH_SHORT).show();
                }

            }
        }else{
            Toast.makeText(this, "未找到更新包，请重新下载", Toast.LENGTH_SHORT).show();
        }
    }
}
