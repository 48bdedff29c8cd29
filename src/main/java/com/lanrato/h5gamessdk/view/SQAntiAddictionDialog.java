/*
 * Shows an anti-addiction notice whose title, HTML content, description and single button are
 * chosen by a state code passed to setState. Setters save each value in a field and touch views
 * only once onCreate has inflated the layout, after which onCreate replays the saved values. In OK
 * mode the button only closes the dialog. In switch-account mode, show starts a ten-second
 * countdown on the button, and both a click and the countdown's end request an SDK logout and
 * close through pop, which first calls the optional dismiss callback.
 */
package com.lanrato.h5gamessdk.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.SQGamesSDKImpl;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.CountDownTimer;
import com.gamesdk.baselibs.utils.DateTimeUtil;
import com.gamesdk.baselibs.utils.ResourceMan;

//防沉迷规则界面
public class SQAntiAddictionDialog extends BaseDialog implements View.OnClickListener
{

    /**
     * State codes for setState; updateState sets the texts and button mode for each one and
     * ignores any other value.
     */
    public static final int CODE_ANTIADDICTION_STATE_TIPS = 201;//规则提示
    public static final int CODE_ANTIADDICTION_STATE_FORCE_LIMIT = 202;//时间限制
    public static final int CODE_ANTIADDICTION_STATE_LOGIN_ONCE = 203;//登录限制
    public static final int CODE_ANTIADDICTION_STATE_GUEST_TIME_LIMIT_LOGOUT = 204;//游客登录时间限制登出

    /**
     * The countdown ticks every 1000 ms and finishes after 10 * 1000 ms.
     */
    private static final long COUNTDOWN_INTERVAL = 1000;
    private static final long MILLIS_IN_FUTURE = 10 * 1000;

    private CountDownTimer mMyCountDownTimer;


    /**
     * Read by onClick and the timer callbacks at the moment they run, so a later switch to OK mode
     * stops both the logout and the countdown label.
     */
    private boolean isOkModel = false;//当前界面属于哪种模式，主要是OK 和切换帐号

    private TextView titleText;
    private TextView contentText;
    private Button okView;
    private View logoView;
    private TextView descText;
    private View rootView;
    private Context context;

    private String mTitle;
    private String mContent;
    private String mDesc;
    /**
     * Only stored for getState; onCreate does not reapply it because the setters called by
     * updateState have already saved its texts and mode.
     */
    private int mState = CODE_ANTIADDICTION_STATE_TIPS;

    private DialogDismissCallback dismissListn;

    public View getRootView() {
        return rootView;
    }

    /**
     * The title, content and description setters save the value in a field and touch a view only
     * once initView has inflated the layout; onCreate then applies the saved values.
     */
    public SQAntiAddictionDialog(Context context) {
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
        mContent = "";
        mDesc = "";
        this.context = context;
    }

