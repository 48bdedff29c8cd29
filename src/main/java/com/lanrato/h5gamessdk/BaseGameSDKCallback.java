package com.lanrato.h5gamessdk;

import android.os.Bundle;

/**
 * Result callback of the platform SDK calls (init, login, logout, pay, exit, bind phone, ...).
 */
public interface BaseGameSDKCallback {

    void onSuccess(int code, Bundle data);

    void onFailure(int code, String msg);
}
