package com.lanrato.h5gamessdk.manager;

/**
 * Result of the login-view requests (login, register, account checks, SMS code).
 */
public interface SDKCallback {

    void onFinished(String result);

    /**
     * Carries no reason; CodeManager toasts the message before calling it.
     */
    void onFailure();
}
