/*
 * Shows a system AlertDialog that asks whether to quit and reports the choice to a Callback. Each
 * way of closing it leads to one callback call: the quit button to onConfirm, the cancel button or
 * a cancel without a button to onCancel.
 */
package com.lanrato.h5gamessdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

//退出游戏确认框
public class ExitDialog
{

    private final Activity activity;
    private final Callback callback;

    public ExitDialog(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * "退出" closes the dialog, then confirms. "取消" or the back key cancel.
     */
    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // dismiss does not fire the cancel listener, so 退出 leads only to onConfirm
                        // and never also to onCancel.
                        dialog.dismiss();
                        callback.onConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Covers a close with no button press, such as the back key.
                        callback.onCancel();
                    }
                })
                .show();
    }

    public interface Callback {
        void onConfirm();

        void onCancel();
    }
}
