/*
 * Collects a real name and ID number and submits them for real-name verification through
 * AntiAddictionManager. A state code picks the message and whether the dialog can be closed; the
 * state may be set before show, since onCreate inflates the views and then applies it. The OK
 * button checks the input locally, posts events through SQEventManager and sends the request with
 * a callback that closes the dialog on success, keeps it open with a toast on failure and forwards
 * coupon delivery. Results reach the caller only through DialogDismissCallback, as a type code and
 * a text.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.AntiAddictionManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SQEventManager;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.ResourceMan;

import java.util.HashMap;

//实名认证界面
public class SQRealNameDialog extends BaseDialog implements View.OnClickListener
{


    /**
     * Message texts for msgView; updateState picks one per state, and some states share the same
     * text.
     */
    private static final String TEXT_REALNAME_LABEL_PREPARE = "您的游戏体验时间即将用完，届时将无法正常游戏，请您尽快完成实名认证！";
    private static final String TEXT_REALNAME_LABEL_ZX = "实名认证失败，请填写真实实名信息";
    private static final String TEXT_REALNAME_LABEL_FORCE = "根据国家相关规定，请您先完成实名认证后才能正常游戏或充值！";
    private static final String TEXT_REALNAME_LABEL_LOGIN_ONCE = "根据国家相关规定，未实名用户限玩1小时，请您尽快完成实名认证！";

    private static final String TEXT_REALNAME_LABEL_GIFT_TIPS_AUTH = "完成实名认证后即可领取奖励！";


    /**
     * State codes for setState; updateState maps each one to a message and to whether the close
     * button and back key work, and ignores any other value.
     */
    public static final int CODE_REALNAME_STATE_PRE_SHOW = 101;//实名前提示
    public static final int CODE_REALNAME_STATE_FORCE_LIMIT = 102;//强制实名
    public static final int CODE_REALNAME_STATE_LOGIN_ONCE = 103;//登录限制
    public static final int CODE_REALNAME_STATE_LIMIT_PAY = 104;//支付限制
    public static final int CODE_REALNAME_STATE_GIFT_SHOW = 105;//领取礼包限制
    public static final int CODE_REALNAME_STATE_COUPON_SHOW = 106;//领取优惠劵限制
    public static final int CODE_REALNAME_STATE_ZX_CANCEL = 107;//不强制二次实名
    public static final int CODE_REALNAME_STATE_ZX_FORCE = 108;//强制二次实名

    /**
     * Type codes passed to DialogDismissCallback.onDismiss: 1 with the value from authSuccess, 0
     * with a fixed cancel text from pop, and 2 with the message from couponSendSuccess.
     */
    public static final int CODE_REALNAME_SUCCESS = 1;//实名认证成功回调
    public static final int CODE_REALNAME_CANCEL = 0;//取消实名回调
    public static final int CODE_COUPON_SEND_SUCCESS = 2;//优惠劵领取成功回调





    private View closeBtn;

    private TextView msgView;
    private View okView;
    private View logoView;

    private EditText realNameEdit;
    private EditText idCardEdit;

    private View rootView;
    private Context context;

    private TextView title;
    /**
     * With this default, a dialog shown without setState displays the one-hour limit message and
     * can be closed.
     */
    private int mState = CODE_REALNAME_STATE_LOGIN_ONCE;//默认登录小时限制

    private DialogDismissCallback dismissListn;

    public View getRootView() {
        return rootView;
    }

    public SQRealNameDialog(Context context) {
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
        this.context = context;
    }

    public SQRealNameDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        // setCancelable(false) is only a default here: the updateState call below runs setForce,
        // which makes non-forced states cancelable again.
        setCancelable(false);
        // the state set before the views existed takes effect now
        updateState(mState);
    }


    //设置信息显示
    public void setContent(String content){
        // The text is not saved, so a call before initView is dropped, and onCreate's updateState
        // overwrites the text with the state's message.
        if(msgView != null){
            msgView.setText(content);
        }


    }

    public void setLogoShow(boolean isShow){
        if(logoView != null){
            logoView.setVisibility(isShow?View.VISIBLE:View.GONE);
        }

    }

    //是否让该界面强制
    public void setForce(boolean isForce) {
        // Ignored until the views exist. Forced mode hides the close button and blocks the back
        // key; unforced mode shows the button and allows back, which reaches cancel and so pop.
        if (closeBtn != null) {
            closeBtn.setVisibility(isForce?View.GONE:View.VISIBLE);
            setCancelable(!isForce);
        }
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        // Also read by onClick at press time, where only COUPON_SHOW marks the auth request as a
        // coupon request.
        mState = state;
        updateState(state);
    }

    private void updateState(int state){
        switch (state){
            case CODE_REALNAME_STATE_ZX_CANCEL:
                setForce(false);
                setContent(TEXT_REALNAME_LABEL_ZX);
                break;
            case CODE_REALNAME_STATE_ZX_FORCE:
                setForce(true);
                setContent(TEXT_REALNAME_LABEL_ZX);
                break;
            case CODE_REALNAME_STATE_PRE_SHOW:
                setForce(false);
                setContent(TEXT_REALNAME_LABEL_PREPARE);
                break;
            case CODE_REALNAME_STATE_FORCE_LIMIT:
                setForce(true);
                setContent(TEXT_REALNAME_LABEL_FORCE);
                break;
            case CODE_REALNAME_STATE_LOGIN_ONCE:
                setForce(false);
                setContent(TEXT_REALNAME_LABEL_LOGIN_ONCE);
                break;
            // The payment state shows the forced-verification text yet leaves the dialog closable.
            case CODE_REALNAME_STATE_LIMIT_PAY:
                setForce(false);
                setContent(TEXT_REALNAME_LABEL_FORCE);
                break;
            // Gift and coupon states share a text and differ only in the coupon flag sent with the
            // auth request.
            case CODE_REALNAME_STATE_GIFT_SHOW:
            case CODE_REALNAME_STATE_COUPON_SHOW:
                setForce(false);
                setContent(TEXT_REALNAME_LABEL_GIFT_TIPS_AUTH);
                break;

            default: break;
        }
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(ResourceMan.getLayoutId(getContext(), SDKAppManager.getInstance().getResName("SDK_DIALOG_REALNAME")),
                null, Boolean.FALSE);
        closeBtn = findView("img_dialog_close");
        msgView = (TextView) findView("text_realname_tips");
        okView = findView("btn_realname");
        realNameEdit = (EditText) findView("et_realname_name");
        idCardEdit = (EditText) findView("et_realname_idcard");
        logoView = findView("iv_sdk_logo");
        okView.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        setLogoShow(AccountManager
                .getInstance().isShowLogo());

    }

    private View findView(String res) {
        return rootView.findViewById(ResourceMan.getResourceId(rootView.getContext(), res));
    }



    @Override
    public void onClick(View v) {
        if (v == closeBtn) {
            //关闭实名
            SQEventManager.postEvent(1033);
            // After posting its event, the close button goes through pop, so the listener gets
            // CODE_REALNAME_CANCEL.
            pop();

        } else if (v == okView) {
            // Returns without feedback if the input fields were not found in the layout.
            if(realNameEdit == null || idCardEdit == null){
                return;
            }
            String realName = realNameEdit.getText().toString();
            String idCard = idCardEdit.getText().toString();

            boolean isCouponState = CODE_REALNAME_STATE_COUPON_SHOW == mState;

            // Invalid input stops here after checkParams has shown its toast, and the dialog stays
            // open for correction.
            if(checkParams(realName,idCard) && context !=null){
                //进行实名认证
                SQEventManager.postEvent(1032);
                // The request uses the SDK-wide context, while toasts use this dialog's context;
                // the callback below decides whether the dialog closes.
                AntiAddictionManager.getInstance().realNameAuthRequest(
                        SDKAppManager.getInstance().getContext(),
                        isCouponState,
                        realName,
                        idCard,
                        new RealNameAuthCallBack() {
                            @Override
                            public void authSuccess(String amount) {
                                SQEventManager.postEvent(1034);
                                //授权成功
                                dismiss();
                                if (dismissListn != null) {
                                    dismissListn.onDismiss(CODE_REALNAME_SUCCESS,amount);
                                }


                            }

                            @Override
                            public void authFail(String msg) {
                                // Failure leaves the dialog open; the message goes into the event
                                // data under the key msg and is shown as a toast.
                                HashMap<String,String> errorData = new HashMap<>();
                                errorData.put("msg",msg);
                                SQEventManager.postEvent(1035,errorData);

                                CommonUtils.showToast(context, msg);
                            }

                            @Override
                            public void couponSendSuccess(String message){
                                //优惠劵发放成功
                                if (dismissListn != null) {
                                    // Coupon delivery reports type 2 but does not close the dialog
                                    // itself.
                                    dismissListn.onDismiss(CODE_COUPON_SEND_SUCCESS,message);
                                }
                            }
                        }
                );
            }

        }

    }

    /**
     * Checks run in order and stop at the first problem, each with its own toast: the name must be
     * non-empty and at most 50 chars, and the ID number must be 15 to 18 chars inclusive. For
     * example, a 17-char ID passes and a 14-char one fails; only lengths are checked here, not the
     * characters.
     */
    private boolean checkParams(String realName,String idCard){
        if(TextUtils.isEmpty(realName)){
            CommonUtils.showToast(context,"请填写您的姓名");
            return false;
        }else if(realName.length() > 50){
            CommonUtils.showToast(context,"请填写您正确的姓名");
            return false;
        }

        if(TextUtils.isEmpty(idCard)){
            CommonUtils.showToast(context,"请填写您的身份证号码");
            return false;
        }else if(idCard.length() > 18 || idCard.length() < 15){
            CommonUtils.showToast(context,"请检查身份证号码长度");
            return false;
        }
        return true;
    }

    /**
     * Shared exit for the close button and the back key: it always reports CODE_REALNAME_CANCEL
     * with a fixed text before dismissing.
     */
    private void pop() {
        if (dismissListn != null) {
            dismissListn.onDismiss(CODE_REALNAME_CANCEL,"取消实名");
        }
        dismiss();
    }

    // the back key on a closable state cancels the dialog: that close goes through pop as well
    @Override
    public void cancel() {
        pop();
    }

    public interface DialogDismissCallback {
        void onDismiss(int type,String msg);
    }

    /**
     * Implemented in onClick and passed to realNameAuthRequest; AntiAddictionManager decides which
     * method runs and when.
     */
    public interface RealNameAuthCallBack{
        void authSuccess(String msg);
        void authFail(String msg);
        void couponSendSuccess(String msg);
    }

    public void setDismissListn(DialogDismissCallback dismissListn) {
        this.dismissListn = dismissListn;
    }
}
