/*
 * Sends the phone number and picture code to the SMS-code endpoint and turns the JSON reply into a
 * toast plus one call on the caller's SDKCallback. The request Bundle is wrapped in
 * HttpRequestEntity, which adds the common device and channel parameters. DoRequestUtils hands the
 * reply to an anonymous DataCallback, which picks between onFinished and onFailure.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.network.DataCallback;
import com.gamesdk.baselibs.network.DoRequestUtils;
import com.gamesdk.baselibs.network.model.RequestModel;
import com.gamesdk.baselibs.utils.EncUtil;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

import org.json.JSONObject;

/**
 * Requests the SMS verification code for phone login.
 */
public class CodeManager {

    private static CodeManager instance;

    /**
     * Double-checked locking: the lock is taken only while instance is still null, so later calls
     * return the one shared object without synchronizing.
     */
    public static CodeManager getInstance() {
        if (instance == null) {
            synchronized (CodeManager.class) {
                if (instance == null) {
                    instance = new CodeManager();
                }
            }
        }
        return instance;
    }

    private CodeManager() {

    }

    /**
     * On success callback.onFinished gets the response's data object as text (the whole
     * response when it has none); it is called only on success, since it starts the resend
     * count-down. Otherwise the message is toasted and callback.onFailure is called.
     */
    public void getSMSCode(final Activity activity, String imgCode, String phone, final SDKCallback callback) {
        DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject paramObject) {
                try {
                    Logger.i("getSMSCode paramObject:" + paramObject.toString());
                    // optInt yields 0 when "code" is missing or not a number, so a reply without
                    // it takes the failure branch; only 1 counts as success.
                    int code = paramObject.optInt("code");
                    if (code == 1) {
                        SDKUtil.showToastById(activity,
                                ResourceMan.getStringId(activity, "sq_h5_sdk_get_verify_code_success"));
                        JSONObject data = paramObject.optJSONObject("data");
                        callback.onFinished(data != null ? data.toString() : paramObject.toString());
                    } else {
                        String msg = paramObject.optString("msg");
                        // A server message is shown as it is; an empty or missing one falls back
                        // to the packaged fail string.
                        if (StringVerifyUtil.isNotEmpty(msg)) {
                            SDKUtil.showToastByData(activity, msg);
                        } else {
                            SDKUtil.showToastById(activity,
                                    ResourceMan.getStringId(activity, "sq_h5_sdk_get_verify_code_fail"));
                        }
                        callback.onFailure();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure();
                }
            }

            @Override
            public void callbackError(String error) {
                Logger.e("getSMSCode error: " + error);
                SDKUtil.showToastByData(activity, error);
                callback.onFailure();
            }
        };

        Bundle paramsBundle = new Bundle();
        // The phone number goes through EncUtil.enc before it is sent, while the picture code is
        // sent as typed.
        paramsBundle.putString("phone_account", EncUtil.enc(phone));
        paramsBundle.putString("img_code", imgCode);
        paramsBundle.putString("appid", UserInformation.getInstance().getAppid());
        paramsBundle.putString("referer", UserInformation.getInstance().getData_publish_platform());
        paramsBundle.putString("ajax", "1");
        paramsBundle.putString("tj_from", LoginManager.CODE_TJ_FROM_ANDROID_SDK);

        // Bundle values are copied as Strings over the common parameters, so a key set here wins
        // over a common one of the same name.
        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(paramsBundle);
        DoRequestUtils.doRequest(activity, dataCallback, new RequestModel(
                UrlManager.getInstance().getUrlByName("SMS_CODE_URL"), activity, httpRequestEntity));
    }
}
