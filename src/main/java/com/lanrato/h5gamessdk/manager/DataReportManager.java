/*
 * Builds report parameters and posts them to URLs looked up by name in UrlManager. Every report
 * starts from userParams, which holds app, channel, user, guid and a timestamp in seconds; role
 * reports and click events add the cached server and role fields from roleParams. reportRoleData
 * first merges the caller's Bundle into that cache, so later custom events and clicks carry the
 * last role seen. Each public method wraps its work in try/catch, and post's callback only logs
 * the reply, so callers never see a result.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.model.DeviceInfo;
import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.lanrato.h5gamessdk.model.MonitorItem;
import com.lanrato.h5gamessdk.model.SQUserInfo;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.network.DataCallback;
import com.gamesdk.baselibs.network.DoRequestUtils;
import com.gamesdk.baselibs.network.model.RequestModel;
import com.gamesdk.baselibs.utils.Logger;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Platform SDK reports: role data, custom events, one-key login telemetry, float menu clicks
 * and the Tuia conversion. All are fire-and-forget: failures are logged and never thrown.
 * Keeps the last reported role data for the web pages and the anti-addiction poll.
 */
public class DataReportManager {

    private static final String TAG = "DataReportManager";

    private static DataReportManager instance;

    // created on first read; cleared on logout
    public String GUID = "";

    /**
     * Role cache shared by updateRoleData and roleParams; both lock this object, so a report never
     * reads a half-merged update. Every field starts as "" and stays so until a Bundle with that
     * key arrives.
     */
    private String serverId = "";
    private String serverName = "";
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private String vipLevel = "";
    private String balance = "";

    public static DataReportManager getInstance() {
        if (instance == null) {
            synchronized (DataReportManager.class) {
                if (instance == null) {
                    instance = new DataReportManager();
                }
            }
        }
        return instance;
    }

    private DataReportManager() {

    }

