/*
 * Wraps a single AlertDialog.Builder tied to one Context and shows a titled dialog with one
 * confirm button.
 */
package com.velnetor.rylib.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 弹出对话框样式
 */

public class DialogDiaplayManager {
    /**
     * This builder is reused by every showDialog call, so each call overwrites the message,
     * button, title and cancelable setting on the same builder.
     */
    private AlertDialog.Builder alertDialogBuilder;

    public DialogDiaplayManager(Context context) {
        alertDialogBuilder = new AlertDialog.Builder(context);
    }

    /**
     * 只有确定的对话内容
     *
     * @param title       标题
     * @param msg         内容
     * @param btnConfirm  确定内容
     * @param onclickLis  确定的回调事件
     */
    public void showDialog(String title, String msg, String btnConfirm, DialogInterface.OnClickListener onclickLis) {
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setPositiveButton(btnConfirm, onclickLis);
        alertDialogBuilder.setTitle(title);
        // The back key and outside taps cannot dismiss the dialog, so it closes through its
        // button.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.create().show();
    }
}
