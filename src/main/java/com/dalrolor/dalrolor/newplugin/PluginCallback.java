package com.dalrolor.dalrolor.newplugin;

import com.unity3d.player.UnityPlayer;

/**
 * Sends results to Unity. Each message goes to GAME_OBJECT, to the Unity method named like the
 * Java method; a null argument is sent as "".
 */
public final class PluginCallback {

    /**
     * Name of the GameObject in the Unity scene that receives the callbacks.
     */
    private static final String GAME_OBJECT = "GameSDKCallback";

    private PluginCallback() {
    }

    /**
     * Delivery is by GameObject name: if the scene object is renamed and GAME_OBJECT is not, no
     * Unity method receives these messages.
     */
    private static void send(String method, String message) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, message == null ? "" : message);
    }

    /**
     * Each literal must equal the receiving Unity method name exactly, including case.
     */
    public static void Sendunity3dSdkInitStatus(String status) {
        send("Sendunity3dSdkInitStatus", status);
    }

    public static void Sendunity3dLoginData(String loginKey) {
        send("Sendunity3dLoginData", loginKey);
    }

    public static void Sendunity3dChangeAccount(String loginKey) {
        send("Sendunity3dChangeAccount", loginKey);
    }

    /**
     * The receiving Unity method takes one string, so the cancel sends an empty one.
     */
    public static void Sendunity3dCancelLogin() {
        send("Sendunity3dCancelLogin", "");
    }

    public static void Sendunity3dPayResult(String result) {
        send("Sendunity3dPayResult", result);
    }

    public static void GetCameraPermissionResult(String result) {
        send("GetCameraPermissionResult", result);
    }

    public static void GetAudioPermissionResult(String result) {
        send("GetAudioPermissionResult", result);
    }

    public static void Sendunity3dCid(String cid) {
        send("Sendunity3dCid", cid);
    }
}
