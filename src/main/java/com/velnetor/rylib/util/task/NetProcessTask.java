/*
 * Adds a network check and error reporting to ProcessTask. doInBackground runs the callback only
 * when the context is a live Activity and some network is connected. With no network it publishes
 * ERROR_NET, and onProgressUpdate turns that into a toast and a stored errorCode instead of
 * forwarding it. onPostExecute then hands the callback an ErrorInfo in place of the result
 * whenever errorCode is positive.
 */
package com.velnetor.rylib.util.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.velnetor.rylib.util.callback.INetCallback;

/**
 * 网络请求
 */
public class NetProcessTask extends ProcessTask {
    private final int ERROR_NET = 100;
    private final int ERROR_ALL = 101;
    private int errorCode = -1;
    private boolean showTip = true;

    /**
     * Passes customDialog with a null waiting message, so the built-in progress dialog is never
     * created.
     */
    public NetProcessTask(Context context, int reqCode, INetCallback callback, Dialog customDialog) {
        super(context, reqCode, null, false, callback, customDialog);
    }

    public NetProcessTask(Context context, int reqCode, String waitingMsg, INetCallback callback) {
        super(context, reqCode, waitingMsg, true, callback, null);
    }

    public NetProcessTask(Context context, int reqCode, String waitingMsg, boolean cancelable,
                          INetCallback callback,
                          Dialog customDialog) {
        super(context, reqCode, waitingMsg, cancelable, callback, customDialog);
    }

    public NetProcessTask(Context context, INetCallback callback, Dialog customDialog) {
        super(context, 0, null, false, callback, customDialog);
    }

    public NetProcessTask(Context context, String waitingMsg, INetCallback callback) {
        super(context, 0, waitingMsg, callback);
    }

    @Override
    protected void onPreExecute() {
        // Reset before super shows the dialog, so a run with no recorded error passes its real
        // result to the callback.
        errorCode = -1;
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object... params) {
        Object result = null;
        // A non-Activity or finishing Activity skips the work entirely, and the callback then
        // receives null.
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            if (!isNetworkAvailable(context)) {
                // publishProgress is handled on the main thread ahead of the result, so errorCode
                // is already 100 when onPostExecute runs and the callback gets ErrorInfo(100).
                publishProgress(ERROR_NET);
                return result;
            } else {
                try {
                    result = super.doInBackground(params);
                } catch (Throwable e) {
                    e.getMessage();
                    // Unlike ERROR_NET, this code is not stored in errorCode; it reaches
                    // callback.onProgressUpdate as a single Integer, and the callback then gets
                    // the null result.
                    publishProgress(ERROR_ALL);
                }
            }
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        if (values != null) {
            // Only a lone Integer equal to ERROR_NET is consumed here; every other value,
            // including ERROR_ALL, is passed on to the callback.
            if (values.length == 1 && values[0] instanceof Integer) {
                int code = (int) values[0];
                if (code == ERROR_NET) {
                    errorCode = code;
                    Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            super.onProgressUpdate(values);
        } else {
            super.onProgressUpdate(values);
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        // Any positive errorCode replaces the result; -1 means no error was recorded.
        super.onPostExecute(errorCode > 0 ? new ErrorInfo(errorCode) : o);
    }

    /**
     * 错误信息
     */
    public static class ErrorInfo {
        private int errorCode = -1;

        public ErrorInfo(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }
    }

    /**
     * 检测网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns true as soon as any network reports CONNECTED; a missing service or a null list
        // yields false.
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr != null) {
            NetworkInfo[] info = mgr.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
