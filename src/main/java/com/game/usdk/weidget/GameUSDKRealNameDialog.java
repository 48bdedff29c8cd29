/*
 * Shows a real-name dialog that collects a name and ID number, checks their lengths locally and
 * submits them through AntiAddictionManager. Close, submit, success and failure each post their
 * own EventManager event. Success dismisses and reports CODE_REALNAME_SUCCESS to the dismiss
 * callback, and close reports CODE_REALNAME_CANCEL. A failed request keeps the dialog open with a
 * toast. setForce and setContent take effect only after onCreate has built the views.
 */
package com.game.usdk.weidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.game.usdk.GameUSDK;
import com.game.usdk.manager.AntiAddictionManager;
import com.game.usdk.manager.EventManager;
import com.game.usdk.manager.EventManager.Event;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.game.usdk.xutils.tools.utils.ResUtil;

import java.util.HashMap;

/**
 * 实名认证窗口
 */
public class GameUSDKRealNameDialog extends Dialog implements View.OnClickListener {
    private View rootView;
    private View closeBtn;
    private TextView msgView;
    private TextView title;
    private View okView;
    private EditText realNameEdit;
    private EditText idCardEdit;

    /**
     * Passed to DialogDismissCallback.onDismiss so the caller can tell a verified close from a
     * cancel.
     */
    public static final int CODE_REALNAME_CANCEL = 0; // 取消
    public static final int CODE_REALNAME_SUCCESS = 1; // 成功

    private DialogDismissCallback dismissListn;

    public View getRootView() {
        return rootView;
    }

    public GameUSDKRealNameDialog(Context context) {
        super(context, ResUtil.style(context, "GameSDKNoTransparentDialog"));
        this.context = context;
    }

    /**
     * The theme argument is ignored; both constructors use the same style.
     */
    public GameUSDKRealNameDialog(Context context, int theme) {
        super(context, ResUtil.style(context, "GameSDKNoTransparentDialog"));
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setContent(String content) {
        if (msgView != null) {
            msgView.setText(content);
        }
    }

    /**
     * 设置是否强制关闭界面
     */
    public void setForce(boolean isForce) {
        // closeBtn is null before onCreate, so an earlier call does nothing. onCreate itself sets
        // cancelable to false, so only a later setForce(false) makes back-press cancel possible.
        if (closeBtn != null) {
            closeBtn.setVisibility(isForce ? View.GONE : View.VISIBLE);
            this.setCancelable(!isForce);
        }
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.layout(getContext(), "gus_view_dialog_realname"), null, false);
        closeBtn = findView("img_dialog_close");
        msgView = (TextView) findView("text_dialog_msg");
        okView = findView("btn_realname");
        realNameEdit = ((EditText) findView("et_realname_name"));
        idCardEdit = (EditText) findView("et_realname_idcard");
        okView.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    private Context context;

    private View findView(String res) {
        // Resource ids are resolved with the GameUSDK singleton's context, not the dialog's stored
        // context.
        return rootView.findViewById(ResUtil.view(GameUSDK.getInstance().getContext(), res));
    }

    @Override
    public void onClick(View v) {
        if (v == closeBtn) {
            EventManager.postEvent(Event.EVENT_POLYMERIZATION_REALNAME_CLOSE, null);
            pop();
        } else if (v == okView && realNameEdit != null && idCardEdit != null) {
            String realname = realNameEdit.getText().toString();
            String idNumber = idCardEdit.getText().toString();
            if (checkParams(realname, idNumber) && context != null) {
                EventManager.postEvent(Event.EVENT_POLYMERIZATION_REALNAME_VERIFY, null);
                // The request itself uses the GameUSDK context, while the toasts in the callbacks
                // use the dialog's context.
                AntiAddictionManager.getInstance().fxRealNameAuthRequest(GameUSDK.getInstance().getContext(), realname, idNumber, new RealNameAuthCallBack() {
                    @Override
                    public void authSuccess(String result) {
                        HashMap<String, String> extra = new HashMap<>();
                        extra.put("msg", result);
                        EventManager.postEvent(Event.EVENT_POLYMERIZATION_REALNAME_SUCCESS, extra);
                        // Dismisses before telling the callback CODE_REALNAME_SUCCESS. The fail
                        // path leaves the dialog open for another attempt.
                        dismiss();
                        if (dismissListn != null) {
                            dismissListn.onDismiss(CODE_REALNAME_SUCCESS);
                        }
                        CommonUtils.showToast(context, result);
                    }

                    @Override
                    public void authFail(String result) {
                        CommonUtils.showToast(context, result);
                        HashMap<String, String> extra = new HashMap<>();
                        extra.put("msg", result);
                        EventManager.postEvent(Event.EVENT_POLYMERIZATION_REALNAME_FAILED, extra);
                    }

                });
            }
        }
    }

    /**
     * Checks run in order and toast only the first problem: empty name, name over 8 chars, empty
     * ID, ID length outside 15 to 18. A 16-char ID passes, while a 14- or 19-char one gets the
     * length toast. Only lengths are checked, not the characters.
     */
    private boolean checkParams(String name, String idNumber) {
        boolean isSuccess = false;
        if (TextUtils.isEmpty(name)) {
            CommonUtils.showToast(context, "请填写您的姓名");
        } else if (name.length() > 8) {
            CommonUtils.showToast(context, "请填写您正确的姓名");
        } else if (TextUtils.isEmpty(idNumber)) {
            CommonUtils.showToast(context, "请填写您的身份证号码");
        } else if (idNumber.length() > 18 || idNumber.length() < 15) {
            CommonUtils.showToast(context, "请检查身份证号码长度");
        } else {
            isSuccess = true;
        }
        return isSuccess;
    }

    private void pop() {
        if (dismissListn != null) {
            // Cancel notifies before dismissing, the reverse of the success path.
            dismissListn.onDismiss(CODE_REALNAME_CANCEL);
        }
        dismiss();
    }

    public void setDismissListn(DialogDismissCallback dismissListn) {
        this.dismissListn = dismissListn;
    }

    public interface DialogDismissCallback {
        /**
         * Dialog kill
         *
         * @param code 区分是实名认证还是取消
         */
        void onDismiss(int code);
    }

    public interface RealNameAuthCallBack {
        void authSuccess(String result);

        void authFail(String result);
    }
}
