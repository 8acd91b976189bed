/*
 * Runs an AsyncTask on the shared thread-pool executor, so tasks run in parallel instead of one
 * after another; each task instance can be executed only once.
 */
package com.velnetor.rylib.util;

import android.os.AsyncTask;

/**
 * 异步任务执行
 */
public class TaskUtil {

    @SuppressWarnings("unchecked")
    public static void excuteAsyncTask(AsyncTask task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
