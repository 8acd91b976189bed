/*
 * Runs once when the process starts, setting up xUtils, the FontAwesome icon module and
 * HostRedirect. It stores the application and its context in static fields for the static getters.
 * Activities registered with addActivity are finished together by exit.
 */
package com.xc.app.two_two_two;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.xc.app.two_two_two.http.HostRedirect;

import org.xutils.x;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口：初始化 xUtils 和 Iconify（FontAwesome 图标），并记录需要一起关闭的界面
 */
public class BaseApplication extends Application {

    public static Context mContext;
    private static BaseApplication instance;
    private final List<Activity> activities = new LinkedList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // The static getters return null until this line has run.
        instance = this;
        mContext = getApplicationContext();
        x.Ext.init(this);
        Iconify.with(new FontAwesomeModule());
        HostRedirect.install();
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return mContext;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 关闭记录的所有界面
     */
    public void exit() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is emptied only here, so every activity added before exit stays referenced
        // until it is called, and a later exit touches only activities added since.
        activities.clear();
    }
}
