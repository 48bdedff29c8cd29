/*
 * Checks and requests the runtime permissions in PERMISSIONS (external storage write and read,
 * phone state) for the game activity. initPermissions reports the requested set to analytics and
 * the event bus, then asks the system for only the ones still missing. The grant results come back
 * to the activity's onRequestPermissionsResult with PERMISSION_REQUEST_CODE_INIT. When the user
 * must grant them by hand, showPermissionDialog sends them to the app's settings page, whose
 * return arrives with PERMISSION_REQUEST_CODE_SETTING. The singleton keeps the most recent
 * activity in a static field, which every check and request uses.
 */
package com.game.usdk.xutils.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.view.View;

import com.game.usdk.manager.DataReportManager;
import com.game.usdk.manager.EventManager;
import com.game.usdk.manager.EventManager.Event;
import com.game.usdk.model.TrackEventEnum;
import com.game.usdk.weidget.GameUSDKCommonDialog;
import com.game.usdk.xutils.tools.log.LoggerU;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 权限管理
 */
public class PermissionManager {
    public static final int PERMISSION_REQUEST_CODE_INIT_SPLASH = 8999;
    public static final int PERMISSION_REQUEST_CODE_INIT = 9000;
    public static final int PERMISSION_REQUEST_CODE_SETTING = 9100;

    private static final String TAG = "PermissionManager";
    /**
     * 所需的最大权限
     */
    public static String[] PERMISSIONS = {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE};
    private static PermissionManager instance;
    private static Activity activity;
    private GameUSDKCommonDialog normalDialog = null;
    private boolean isForceRequestPermissions = false;

