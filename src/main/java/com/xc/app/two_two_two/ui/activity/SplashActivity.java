package com.xc.app.two_two_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.db.FriendsTable;
import com.xc.app.two_two_two.db.MusicInfoTable;
import com.xc.app.two_two_two.db.OrationTable;
import com.xc.app.two_two_two.db.ProvinceTable;
import com.xc.app.two_two_two.db.SecrecyOptionTable;
import com.xc.app.two_two_two.db.UserDetailsTable;
import com.xc.app.two_two_two.db.UserInfoTable;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.util.DBUtils;
import com.xc.app.two_two_two.util.FileUtils;
import com.xc.app.two_two_two.util.LaunchUtils;
import com.xc.app.two_two_two.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {

    private static final String TAG = "SplashActivity";

    @ViewInject(R.id.tv_version)
    private TextView tvVersion;

    @ViewInject(R.id.tv_copyright)
    private TextView tvCopyright;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        toMain();
    }

    /**
     * 初始化界面参数
     */
    private void init() {
        tvVersion.setText(StringUtils.getVersionName());
        tvCopyright.setText(getString(R.string.app_name) + "©示例工作室");

        // Called before initDb, which branches on getLaunchType, and before toMain.
        LaunchUtils.getInstance(this).markLaunchType();
        initDb();
    }

    /**
     * 跳转主页
     */
    private void toMain() {
        // A first open skips the delay and finishes the splash right away, so pressing back from
        // the guide does not return here.
        if (LaunchUtils.getInstance(this).isFirstOpen()) {
            Intent intent = new Intent(this, GuideActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Later opens wait 2000 ms. The task runs on the Timer's own thread, then starts
            // MainActivity and finishes the splash.
            Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            };
            timer.schedule(timerTask, 2000);
        }
    }

    private void initDb() {
        // Only types 1 and 2 change anything; any other value leaves the database and files
        // untouched.
        int type = LaunchUtils.getInstance(this).getLaunchType();
        DbManager db;
        switch (type) {
            case 1:
                db = DBUtils.getInstance().getDbManager();
                try {
                    // Each block below gives its table at least one row by saving a
                    // default-constructed entity when findFirst returns null. Later findFirst
                    // reads, such as the UserDetailsTable lookup in
                    // ShareByMessageActivity.sendMessageBatch, then get a row.
                    UserInfoTable uit = db.selector(UserInfoTable.class).findFirst();
                    if (uit == null) {
                        uit = new UserInfoTable();
                        db.save(uit);
                    }

                    UserDetailsTable udt = db.selector(UserDetailsTable.class).findFirst();
                    if (udt == null) {
                        udt = new UserDetailsTable();
                        db.save(udt);
                    }

                    SecrecyOptionTable sot = db.selector(SecrecyOptionTable.class).findFirst();
                    if (sot == null) {
                        sot = new SecrecyOptionTable();
                        db.save(sot);
                    }

                    FriendsTable ft = db.selector(FriendsTable.class).findFirst();
                    if (ft == null) {
                        ft = new FriendsTable();
                        db.save(ft);
                    }

                    MusicInfoTable mit = db.selector(MusicInfoTable.class).findFirst();
                    if (mit == null) {
                        mit = new MusicInfoTable();
                        db.save(mit);
                    }

                    OrationTable ot = db.selector(OrationTable.class).findFirst();
                    if (ot == null) {
                        ot = new OrationTable();
                        db.save(ot);
                    }

                    // 省份和城市（选择城市用）
                    if (db.selector(ProvinceTable.class).findFirst() == null) {
                        // Seeds provinces and cities only when ProvinceTable is empty, so repeated
                        // type-1 launches do not add them twice.
                        DBUtils.getInstance().saveCities();
                    }
                } catch (DbException e) {
                    // A DbException stops every step after the one that failed and is only
                    // printed; the splash still continues to toMain.
                    e.printStackTrace();
                }
                break;
            case 2:
                // Clears app data through FileUtils and then only fetches the DbManager, without
                // creating any default rows.
                FileUtils.cleanAppData(this);
                db = DBUtils.getInstance().getDbManager();
                break;
            default:
                break;
        }
    }

}
