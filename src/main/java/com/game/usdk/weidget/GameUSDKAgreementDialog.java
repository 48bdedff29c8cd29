/*
 * Shows a non-cancellable agreement dialog whose description gets two red, clickable spans that
 * open agreement pages in a web view. initView inflates the layout, wires both buttons and links
 * the description text. Confirm stores an accepted flag under key_sp_agreement_ok, notifies the
 * registered callback and dismisses. Exit first switches to a confirm state that replaces the
 * title and text, and a second exit press ends the process. The callback must be set before
 * confirm is pressed to be told.
 */
package com.game.usdk.weidget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.usdk.manager.AntiAddictionManager;
import com.game.usdk.weidget.webview.WebViewUtils;
import com.game.usdk.xutils.tools.utils.DBUtil;
import com.game.usdk.xutils.tools.utils.ResUtil;

/**
 * 用户协议窗口
 */
public class GameUSDKAgreementDialog extends Dialog implements View.OnClickListener {
    /**
     * mState starts at STATE_DEFAULT. The exit button moves it to STATE_CONFIRM, and nothing moves
     * it back.
     */
    private static final int STATE_DEFAULT = 0;
    private static final int STATE_CONFIRM = 1;

    private int mState = STATE_DEFAULT;
    private View rootView;
    private TextView titleText;
    private TextView contentText;
    private TextView descText;

    private AgreementDialogCallback agreementDialogListn;

    private Button okView;
    private Button exitView;

    /**
     * Used for resource lookup in findView and for launching the web view from the span clicks.
     */
    private Context context;

    public View getRootView() {
        return rootView;
    }

    public GameUSDKAgreementDialog(Context context) {
        super(context, ResUtil.style(context, "GameSDKNoTransparentDialog"));
        this.context = context;
    }

    /**
     * The theme argument is ignored; both constructors use the same style.
     */
    public GameUSDKAgreementDialog(Context context, int theme) {
        super(context, ResUtil.style(context, "GameSDKNoTransparentDialog"));
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // rootView exists only after initView, so setContentView has to follow it.
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Before onCreate the views are null and this call does nothing. An empty title hides the view
     * instead of showing blank text.
     */
    public void setTitle(String title) {
        if (titleText != null) {
            titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            titleText.setText(title);
        }
    }

    public void setDesc(String desc) {
        if (descText != null) {
            descText.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
            descText.setText(desc);
        }
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.layout(getContext(), "gus_view_dialog_agreement"), null, false);
        titleText = (TextView) findView("text_agreement_title");
        descText = (TextView) findView("text_agreement_desc");
        okView = (Button) findView("btn_ok");
        exitView = (Button) findView("btn_exit");
        okView.setOnClickListener(this);
        exitView.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // For STATE_DEFAULT this only records the state; text is replaced only for STATE_CONFIRM.
        setState(STATE_DEFAULT);
        setAgreementTextLink(descText);
    }

    /**
     * 实现文本的点击效果
     *
     * @param descText TextView
     */
    private void setAgreementTextLink(TextView descText) {
        // Works on the text that comes from the layout; nothing is linked when that text is empty.
        if (descText == null || TextUtils.isEmpty(descText.getText().toString())) {
            return;
        }
        final String agreementString = descText.getText().toString();
        SpannableString agreementSpanString = new SpannableString(agreementString);
        String yhxyKey = "《用户协议》";
        String yszcKey = "《隐私政策》";
        ClickableSpan yhxyClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                try {
                    // The user-agreement span asks getUserAgreementUrl for 2, and the privacy span
                    // below asks for 1. Any exception is printed, and the click then does nothing
                    // more.
                    String yhxyUrl = AntiAddictionManager.getInstance().getUserAgreementUrl(2);
                    WebViewUtils.startWebView(context, yhxyUrl, "", new Bundle());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#E73C40"));
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan yszcClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                try {
                    String yszcUrl = AntiAddictionManager.getInstance().getUserAgreementUrl(1);
                    WebViewUtils.startWebView(context, yszcUrl, "", new Bundle());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#E73C40"));
                ds.setUnderlineText(false);
            }
        };
        // The description must contain both keys, since lastIndexOf returning -1 would give
        // setSpan an invalid start. Each span covers the last occurrence of its key; for
        // "阅读《用户协议》" the span covers index 2 to 8, since the key is 6 chars long.
        agreementSpanString.setSpan(yhxyClickSpan, agreementString.lastIndexOf(yhxyKey), agreementString.lastIndexOf(yhxyKey) + yhxyKey.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        agreementSpanString.setSpan(yszcClickSpan, agreementString.lastIndexOf(yszcKey), agreementString.lastIndexOf(yszcKey) + yszcKey.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        descText.setText(agreementSpanString);
        // 用于使 setSpan 生效
        descText.setLinksClickable(true);
        // LinkMovementMethod delivers taps to the ClickableSpans. Without it the spans would draw
        // in colour but not respond.
        descText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private View findView(String res) {
        return rootView.findViewById(ResUtil.view(context, res));
    }

    @Override
    public void onClick(View v) {
        // OK confirms immediately. Exit needs two presses: the first shows the warning text, and
        // the second calls System.exit(0).
        if (v == okView) {
            pop();
        } else if (v == exitView) {
            if (mState == STATE_CONFIRM) {
                System.exit(0);
            } else {
                setState(STATE_CONFIRM);
            }
        }
    }

    private void setState(int state) {
        this.mState = state;
        if (state == STATE_CONFIRM) {
            setTitle("温馨提示");
            setDesc("若您选择不同意协议，我们将无法为您提供游戏服务。");
        }
    }

    private void pop() {
        // The flag is saved before the callback runs and before dismissal, so it is already stored
        // when onConfirm executes.
        DBUtil.setBoolean(getContext(), "db_usdk_game", "key_sp_agreement_ok", true);
        if (agreementDialogListn != null) {
            agreementDialogListn.onConfirm();
        }
        this.dismiss();
    }

    public void setAgreementDialogListn(AgreementDialogCallback agreementDialogListn) {
        this.agreementDialogListn = agreementDialogListn;
    }

    public interface AgreementDialogCallback {
        void onConfirm();
    }
}
