package com.game.usdk.weidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.game.usdk.xutils.tools.utils.DBUtil;
import com.game.usdk.xutils.tools.utils.ResUtil;

/**
 * 协议网页窗口：网页、"不再提示"勾选框和确认按钮
 */
public class GameUSDKWebviewDialog extends Dialog implements View.OnClickListener {
    private View rootView;
    private TextView titleText;
    private View backView;
    private View closeView;
    private WebView webView;
    private View showAgainLayout;
    private CheckBox showAgainCheck;
    private TextView showAgainText;
    private Button okView;

    // The setters run after show(); the values are kept so onCreate can apply them as well.
    private String mTitle;
    private String mBtnTitle;
    private String mShowAgainTips;
    private boolean isCheck = false;
    private boolean isCloseVisible = true;
    private boolean isBackVisible = true;
    private String mUrl;

    public View getRootView() {
        return rootView;
    }

    public GameUSDKWebviewDialog(Context context) {
        super(context, ResUtil.style(context, "GameSDKNoTransparentDialog"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.layout(getContext(), "gus_webview_common"), null, false);
        titleText = (TextView) findView("text_webview_title");
        backView = findView("img_webview_back");
        closeView = findView("img_webview_close");
        webView = (WebView) findView("webview_common");
        showAgainLayout = findView("layout_show_again_tips");
        showAgainCheck = (CheckBox) findView("checkbox_show_again");
        showAgainText = (TextView) findView("text_show_again_tips");
        okView = (Button) findView("btn_ok");
        backView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        okView.setOnClickListener(this);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        setTitle(mTitle);
        setBtnTitle(mBtnTitle);
        setShowAgainTips(mShowAgainTips);
        setIsCheck(isCheck);
        setCloseButtonVisible(isCloseVisible);
        setBackButtonVisible(isBackVisible);
        if (mUrl != null) {
            webView.loadUrl(mUrl);
        }
    }

    private View findView(String res) {
        return rootView.findViewById(ResUtil.view(getContext(), res));
    }

    public void setTitle(String title) {
        mTitle = title;
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    public void setBtnTitle(String btnTitle) {
        mBtnTitle = btnTitle;
        if (okView != null && btnTitle != null) {
            okView.setText(btnTitle);
        }
    }

    /**
     * The text beside the "don't show again" box; an empty text hides the box and its text.
     */
    public void setShowAgainTips(String showAgainTips) {
        mShowAgainTips = showAgainTips;
        if (showAgainLayout != null) {
            showAgainLayout.setVisibility(TextUtils.isEmpty(showAgainTips) ? View.GONE : View.VISIBLE);
            showAgainText.setText(showAgainTips);
        }
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
        if (showAgainCheck != null) {
            showAgainCheck.setChecked(isCheck);
        }
    }

    public void setCloseButtonVisible(boolean visible) {
        isCloseVisible = visible;
        if (closeView != null) {
            closeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setBackButtonVisible(boolean visible) {
        isBackVisible = visible;
        if (backView != null) {
            backView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void load(String url) {
        mUrl = url;
        if (webView != null && url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                dismiss();
            }
        } else if (v == closeView) {
            dismiss();
        } else if (v == okView) {
            // GameUSDK.showAgreement reads this flag and shows the agreement no more once it is set.
            DBUtil.setBoolean(getContext(), "db_usdk_game", "key_dont_show_agreement_again", showAgainCheck.isChecked());
            dismiss();
        }
    }
}
