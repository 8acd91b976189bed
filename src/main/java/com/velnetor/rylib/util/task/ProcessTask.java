/*
 * Runs a callback's background work on an AsyncTask while showing a dialog on the Activity.
 * onPreExecute shows the caller's customDialog, or, when there is none and waitingMsg is
 * non-empty, a CProgressDialog. doInBackground hands reqCode and params to INetCallback, and
 * values pushed through publish() reach callback.onProgressUpdate. onPostExecute delivers the
 * result and then closes the dialog. Cancelling the waiting dialog sets isCanceled and calls
 * onRespCancel with reqCode.
 */
package com.velnetor.rylib.util.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.velnetor.rylib.util.callback.INetCallback;
import com.velnetor.rylib.util.callback.IPublishCallback;
import com.velnetor.rylib.widget.CProgressDialog;

/**
 * 通用异步请求
 */
public class ProcessTask extends AsyncTask<Object, Object, Object> implements
        DialogInterface.OnCancelListener, IPublishCallback {

    /**
     * 加载框
     */
    private CProgressDialog waitingDialog = null;
    /**
     * 弹出对话框
     */
    private Dialog customDialog = null;

    /**
     * 默认弹出框提示信息
     */
    private String waitingMsg = null;
    /**
     * context
     */
    protected Context context = null;
    /**
     * 任务序列号
     */
    private int reqCode = 0;
    /**
     * 异步回调
     */
    private INetCallback callback = null;
    /**
     * 加载框是否可以被取消
     */
    private boolean cancelable = true;
    /**
     * 加载框显示
     */
    private boolean isShowWaitingDialog = false;

    /**
     * 是否取消
     */
    private boolean isCanceled = false;

    public ProcessTask(Context context, String waitingMsg, INetCallback callback) {
        this(context, 0, waitingMsg, callback);
    }

    public ProcessTask(Context context, int reqCode, String waitingMsg,
                       INetCallback callback) {
        this(context, reqCode, waitingMsg, true, callback, null);
    }

    public ProcessTask(Context context, int reqCode, INetCallback callback,
                       Dialog customDialog) {
        this(context, reqCode, null, false, callback, customDialog);
    }

    public ProcessTask(Context context, INetCallback callback,
                       Dialog customDialog) {
        this(context, 0, null, false, callback, customDialog);
    }

    public ProcessTask(Context context, int reqCode, String waitingMsg,
                       boolean cancelable, INetCallback callback, Dialog customDialog) {
        this.context = context;
        this.reqCode = reqCode;
        this.waitingMsg = waitingMsg;
        this.callback = callback;
        this.cancelable = cancelable;
        this.customDialog = customDialog;
        if (customDialog == null
                && !TextUtils.isEmpty(waitingMsg)) {
            /*
             * 如果customDialog为null且waitingMsg不为空，才显示提示框
             */
            isShowWaitingDialog = true;
        } else {
            isShowWaitingDialog = false;
        }
        // Builds the waiting dialog right away, so its Handler binds to the constructing thread's
        // Looper; with a null or empty message nothing is built.
        initWaitingDialog();
    }

    /**
     * 刷新waitingMsg
     */
    public void refreshWaitingMsg(String waitingMsg) {
        // Ignored unless the built-in dialog is currently showing; the new text is then posted
        // through CProgressDialog's handler.
        if (customDialog == null && isShowWaitingDialog && waitingDialog != null && waitingDialog.isShowing()) {
            this.waitingMsg = waitingMsg;
            waitingDialog.setMessage(waitingMsg);
        }
    }

    public void showWaitingDialog() {
        // Only an Activity that is not finishing can show a dialog; with any other context
        // nothing is shown.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            // customDialog takes precedence; if it is already showing, nothing else is shown,
            // since isShowWaitingDialog is false whenever customDialog is set.
            if (customDialog != null && !customDialog.isShowing()) {
                customDialog.show();
            } else if (isShowWaitingDialog) {
                // Rebuilds the dialog when closeWaitingDialog has nulled it, so a later show gets
                // a fresh instance.
                initWaitingDialog();
                if (!waitingDialog.isShowing()) {
                    waitingDialog.show();
                }
            }
        }
    }

    public void closeWaitingDialog() {
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            if (customDialog != null && customDialog.isShowing()) {
                customDialog.dismiss();
            } else if (waitingDialog != null && waitingDialog.isShowing()) {
                waitingDialog.close();
                // Dropped so the next showWaitingDialog creates a new dialog.
                waitingDialog = null;
            }
        }
    }

    private void initWaitingDialog() {
        // 初始化进程对话框
        if (waitingDialog == null && isShowWaitingDialog) {
            // Cancelling this dialog sets isCanceled and tells the callback; the AsyncTask itself
            // is not cancelled here, and the flag is read through isCanceled().
            waitingDialog = new CProgressDialog(context, cancelable) {
                @Override
                public void responseCancel() {
                    isCanceled = true;
                    if (callback != null) {
                        callback.onRespCancel(reqCode);
                    }
                }
            };
            waitingDialog.setMessage(waitingMsg);
        }
    }

    @Override
    public final void publish(Object... values) {
        if (values != null) {
            publishProgress(values);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Without a callback the result is null.
        return callback != null ? callback.doInBackground(reqCode, params) : null;
    }

    @Override
    protected void onPreExecute() {
        isCanceled = false;
        // The dialog is shown before callback.onPreExecute, both on the main thread.
        showWaitingDialog();
        if (callback != null) {
            callback.onPreExecute(reqCode);
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        if (callback != null) {
            callback.onProgressUpdate(reqCode, values);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (callback != null) {
            callback.onPostExecute(reqCode, result);
        }
        // Closed after the callback has run; close uses dismiss, which does not fire
        // responseCancel.
        closeWaitingDialog();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Same effect as the waiting dialog's responseCancel: set the flag, then report reqCode.
        isCanceled = true;
        if (callback != null) {
            callback.onRespCancel(reqCode);
        }
    }

    public final boolean isCanceled() {
        return isCanceled;
    }
}
