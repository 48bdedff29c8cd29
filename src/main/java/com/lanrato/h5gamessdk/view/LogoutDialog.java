/*
 * Shows a system AlertDialog that asks whether to log out and reports the choice to a Callback.
 * The confirm button calls onConfirm; the cancel button, the back key or a touch outside calls
 * onCancel, each close once.
 */
package com.lanrato.h5gamessdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

//注销帐号确认框
public class LogoutDialog
{

    private final Activity activity;
    private final Callback callback;

    public LogoutDialog(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * "确定" confirms the logout. "取消", the back key or a touch outside cancel it.
     */
    public void show() {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage("确定要注销当前帐号吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // dismiss does not fire the cancel listener, so this button causes a
                        // single onCancel.
                        dialog.dismiss();
                        callback.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Reached by the back key and by a touch outside, since both cancel the
                        // dialog.
                        callback.onCancel();
                    }
                })
                .create();
        // create rather than show on the builder gives the dialog back, so touch-outside can be
        // set before it appears.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public interface Callback {
        void onConfirm();

        void onCancel();
    }
}