    /**
     * Makes a random UUID the first time GUID is empty and keeps it, so every report carries the
     * same value until GUID is set back to "".
     */
    public String getGUID() {
        if (TextUtils.isEmpty(GUID)) {
            GUID = UUID.randomUUID().toString();
        }
        return GUID;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    /**
     * 1000 (login / before entering) and 1003 (enter game).
     */
    public void reportEnterGameData(Activity activity, Bundle data, int dataType) {
        // Same path as reportEnterGameServerData; only the dataType passed in tells the server
        // which step this is.
        reportRoleData(activity, data, dataType);
    }

    /**
     * 1001 (server chosen) and 1002 (role created).
     */
    public void reportEnterGameServerData(Activity activity, Bundle data, int dataType) {
        reportRoleData(activity, data, dataType);
    }

    private void reportRoleData(Activity activity, Bundle data, int dataType) {
        // updateRoleData runs before roleParams so the posted fields already hold this Bundle's
        // values; e.g. {roleLevel: 35} with dataType 1003 sends role_level "35" and data_type
        // "1003", with the other role fields unchanged from earlier reports.
        try {
            updateRoleData(data);
            Bundle params = roleParams();
            params.putString("data_type", String.valueOf(dataType));
            // extData may hold any Bundle value; bundleString turns it into text, or "" when it is
            // absent.
            params.putString("ext_data", bundleString(data, "extData"));
            params.putString("tj_way", LoginManager.getInstance().getUserActionTjWay());
            params.putString("startup_time", String.valueOf(UserInformation.getInstance().getTcSatrtupTime()));
            params.putString("login_time", String.valueOf(UserInformation.getInstance().getTcLoginTime()));
            params.putString("guid_online", UserInformation.getInstance().getguidForOnline());
            params.putString("device_info", new DeviceInfo().getDeviceInfo());
            post(activity, "URL_REPORT_ROLE", params, "reportRoleData " + dataType);
        } catch (Exception e) {
            Logger.printErrorLog(TAG, "reportRoleData " + dataType + " failed: " + e);
        }
        // A separate try, so a failed platform report (e.g. a null Bundle failing in
        // updateRoleData) does not stop the third-party report, which gets the raw Bundle and the
        // same dataType.
        try {
            // the ad reporters take role create (1002) and upgrade (1004)
            ThirdDataReportManager.getInstance(activity).reportGameData(dataType, data);
        } catch (Exception e) {
            Logger.printErrorLog(TAG, "third reportGameData failed: " + e);
        }
    }

    /**
     * Custom game event (dataType 3000); the payload is the Bundle's extData.
     */
    public void reportCustomEvent(Activity activity, Bundle data) {
        // Does not touch the role cache, so the event carries whatever role data the last role
        // report left.
        try {
            Bundle params = roleParams();
            params.putString("data_type", "3000");
            params.putString("ext_data", bundleString(data, "extData"));
            post(activity, "URL_REPORT_EVENT", params, "reportCustomEvent");
        } catch (Exception e) {
            Logger.printErrorLog(TAG, "reportCustomEvent failed: " + e);
        }
    }

    /**
     * Tuia ad conversion; type "3" is a new registration.
     */
    public void reportTuiaInfo(Activity activity, String type) {
        try {
            // Only user-level fields plus the attribution values; no role data is sent with a
            // conversion.
            Bundle params = userParams();
            params.putString("type", type);
            params.putString("referer_param", UserInformation.getInstance().getData_referer_param());
            params.putString("ad_param", UserInformation.getInstance().getData_adparam());
            post(activity, "URL_REPORT_TUIA", params, "reportTuiaInfo " + type);
        } catch (Exception e) {
            Logger.printErrorLog(TAG, "reportTuiaInfo failed: " + e);
        }
    }

    /**
     * Telemetry of one step (e.g. one-key login init, pre-login, login).
     */
    public void monitorDataReport(Context context, MonitorItem item) {
        try {
            // Times and cost go out as decimal strings of milliseconds; cost is 0 unless the item
            // was both started and ended.
            Bundle params = userParams();
            params.putString("biz_id", item.getBizId());
            params.putString("step", item.getStep());
            params.putString("result", item.getResult());
            params.putString("log_info", item.getLogInfo());
            params.putString("start_time", String.valueOf(item.getStartTime()));
            params.putString("end_time", String.valueOf(item.getEndTime()));
            params.putString("cost", String.valueOf(item.getCost()));
            post(context, "URL_REPORT_MONITOR", params, "monitorDataReport " + item.getStep());
        } catch (Exception e) {
            Logger.printErrorLog(TAG, "monitorDataReport failed: " + e);
        }
    }

    /**
     * Click tracking of the float menu and the real-name gift dialog.
     */
    public void reportFloatClickEvent(Activity activity, String eventName) {
        try {
            // Carries the cached role fields, so clicks made before any role report send them as
            // empty strings.
            Bundle params = roleParams();
            params.putString("event", eventName);
            post(activity, "URL_REPORT_FLOAT_CLICK", params, "reportFloatClickEvent " + eventName);
        } catch (Exception e) {
            Logger.printErrorLog(TAG, "reportFloatClickEvent failed: " + e);
        }
    }

    // only the keys present change, so an empty Bundle keeps the last role data
    private synchronized void updateRoleData(Bundle data) {
        // containsKey rather than a null check: a key present with a null value clears the field
        // to "", while an absent key leaves it as it was.
        if (data.containsKey("serverId")) {
            serverId = bundleString(data, "serverId");
        }
        if (data.containsKey("serverName")) {
            serverName = bundleString(data, "serverName");
        }
        if (data.containsKey("roleId")) {
            roleId = bundleString(data, "roleId");
        }
        if (data.containsKey("roleName")) {
            roleName = bundleString(data, "roleName");
        }
        if (data.containsKey("roleLevel")) {
            roleLevel = bundleString(data, "roleLevel");
        }
        if (data.containsKey("vipLevel")) {
            vipLevel = bundleString(data, "vipLevel");
        }
        if (data.containsKey("balance")) {
            balance = bundleString(data, "balance");
        }
    }

    private Bundle userParams() {
        UserInformation info = UserInformation.getInstance();
        // An exception while reading the user here is caught by the calling report method and
        // logged, so that report is dropped.
        SQUserInfo user = info.getmUser();
        Bundle params = new Bundle();
        params.putString("appid", info.getAppid());
        params.putString("game_id", info.getData_game_id());
        params.putString("referer", info.getData_publish_platform());
        params.putString("uid", user.getUid());
        params.putString("login_account", user.getLogin_account());
        params.putString("guid", getGUID());
        // Unix time in whole seconds: e.g. 1234567 ms divided by 1000 gives "1234".
        params.putString("time", String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }

    /**
     * Starts from userParams and adds the seven cached role fields under snake_case keys.
     */
    private synchronized Bundle roleParams() {
        Bundle params = userParams();
        params.putString("server_id", serverId);
        params.putString("server_name", serverName);
        params.putString("role_id", roleId);
        params.putString("role_name", roleName);
        params.putString("role_level", roleLevel);
        params.putString("vip_level", vipLevel);
        params.putString("balance", balance);
        return params;
    }

    /**
     * Bundle.get accepts any stored type, so ints or longs become their decimal text and a missing
     * or null key becomes "".
     */
    private static String bundleString(Bundle data, String key) {
        Object value = data.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * `what` only labels the log lines; the reply body is logged, never parsed or returned.
     */
    private void post(Context context, String urlName, Bundle params, final String what) {
        String url = UrlManager.getInstance().getUrlByName(urlName);
        DataCallback<JSONObject> callback = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                Logger.printLog(TAG, what + " result:" + paramObject);
            }

            @Override
            public void callbackError(String error) {
                Logger.printErrorLog(TAG, what + " error:" + error);
            }
        };
        // The Bundle is copied into HttpRequestEntity here, so the common device and channel
        // parameters are added to every report.
        DoRequestUtils.doRequest(context, callback, new RequestModel(url, context, new HttpRequestEntity(params), false));
    }
}
