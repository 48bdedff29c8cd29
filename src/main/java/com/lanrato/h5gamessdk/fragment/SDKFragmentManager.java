/*
 * Swaps the fragment shown in the login activity's content frame, picking the screen class, its
 * layout name and whether the back arrow shows from a screen index. Calls from any thread are
 * reposted to the main looper before the transaction runs, and a null or finishing activity is
 * ignored. The layout name and back flag travel as fragment arguments, which BaseFragment and
 * BaseUserFragment read when the view is built.
 */
package com.lanrato.h5gamessdk.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;

/**
 * Swaps the screens of the login activity: 4 = login (account / phone), 5 = register.
 * A new fragment is made on every call, because the login screen reads its mode when it is built.
 */
public class SDKFragmentManager {

    private static final String TAG = "SDKFragmentManager";
    private static SDKFragmentManager instance;

    public static synchronized SDKFragmentManager getInstance() {
        if (instance == null) {
            instance = new SDKFragmentManager();
        }
        return instance;
    }

    private SDKFragmentManager() {
    }

    public void goFragmentView(Fragment fragment, int index) {
        goFragmentView(fragment.getActivity(), index);
    }

    public void goFragmentView(final FragmentActivity activity, final int index) {
        // goFragmentView(Fragment) passes getActivity(), which is null once the fragment is
        // detached, so this guard covers that case too.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Fragment transactions must run on the main thread. The repost re-enters this method, so
        // the null and finishing checks run again when it executes.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    goFragmentView(activity, index);
                }
            });
            return;
        }
        BaseFragment fragment;
        String layoutName;
        boolean showBack;
        switch (index) {
            case 4:
                fragment = new NormalLoginFragment();
                layoutName = "sq_h5_sdk_normal_fragment_layout";
                showBack = false;
                break;
            case 5:
                fragment = new NormalRegFragment();
                layoutName = "sq_h5_sdk_normal_reg_fragment_layout";
                showBack = true;
                break;
            // Any other index is logged and nothing is replaced, so the current screen stays.
            default:
                Logger.e(TAG, "goFragmentView: no fragment for index " + index);
                return;
        }
        Logger.i(TAG, "goFragmentView index:" + index);
        Bundle args = new Bundle();
        args.putString(BaseFragment.KEY_LAYOUT_NAME, layoutName);
        args.putBoolean(BaseFragment.KEY_SHOW_BACK, showBack);
        fragment.setArguments(args);
        // commitAllowingStateLoss lets the swap go through even after the activity has saved its
        // state, where commit would throw. The change may then be lost if the activity is
        // restored.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(ResourceMan.getResourceId(activity, "fl_activity_content"), fragment)
                .commitAllowingStateLoss();
    }
}
