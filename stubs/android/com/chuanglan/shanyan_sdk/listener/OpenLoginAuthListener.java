/*
 * Stand-in for the carrier one-key sign-in SDK (package com.chuanglan.shanyan_sdk): no carrier is
 * asked and no auth page is drawn. Init and number pre-fetch answer 1022 (success); opening the
 * auth page answers 1000 (shown) and then sign-in 1000 with {"token":"<fresh random token>"}.
 * Callbacks arrive on the main looper, as from the real SDK.
 * This file: listener.OpenLoginAuthListener.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