    /**
     * Each call replaces the stored activity, so checks and requests made afterwards go to the
     * activity passed last.
     */
    public static PermissionManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new PermissionManager(activity);
        }

        PermissionManager.activity = activity;
        return instance;

    }

    private PermissionManager(Activity activity) {
        PermissionManager.activity = activity;
    }


    /**
     * 初始化权限
     */
    public boolean initPermissions() {

        reportRequestPermissionEvent(PERMISSIONS);
        EventManager.postEvent(Event.EVENT_POLYMERIZATION_PERMISSIONS, null);

        // True when a system request was started, false when every permission was already granted.
        return requestPermissions();
    }

    public boolean isForceRequestPermissions() {
        return isForceRequestPermissions;
    }

    public void setForceRequestPermissions(boolean forceRequestPermissions) {
        isForceRequestPermissions = forceRequestPermissions;
    }


    /**
     * 申请权限
     */
    public boolean requestPermissions() {
        boolean isNeedDialog = false;
        ArrayList<String> lackPermissions = new ArrayList<>();
        // Only missing permissions are requested; for example, with storage granted and phone
        // state denied, the request holds READ_PHONE_STATE alone.
        for (int i = 0; i < PERMISSIONS.length; i++) {
            if (lacksPermission(PERMISSIONS[i])) {
                lackPermissions.add(PERMISSIONS[i]);
            }
        }

        LoggerU.i("lackPermissions.size():" + lackPermissions.size());
        LoggerU.i("已经获取必要权限，直接上报权限结果事件，当前权限:" + lackPermissions.toString());

        if (lackPermissions.size() > 0) {
            isNeedDialog = true;
            requestRealPermissions(activity, lackPermissions.toArray(new String[lackPermissions.size()]), PERMISSION_REQUEST_CODE_INIT);
        }

        return isNeedDialog;
    }


    /**
     * 判断是否有所需的全部权限
     *
     * @param grantedResults
     * @return boolean
     */
    public boolean hasAllPermissionsGranted(int[] grantedResults) {
        boolean allPermissionOk = true;
        // Stops at the first DENIED (-1); for example [0, -1] gives false, and an empty array
        // gives true.
        for (int grantedresult : grantedResults) {
            if (grantedresult == PackageManager.PERMISSION_DENIED) {
                allPermissionOk = false;
                break;
            }
        }

        return allPermissionOk;
    }

    /**
     * 判断权限集合
     *
     * @param permissions 所需的权限
     * @return 是否全部缺失
     */
    public boolean lacksPermissions(String... permissions) {
        // Stays true only while every permission checked so far is missing, and once one is
        // granted it stays false. For example, (missing, granted) gives false, and no arguments
        // give true.
        boolean allLacking = true;
        for (String permission : permissions) {
            if (allLacking && lacksPermission(permission)) {
                allLacking = true;
            } else {
                allLacking = false;
            }
        }
        return allLacking;
    }

    /**
     * 判断是否缺少权限
     *
     * @param permission
     * @return
     */
    public boolean lacksPermission(String permission) {
        // Goes through the static activity, so getInstance must first have been called with a live
        // activity.
        return !selfPermissionGranted(activity, permission);
    }

    public boolean permissionsGrand(String... permissions) {
        // Same loop as lacksPermissions with the same result: true only when every given
        // permission is missing.
        boolean allLacking = true;
        for (String permission : permissions) {
            if (allLacking && lacksPermission(permission)) {
                allLacking = true;
            } else {
                allLacking = false;
            }
        }
        return allLacking;
    }


    /**
     * 获取应用对应权限
     *
     * @param permission
     * @return
     */
    public static boolean selfPermissionGranted(Context context, String permission) {
        // For Android < Android M, self permissions are always granted.
        boolean result = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                // targetSdkVersion >= Android M, we can
                // use Context#checkSelfPermission
                result = context.checkSelfPermission(permission)
                        == PackageManager.PERMISSION_GRANTED;
            } else {
                // targetSdkVersion < Android M, we have to use PermissionChecker
                result = PermissionChecker.checkSelfPermission(context, permission)
                        == PermissionChecker.PERMISSION_GRANTED;
            }
        }
        LoggerU.i("permission：" + permission + " granted: " + result);
        return result;
    }


    public void requestRealPermissions(Activity context, String[] permission, int requestCode) {
        // Returns at once; the outcome is delivered to the activity's onRequestPermissionsResult
        // with the given requestCode.
        ActivityCompat.requestPermissions(context, permission, requestCode);
    }

    /**
     * 弹出一个提示对话框
     *
     * @param context 上下文
     * @param message 信息
     */
    public void showPermissionDialog(final Context context, String message) {
        try {
            // A non-Activity context shows nothing.
            if (context instanceof Activity) {

                // One dialog is reused across calls from the same activity; another activity gets
                // a new one, since a dialog stays bound to the window it was created for.
                if (normalDialog == null || normalDialog.getOwnerActivity() != context) {
                    normalDialog = new GameUSDKCommonDialog(context);
                    normalDialog.setOwnerActivity((Activity) context);
                }

                normalDialog.show();
                normalDialog.setTitle("权限申请");
                normalDialog.setMessage(message + " 请放心，我们保证权限仅用于必要功能");
                normalDialog.setButton1(null, null);
                // The only button opens this app's system settings page; the activity sees the
                // return in onActivityResult with PERMISSION_REQUEST_CODE_SETTING.
                normalDialog.setButton2("好的", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) context).startActivityForResult(new Intent()
                                .setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .setData(Uri.parse("package:" + context.getPackageName())), PERMISSION_REQUEST_CODE_SETTING);
                        normalDialog.dismiss();
                    }
                });

                // Neither the back key nor a touch outside closes the dialog, so the settings
                // button is the way out.
                normalDialog.setCancelable(false);
                normalDialog.setCanceledOnTouchOutside(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 上报申请的权限
     *
     * @param permissions
     */
    public void reportRequestPermissionEvent(String[] permissions) {
        LoggerU.i("[Platform] => reportRequestPermissionEvent");

        try {
            // Sent as text such as "[android.permission.WRITE_EXTERNAL_STORAGE, ...]"; a reporting
            // failure is only printed and does not stop the permission request.
            DataReportManager.getInstance().reportEvent(TrackEventEnum.SDK_INVOKE_PERMISSION, Arrays.toString(permissions));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
