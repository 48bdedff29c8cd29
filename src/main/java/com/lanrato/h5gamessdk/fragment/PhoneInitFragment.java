package com.lanrato.h5gamessdk.fragment;

/**
 * Phone login entry. Not opened by SDKFragmentManager; the register form leaves the typed phone
 * number here.
 */
public class PhoneInitFragment extends BaseUserFragment {

    /**
     * Static, so the number outlives the register form.
     */
    public static String show_phone;
}
