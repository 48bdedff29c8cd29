package com.lanrato.h5gamessdk.view;

import android.app.Dialog;
import android.content.Context;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.ResourceMan;

/**
 * Base of the SDK dialogs. It only passes the theme through; the one-argument constructor uses
 * the SDK dialog style.
 */
public class BaseDialog extends Dialog
{

    public BaseDialog(Context context) {
        // The theme is resolved by name at run time. The style named by SDKAppManager must exist
        // among the app's resources.
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
