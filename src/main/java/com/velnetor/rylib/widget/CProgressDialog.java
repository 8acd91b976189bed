/*
 * Wraps an indeterminate ProgressDialog and forwards its cancel event to the abstract
 * responseCancel. Title and message changes are stored in fields and applied through a Handler, so
 * they reach the dialog on the Handler's thread. close dismisses without a cancel event, while
 * cancel fires it.
 */
package com.velnetor.rylib.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

public abstract class CProgressDialog {

    // 弹出框
    private ProgressDialog dialog = null;
    private final int CHANGE_TITLE = 1;
    private final int CHANGE_MESSAGE = 2;
    private Context context = null;
    // 标题信息
    private String title = null;
    // 信息
    private String message = null;
    // 是否可取消
    private boolean cancelable = true;
    private Handler handler = null;

    public CProgressDialog(Context context) {
        // Chains to (context, null, "", true): the empty message is not applied, and the dialog is
        // cancelable.
        this(context, "");
    }

    public CProgressDialog(Context context, boolean cancelable) {
        this(context, "", null, cancelable);
    }

    public CProgressDialog(Context context, String msg) {
        this(context, null, msg);
    }

    public CProgressDialog(Context context, String title, String msg) {
        this(context, title, msg, true);
    }

    public CProgressDialog(Context context, String title, String msg, boolean cancelable) {
        this.context = context;
        this.title = title;
        this.message = msg;
        this.cancelable = cancelable;

        initDialog();
    }

    private void initDialog() {
        // The no-argument Handler binds to the constructing thread's Looper, which must exist.
        // Each message reads the fields when dispatched, so after setMessage("a") then
        // setMessage("b") both updates show "b".
        handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                    case CHANGE_TITLE:
                        // 修改标题
                        if (dialog != null) {
                            dialog.setTitle(title);
                        }
                        break;

                    case CHANGE_MESSAGE:
                        // 修改信息
                        if (dialog != null) {
                            dialog.setMessage(message);
                        }
                        break;

                    default:
                        break;
                }
            }
        };

        dialog = new ProgressDialog(context);

        // Empty or null text is left unset rather than applied as blank.
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }

        if (!TextUtils.isEmpty(message)) {
            dialog.setMessage(message);
        }

        dialog.setIndeterminate(true);
        dialog.setCancelable(this.cancelable);
        dialog.setCanceledOnTouchOutside(false);
        // A back press when cancelable, or cancel(), ends up in responseCancel; dismiss does not.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                responseCancel();
            }
        });

    }

    public abstract void responseCancel();

    public void setTitle(String title) {
        // Empty text is ignored, so these setters cannot clear the title or message.
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
            handler.sendEmptyMessage(CHANGE_TITLE);
        }
    }

    public void setMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            this.message = msg;
            handler.sendEmptyMessage(CHANGE_MESSAGE);
        }
    }

    public void setMessage(int msgID) {
        // Resolves the resource and reuses the String path, so an empty resource string is ignored
        // too.
        String msg = context.getResources().getString(msgID);
        setMessage(msg);
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        // False when the dialog is null or hidden.
        return dialog != null && dialog.isShowing() ? dialog.isShowing() : false;
    }

    public void close() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void cancel() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

}
