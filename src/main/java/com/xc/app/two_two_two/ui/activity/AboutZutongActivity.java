/*
 * The installed versionCode is read once in onCreate and kept in a field. The check-update button
 * sends appName to the version endpoint, and a strictly higher server code opens a confirm dialog.
 * Confirming asks a second endpoint for the package that goes from the installed code to the
 * newest one. Its reply is then passed to UpdateService as intent extras.
 */
package com.xc.app.two_two_two.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.http.param.GetApkMD5Params;
import com.xc.app.two_two_two.http.response.GetApkMD5Response;
import com.xc.app.two_two_two.http.response.VersionResponse;
import com.xc.app.two_two_two.service.UpdateService;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.util.StringUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 关于：应用名称和版本，检查更新。有新版本时取更新包信息（完整包或差分包及其 MD5），交给 UpdateService 下载
 */
@ContentView(R.layout.activity_about_zutong)
public class AboutZutongActivity extends BaseActivity {

    @ViewInject(R.id.tv_app_name)
    private TextView tvAppName;
    @ViewInject(R.id.tv_version)
    private TextView tvVersion;

    /**
     * Sent as the appName parameter to both endpoints. It comes from the clan_id resource, not
     * from app_name.
     */
    private String appName;
    /**
     * Stays 0 if the package lookup throws, so any server version with a positive code then counts
     * as newer.
     */
    private int versionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("关于祖通", true);
        // 服务器上的安装包以宗亲会 id 命名（与分享的下载地址一致）
        appName = getString(R.string.clan_id);
        try {
            // PackageInfo.versionCode is the integer build number that the server's code is
            // compared against.
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tvAppName.setText(getString(R.string.app_name));
        tvVersion.setText("版本 " + StringUtils.getVersionName());
    }

    @Event(R.id.btn_check_update)
    private void checkUpdate(View view) {
        // Asks for the latest version registered under appName. VersionParser turns the reply into
        // a VersionResponse.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER, "version/find/version.do"));
        params.addParameter("appName", appName);
        x.http().get(params, new Callback.CommonCallback<VersionResponse>() {
            @Override
            public void onSuccess(VersionResponse result) {
                // The comparison is strictly greater. For example, installed 12 against server 12
                // gives the up-to-date toast, while server 13 opens the prompt.
                if (result.getVersionCode() > versionCode) {
                    askUpdate(result);
                } else {
                    showToast("已是最新版本");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The exception message is appended to the generic network-error string.
                showToast(getString(R.string.ex_http) + ex.getMessage());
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
     * version is final so the button listener can still read it when the user taps, after this
     * method has returned.
     */
    private void askUpdate(final VersionResponse version) {
        new AlertDialog.Builder(this)
                .setMessage("发现新版本 " + version.getVersionName() + "，是否更新？")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the newest code is passed here; getUpdatePackage adds the installed
                        // code from the field.
                        getUpdatePackage(version.getVersionCode());
                    }
                })
                .setNegativeButton("取消", null)
                .create().show();
    }

    private void getUpdatePackage(int newestVersionCode) {
        // Sends both the installed and the newest code, so the server can pick a full package or a
        // diff between them.
        GetApkMD5Params params = new GetApkMD5Params(Settings.URL(Settings.MODULE_USER, "version/update/apk.do"),
                appName, versionCode, newestVersionCode);
        x.http().get(params, new Callback.CommonCallback<GetApkMD5Response>() {
            @Override
            public void onSuccess(GetApkMD5Response result) {
                // Extras are looked up by key, so these four names must match the ones
                // UpdateService reads.
                Intent intent = new Intent(AboutZutongActivity.this, UpdateService.class);
                intent.putExtra("ApkUpdateUrl", result.getUrl());
                intent.putExtra("ApkUpdateType", result.isCover());
                intent.putExtra("OldMd5Code", result.getOldMd5());
                intent.putExtra("NewMd5Code", result.getNewMd5());
                startService(intent);
                showToast("正在后台下载更新");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // MD5Parser 在 state 不为 1 时给出 false，也会落到这里
                showToast("获取更新包失败");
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
