/*
 * Shows an SDK web page in a full-screen DWebView whose JavaScript bridge is a JsApi bound to this
 * activity. onCreate reads the extras and marks the page as the pay page when its url equals
 * PayManager's pay url. It publishes that through the static isForPay, which onResume sets again.
 * Links with non-web schemes are handed to other apps. finish runs onPageClosed once, and for the
 * pay page that queries the pay result with the still-encoded payData query value. onDestroy
 * detaches and destroys the web view.
 */
package com.lanrato.h5gamessdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrato.h5gamessdk.manager.PayManager;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;

import wendu.dsbridge.DWebView;

/**
 * Full-screen SDK web page (pay, real name, user center, agreement, ...). Extras: "url",
 * "title" and optionally "isForce" (the page can't be closed until the real-name check is
 * done). When the pay page closes, the pay result of its order is queried.
 */
public class WebViewActivity extends Activity {

    private static final String TAG = "WebViewActivity";

    // true while the page in front is the pay page; read by JsApi.sdkCloseBox
    public static boolean isForPay = false;
    // referer set by the page through JsApi.sdkSetReferer
    public static String configReferer;

    private DWebView webView;
    private String url = "";
    private boolean isForce = false;
    private boolean isPayPage = false;
    private boolean closed = false;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        isForce = intent.getBooleanExtra("isForce", false);
        // Exact string comparison, so any difference in the url, including its query, makes this
        // an ordinary page with no pay-result query on close.
        isPayPage = !TextUtils.isEmpty(url) && url.equals(PayManager.getInstance().getPayUrl());
        // isForPay is static and shared by every instance of this activity; onResume sets it again
        // so the page that comes back to the front decides its value.
        isForPay = isPayPage;
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        Logger.i(TAG, "onCreate url=" + url + ", isForce=" + isForce + ", isForPay=" + isPayPage);

        webView = new DWebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String loadUrl) {
                return handleUrl(view, loadUrl);
            }
        });
        // "" is the bridge's default namespace
        webView.addJavascriptObject(new JsApi(this, webView), "");
        setContentView(webView);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    // web links stay in the page; other schemes (alipays:, weixin:, ...) go to their app
    private boolean handleUrl(WebView view, String loadUrl) {
        if (TextUtils.isEmpty(loadUrl)) {
            return false;
        }
        if (loadUrl.startsWith("http:") || loadUrl.startsWith("https:")) {
            // The page loads in the same web view, and returning true tells the WebView the load
            // is already handled.
            view.loadUrl(loadUrl);
            return true;
        }
        // startActivity throws when no installed app handles the scheme; the toast then shows that
        // scheme, e.g. "weixin" for a weixin: link.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(loadUrl));
            startActivity(intent);
        } catch (Exception e) {
            Logger.e(TAG, "can't open url: " + loadUrl);
            CommonUtils.showToast(this, "请安装相关应用 [" + Uri.parse(loadUrl).getScheme() + "]");
        }
        // Returns true even when no app opened the link, so the WebView never tries to load a
        // non-web url itself.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForPay = isPayPage;
    }

    public boolean isForce() {
        return isForce;
    }

    public void setForce(boolean force) {
        isForce = force;
    }

    @Override
    public void onBackPressed() {
        // While isForce is set, back only shows a toast; setForce(false) is the only way shown
        // here to clear it.
        if (isForce) {
            CommonUtils.showToast(this, "请先完成实名认证");
            return;
        }
        finish();
    }

    @Override
    public void finish() {
        // closed makes sure the close handling, and with it the pay result query, runs at most
        // once, however often finish is called.
        if (!closed) {
            closed = true;
            onPageClosed();
        }
        super.finish();
    }

    private void onPageClosed() {
        if (!isPayPage) {
            return;
        }
        // Clears the shared flag before the query, since the pay page is leaving the front.
        isForPay = false;
        String payData = getRawQueryParameter(url, "payData");
        Logger.i(TAG, "pay page closed, query pay result");
        try {
            // A url without payData still queries, with "", and any exception from the query is
            // logged and swallowed so finish goes on.
            PayManager.getInstance().getPayResult(payData == null ? "" : payData);
        } catch (Exception e) {
            Logger.e(TAG, "getPayResult failed: " + e);
        }
    }

    // the still-encoded value: getPayResult URL-decodes it itself
    private static String getRawQueryParameter(String pageUrl, String name) {
        String query = Uri.parse(pageUrl).getEncodedQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int index = pair.indexOf('=');
            String key = index >= 0 ? pair.substring(0, index) : pair;
            if (name.equals(key)) {
                return index >= 0 ? pair.substring(index + 1) : "";
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The view is detached from its parent before stopLoading and destroy; nulling the
            // field makes a second pass do nothing.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
