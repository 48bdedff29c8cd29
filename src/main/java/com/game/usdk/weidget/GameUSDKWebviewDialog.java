/*
 * Agreement page in a dialog: a WebView, a "don't show again" check box and an OK button, from the
 * gus_webview_common layout. Views are found in onCreate on the first show(), so every setter and
 * load must follow show(). Pressing OK saves the check box state to DBUtil under
 * key_dont_show_agreement_again and closes the dialog.
 */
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
 * 协议网页窗口：网页、"不再提示"勾选框和确认按钮。各项在 show() 之后设置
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

    public GameUSDKWebviewDialog(Context context) {
        // A separate, non-transparent theme from the other dialogs here, also resolved by name.
        super(context, ResUtil.style(context, "GameSDKNoTransparentDialog"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.layout(getContext(), "gus_webview_common"), null, false);
        titleText = (TextView) findView("text_webview_title");
        backView = findView("img_webview_back");
        closeView = findView("img_webview_close");
        webView = (WebView) findView("webview_common");
        showAgainLayout = findView("layout_show_again_tips");
        showAgainCheck = (CheckBox) findView("checkbox_show_again");
        showAgainText = (TextView) findView("text_show_again_tips");
        okView = (Button) findView("btn_ok");
        okView.setOnClickListener(this);

        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are enabled for pages that need them; without DOM storage,
        // pages that rely on localStorage would not work.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(rootView);
        // Outside touches are ignored, but the back key still cancels; cancelling skips onClick,
        // so no flag is saved.
        setCanceledOnTouchOutside(false);
    }

    private View findView(String res) {
        return rootView.findViewById(ResUtil.view(getContext(), res));
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setBtnTitle(String btnTitle) {
        okView.setText(btnTitle);
    }

    /**
     * The text beside the "don't show again" box; an empty text hides the box and its text.
     */
    public void setShowAgainTips(String showAgainTips) {
        // TextUtils.isEmpty treats null and "" alike, so either hides the row while the text
        // itself is still set.
        showAgainLayout.setVisibility(TextUtils.isEmpty(showAgainTips) ? View.GONE : View.VISIBLE);
        showAgainText.setText(showAgainTips);
    }

    public void setIsCheck(boolean isCheck) {
        showAgainCheck.setChecked(isCheck);
    }

    /**
     * The only caller, the agreement page, hides the close and back buttons, so they have no
     * click action.
     */
    public void setCloseButtonVisible(boolean visible) {
        closeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBackButtonVisible(boolean visible) {
        backView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void load(String url) {
        // Loads whatever address it is given, with no check of its own.
        webView.loadUrl(url);
    }

    /**
     * The OK button. GameUSDK.showAgreement reads the stored flag and shows the agreement no more
     * once it is set.
     */
    @Override
    public void onClick(View v) {
        // Saves the box state exactly as shown, so leaving it unchecked writes false and clears a
        // flag set earlier.
        DBUtil.setBoolean(getContext(), "db_usdk_game", "key_dont_show_agreement_again", showAgainCheck.isChecked());
        dismiss();
    }
}
