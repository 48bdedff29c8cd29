package com.lanrato.h5gamessdk.fragment;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.gamesdk.baselibs.utils.Logger;
import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;

/**
 * Actions of the login screens that lead away from the current form.
 */
public class LoginPresenter {

    private static final String TAG = "LoginPresenter";

    /**
     * Back to the login screen (fragment 4), in the mode last chosen.
     */
    public void toMainView(Activity activity) {
        // The activity must be a FragmentActivity, or this cast throws.
        SDKFragmentManager.getInstance().goFragmentView((FragmentActivity) activity, 4);
    }

    /**
     * Guest login. LoginManager reports a success itself through the login callback (slot 2),
     * the same object the screens pass as cb, and finishes the activity; a failure is shown as a
     * toast there and the screen stays open, as for the other login forms. So the result is only
     * logged here and cb is not called again.
     */
    public void guestLogin(Activity activity, Object extra, BaseGameSDKCallback cb) {
        LoginManager.getInstance().guestLogin(activity, new SDKCallback() {
            @Override
            public void onFinished(String result) {
                Logger.i(TAG, "guestLogin onFinished, result:" + result);
            }

            @Override
            public void onFailure() {
                Logger.i(TAG, "guestLogin onFailure");
            }
        });
    }
}
