package com.lanrato.h5gamessdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gamesdk.baselibs.utils.ResourceMan;
import com.lanrato.h5gamessdk.activity.JsApi;

import wendu.dsbridge.DWebView;

//网页弹窗，可最小化（隐藏）或关闭
public class SQWebviewDialog extends BaseDialog implements View.OnClickListener
{

    private View rootView;
    private TextView titleText;
    private View minView;
    private View closeView;
    private DWebView webView;

    private String mTitle;
    private boolean isForce = false;

    public SQWebviewDialog(Activity activity) {
        super(activity, ResourceMan.getStyleId(activity, "sq_h5_sdk_dialog_style_nobg"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        // Applies a force flag set before show; the buttons did not exist until initView.
        setForce(isForce);
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(ResourceMan.getLayoutId(getContext(), "sq_h5_sdk_dialog_webview"),
                null, false);
        titleText = (TextView) findView("text_webview_title");
        minView = findView("img_dialog_min");
        closeView = findView("img_dialog_close");
        webView = (DWebView) findView("webview_dialog");
        minView.setOnClickListener(this);
        closeView.setOnClickListener(this);

        WebSettings settings = webView.getSettings();
        // The page needs JavaScript for its bridge calls and DOM storage for its own state.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps links loading in this web view instead of an outside
        // browser.
        webView.setWebViewClient(new WebViewClient());
        // The page's sdkMinBox / sdkCloseBox hide or close this dialog (FloatViewManager.webviewDialog).
        // No activity: closing the page must not finish the game's activity under it.
        webView.addJavascriptObject(new JsApi(null, webView), "");

        // Applies a title set before show, when the title view did not yet exist.
        setTitle(mTitle);
    }

    private View findView(String res) {
        return rootView.findViewById(ResourceMan.getResourceId(rootView.getContext(), res));
    }

    /** May be set before show. */
    public void setTitle(String title) {
        mTitle = title;
        // Before onCreate the view is null; the title is kept and set from initView.
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * A forced page has no minimise and close buttons and ignores the back key. May be set before
     * show.
     */
    public void setForce(boolean isForce) {
        this.isForce = isForce;
        if (minView != null) {
            minView.setVisibility(isForce ? View.GONE : View.VISIBLE);
        }
        if (closeView != null) {
            closeView.setVisibility(isForce ? View.GONE : View.VISIBLE);
        }
        // A forced page cannot be closed with the back key.
        setCancelable(!isForce);
    }

    /** Called once the dialog is shown. */
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Closes the dialog. Its page stays: UrlManager keeps this dialog and shows it again on its
     * next call.
     */
    public void pop() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == minView) {
            // Hiding keeps the window and its loaded page, so a later show brings back the same
            // page.
            hide();
        } else if (v == closeView) {
            pop();
        }
    }

    public interface DialogDismissCallback {
        void onDismiss(int code, String msg);
    }
}
