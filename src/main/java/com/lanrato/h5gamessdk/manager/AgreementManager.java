/*
 * Keeps one shared agreement dialog and the consent state for the SDK. showAgreementView stores
 * the caller's dismiss callback and shows the dialog with a url, falling back to the
 * privacy-policy url. It also records in preferences that the dialog has appeared, which isFirst
 * reads. setAgreementChecked keeps the consent flag in memory and writes it to preferences, while
 * isAgreementChecked returns only the in-memory value. destroyDialog dismisses and drops the
 * dialog, so the next show builds a new one.
 */
package com.lanrato.h5gamessdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.SQAgreementDialog;
import com.gamesdk.baselibs.utils.DBUtil;

/**
 * 用户协议的管理器
 */

public class AgreementManager {
    public static final String TAG = "AgreementManager";

    /**
     * These flags are sent as the from_sdk value by getUserAgreementUrl.
     */
    public static final int AGREEMENT_URL_FLAG_YSZC = 1; //隐私政策
    public static final int AGREEMENT_URL_FLAG_ZCXY = 2; //注册协议
    /** 默认 */
    public static final int AGREEMENT_URL_FLAG_DEFAULT = 0;

    public static final String SP_FILE_AGREEMENT = "SP_FILE_AGREEMENT";
    public static final String KEY_AGREEMENT_CHECKED = "KEY_AGREEMENT_CHECKED";
    public static final String KEY_AGREEMENT_FIRST_FLAG = "KEY_AGREEMENT_FIRST_FLAG";

    private static AgreementManager instance;

    /**
     * Replaced on every showAgreementView call, but attached to the dialog only when the dialog is
     * newly shown.
     */
    private SQAgreementDialog.DialogDismissCallback callback;
    private SQAgreementDialog sqAgreementDialog;

    /**
     * Starts false in each process; no code here reads the stored preference back into it.
     */
    private boolean isAgreementChecked = false;

    private AgreementManager(){
    }

    /**
     * Creates the single instance lazily, checking again inside the lock so that concurrent first
     * calls create only one.
     */
    public static AgreementManager getInstance() {
        if (instance == null) {
            synchronized (AgreementManager.class) {
                if (instance == null) {
                    instance = new AgreementManager();
                }
            }
        }
        return instance;
    }

    /**
     * Shows the agreement dialog with the url (the privacy policy when it is empty), keeps the
     * callback for the dialog listener, and posts two events.
     */
    public void showAgreementView(Context context, SQAgreementDialog.DialogDismissCallback callback, String url) {
        this.callback = callback;
        showAgreementDialog(context, url);
        // Both events are posted even when the dialog was already showing and nothing new was
        // loaded.
        SQEventManager.postEvent(1007);
        SQEventManager.postEvent(1008);
    }

    public void showAgreementView(Context context, SQAgreementDialog.DialogDismissCallback callback){
        showAgreementView(context, callback, getUserAgreementUrl(AGREEMENT_URL_FLAG_YSZC));
    }

    /** 获取用户协议的地址，可根据id值，获取到具体哪个协议 */
    public String getUserAgreementUrl(int idFlag) {
        String sdkFlagStr = "";
        // Flag 0 adds no from_sdk part, and flag 2 appends &from_sdk=2. tpltype is 1 when
        // isShowLogo() is true and 3 otherwise. Every part starts with &, so the USER_AGREEMENT
        // base url is expected to already carry a query string.
        if(idFlag != AGREEMENT_URL_FLAG_DEFAULT) {
            sdkFlagStr = "&from_sdk=" + idFlag;
        }
        return UrlManager.getInstance().getUrlByName("USER_AGREEMENT") +
                "&tpltype=" + (AccountManager.getInstance().isShowLogo() ? 1 : 3) +
                "&game_id=" + UserInformation.getInstance().getAppid() +
                "&c_game_id=" + UserInformation.getInstance().getData_c_game_id() +
                sdkFlagStr;
    }

    private void showAgreementDialog(Context context, String url) {
        // A reused dialog keeps the context it was first created with, whatever context later
        // callers pass.
        if (sqAgreementDialog == null) {
            sqAgreementDialog = new SQAgreementDialog(context);
        }

        // If the dialog is already showing, no url is loaded, the new callback is not attached and
        // the shown flag is not written.
        if (!sqAgreementDialog.isShowing()) {
            sqAgreementDialog.show();
            String dialogUrl = url;
            if(TextUtils.isEmpty(url)) {
                dialogUrl = getUserAgreementUrl(AGREEMENT_URL_FLAG_YSZC);
            }
            sqAgreementDialog.loadUrl(dialogUrl);
            sqAgreementDialog.setDismissListn(callback);
            // 弹出一次后，就要设置标志位，让提示内容只出现一次。
            DBUtil.setInteger(SDKAppManager.getInstance().getContext(), SP_FILE_AGREEMENT, KEY_AGREEMENT_FIRST_FLAG, 1);
        }
    }

    public void setAgreementChecked(boolean state) {
        isAgreementChecked = state;
        DBUtil.setBoolean(SDKAppManager.getInstance().getContext(), SP_FILE_AGREEMENT, KEY_AGREEMENT_CHECKED, state);
    }

    public boolean isAgreementChecked() {
        return isAgreementChecked;
    }

    public boolean isFirst() {
        // Returns true until the dialog has been shown once; any stored value other than 1 counts
        // as first.
        return DBUtil.getInteger(SDKAppManager.getInstance().getContext(), SP_FILE_AGREEMENT, KEY_AGREEMENT_FIRST_FLAG) != 1;
    }

    public void destroyDialog() {
        if(sqAgreementDialog != null) {
            sqAgreementDialog.dismiss();
        }
        // Cleared even when no dialog existed, so the next showAgreementDialog creates a new one
        // with the caller's context.
        sqAgreementDialog = null;
    }

    public boolean isShowAgreementDialog() {
        if(sqAgreementDialog != null && sqAgreementDialog.isShowing()) {
            return true;
        }
        return false;
    }
}