    public SQAntiAddictionDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContent = "";
        mDesc = "";
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before the setters below, which otherwise only store values; they then
        // replay what was saved before creation, and replaying the mode sets the button label.
        initView();
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setTitle(mTitle);
        setContent(mContent);
        setDesc(mDesc);
        setShowOkView(isOkModel);
    }


    /**
     * No field backs this, so a call before initView has no effect; initView applies
     * AccountManager's choice itself.
     */
    public void setLogoShow(boolean isShow){
        if(logoView != null){
            logoView.setVisibility(isShow?View.VISIBLE:View.GONE);
        }

    }
    public void setTitle(String title) {
        mTitle = title;
        if (titleText != null) {
            // An empty title hides the text but keeps its space (INVISIBLE), while empty content
            // collapses with GONE.
            titleText.setVisibility(TextUtils.isEmpty(title)?View.INVISIBLE:View.VISIBLE);
            titleText.setText(title);
        }

    }

    /**
     * set content text
     */
    public void setContent(String content) {
        mContent = content;
        if (contentText != null) {
            contentText.setVisibility(TextUtils.isEmpty(content)?View.GONE:View.VISIBLE);
            // Content is parsed as HTML, so the font tag in the guest-logout text renders as red
            // text instead of showing as literal markup.
            contentText.setText(Html.fromHtml(content));
        }
    }

    /**
     * set tips text
     */
    public void setDesc(String desc) {
        mDesc = desc;
        if (descText != null) {
            mDesc = desc;
            descText.setVisibility(TextUtils.isEmpty(desc)?View.INVISIBLE:View.VISIBLE);
            descText.setText(desc);
        }

    }


    public void setShowOkView(boolean showOkView) {
        if (okView != null) {
            // This label is only the starting text; in switch-account mode each tick replaces it
            // with one that carries the remaining seconds.
            okView.setText(showOkView?"我知道了":"切换帐号");

            okView.setVisibility(View.VISIBLE);
        }

        isOkModel = showOkView;

    }

    private void updateState(int state){
        switch (state){
            // Clears the saved title and content, leaving the description and an OK button.
            case CODE_ANTIADDICTION_STATE_TIPS:
                setTitle("");
                setContent("");
                setDesc(mDesc);
                setShowOkView(true);
                break;
            case CODE_ANTIADDICTION_STATE_FORCE_LIMIT:
                setTitle(mTitle);
                setContent(mContent);
                setDesc(mDesc);
                setShowOkView(false);
                break;
            case CODE_ANTIADDICTION_STATE_LOGIN_ONCE:
                setTitle(mTitle);
                setContent(mContent);
                setDesc(mDesc);
                setShowOkView(true);
                break;
            // Replaces the saved texts with a fixed guest-timeout notice and selects logout mode,
            // so show starts the countdown.
            case CODE_ANTIADDICTION_STATE_GUEST_TIME_LIMIT_LOGOUT:
                setTitle("温馨提示");
                setContent("您的游客体验时间已满，根据相关政策规定，我们将<font color='red'>断开当前游戏连接</font>，请您先完成实名认证后再登录游戏。");
                setDesc(mDesc);
                setShowOkView(false);
                break;
            default:break;
        }
    }

    private void initView() {


        rootView = LayoutInflater.from(getContext()).inflate(ResourceMan.getLayoutId(getContext(), SDKAppManager.getInstance().getResName("SDK_DIALOG_ANTI_ADDICTION")),
                null, Boolean.FALSE);
        titleText = (TextView) findView("text_addiction_title");
        contentText = (TextView) findView("text_addiction_content");
        descText = (TextView) findView("text_addiction_desc");
        logoView = findView("iv_sdk_logo");
        okView = (Button) findView("btn_ok");
        okView.setOnClickListener(this);

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setLogoShow(AccountManager
                .getInstance().isShowLogo());
    }

    private View findView(String res) {
        return rootView.findViewById(ResourceMan.getResourceId(rootView.getContext(), res));
    }

    @Override
    public void onClick(View v) {
        if (v == okView) {
            // Logout is requested before the dialog closes; in OK mode the button only closes.
            if(!isOkModel){
                logout();
            }
            pop();


        }
    }

    /**
     * The callback runs first, then the dialog closes, then the timer is cancelled and nulled so a
     * later startCountDownTime builds a new one.
     */
    private void pop() {
        if (dismissListn != null) {
            dismissListn.onDismiss();
        }
        this.dismiss();

        if (mMyCountDownTimer != null) {
            mMyCountDownTimer.cancel();
            mMyCountDownTimer = null;
        }
    }

    @Override
    public void show() {
        super.show();
        // Runs on every show; in OK mode startCountDownTime does nothing.
        startCountDownTime();
    }

    private void logout(){
        BaseGameSDKCallback sdkCallback = CallbackManager.getInstance().getCallback(6);
        SQGamesSDKImpl sqGamesSDK = new SQGamesSDKImpl();
        // The SDK context must be an Activity, or this cast throws ClassCastException.
        sqGamesSDK.sdkLogout((Activity) SDKAppManager.getInstance().getContext(), sdkCallback);
    }

    public interface DialogDismissCallback {
        void onDismiss();
    }

    public void setDismissListn(DialogDismissCallback dismissListn) {
        this.dismissListn = dismissListn;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
        updateState(state);
    }


    /**
     * An existing timer is reused and restarted rather than duplicated. A timer left over from a
     * switch to OK mode neither updates the text nor closes the dialog: onTick and onFinish check
     * isOkModel.
     */
    public synchronized void startCountDownTime() {
        if(!isOkModel){
            if (mMyCountDownTimer == null) {
                mMyCountDownTimer = new CountDownTimer(MILLIS_IN_FUTURE, COUNTDOWN_INTERVAL) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (okView != null && !isOkModel) {
                            SpannableString mTipsSpan = new SpannableString("切换帐号（" + DateTimeUtil.getSecond(millisUntilFinished) + "秒）");
                            // The red span starts at index 4, the opening parenthesis, and ends at
                            // the digit count plus 7, which is the whole string's length: if
                            // getSecond gives 9, 切换帐号（9秒） has 8 chars and the end is 1 + 7 = 8, so
                            // the parenthesis, number, 秒 and closing parenthesis are red.
                            mTipsSpan.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(
                                    ResourceMan.getColorId(context, "sq_h5_sdk_red"))), 4,
                                    String.valueOf(DateTimeUtil.getSecond(millisUntilFinished)).length() + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            okView.setText(mTipsSpan);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (!isOkModel) {
                            // Here the dialog closes before logout is requested, the reverse of
                            // the button's order.
                            pop();
                            logout();
                        }
                    }
                };
            }
            mMyCountDownTimer.start();
        }

    }
}
