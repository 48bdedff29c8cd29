package com.lanrato.h5gamessdk.fragment;

/**
 * The login-type chooser. No index of SDKFragmentManager opens it at present; the activity only
 * sets whether its back arrow may show.
 */
public class MainFragment extends BaseUserFragment {

    /**
     * Static, so the setting holds for every instance in the process.
     */
    private static boolean canBack = true;

    public static void setCanBack(boolean back) {
        canBack = back;
    }
}
