/*
 * Inflates an agreement layout with two tabs, a WebView and three buttons, all routed to one
 * onClick. A tab click marks that tab and loads its URL from AgreementManager, passing the tab
 * number 1 or 2. OK records the agreement as checked and calls onConform; cancel and close call
 * onCancel; all three then dismiss. The dialog cannot be cancelled, so these buttons are the only
 * way for the user to close it. Views exist only after onCreate, so loadUrl works only once the
 * dialog has been shown.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrato.h5gamessdk.manager.AgreementManager;
import com.gamesdk.baselibs.utils.ResourceMan;

//用户协议弹窗
public class SQAgreementDialog extends BaseDialog implements View.OnClickListener
{

    /**
     * These numbers are also passed to AgreementManager.getUserAgreementUrl, so they must match
     * what it expects for each tab.
     */
    private static final int TAB_YSZC = 1;//隐私政策
    private static final int TAB_ZCXY = 2;//注册协议

    private View rootView;
    private View tabYszc;
    private View tabZcxy;
    private View lineYszc;
    private View lineZcxy;
    private WebView webView;
    private View okView;
    private View cancelView;
    private View closeView;

    private DialogDismissCallback dismissListn;

    public SQAgreementDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(rootView);
        setCancelable(false);
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(ResourceMan.getLayoutId(getContext(), "sq_h5_sdk_agreement_dialog"),
                null, false);
        tabYszc = findView("layout_agreement_switch_nav_index_yszc");
        tabZcxy = findView("layout_agreement_switch_nav_index_zcxy");
        lineYszc = findView("view_agreement_switch_nav_index_yszc");
        lineZcxy = findView("view_agreement_switch_nav_index_zcxy");
        webView = (WebView) findView("webview_dialog");
        okView = findView("btn_ok");
        cancelView = findView("btn_cancel");
        closeView = findView("img_dialog_close");

        tabYszc.setOnClickListener(this);
        tabZcxy.setOnClickListener(this);
        okView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        closeView.setOnClickListener(this);

        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are turned on for the loaded pages.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // With a WebViewClient set, links open inside this WebView instead of handing off to a
        // browser.
        webView.setWebViewClient(new WebViewClient());

        // The privacy tab is the one shown first.
        selectTab(TAB_YSZC);
    }

    private View findView(String res) {
        return rootView.findViewById(ResourceMan.getResourceId(rootView.getContext(), res));
    }

    private void selectTab(int tab) {
        // INVISIBLE rather than GONE keeps each underline's space, so the tabs do not shift when
        // switching.
        lineYszc.setVisibility(tab == TAB_YSZC ? View.VISIBLE : View.INVISIBLE);
        lineZcxy.setVisibility(tab == TAB_ZCXY ? View.VISIBLE : View.INVISIBLE);
        tabYszc.setSelected(tab == TAB_YSZC);
        tabZcxy.setSelected(tab == TAB_ZCXY);
    }

    /** Called once the dialog is shown. */
    public void loadUrl(String url) {
        // webView is created in initView, so this fails if called before onCreate.
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // Compares by identity against the views saved in initView.
        if (v == tabYszc) {
            selectTab(TAB_YSZC);
            loadUrl(AgreementManager.getInstance().getUserAgreementUrl(TAB_YSZC));
        } else if (v == tabZcxy) {
            selectTab(TAB_ZCXY);
            loadUrl(AgreementManager.getInstance().getUserAgreementUrl(TAB_ZCXY));
        } else if (v == okView) {
            // Stored before the callback, so a callback that reads the agreement state already
            // sees it as checked.
            AgreementManager.getInstance().setAgreementChecked(true);
            if (dismissListn != null) {
                dismissListn.onConform();
            }
            dismiss();
        } else if (v == cancelView || v == closeView) {
            // A missing listener is allowed; the dialog still closes.
            if (dismissListn != null) {
                dismissListn.onCancel();
            }
            dismiss();
        }
    }

    public void setDismissListn(DialogDismissCallback dismissListn) {
        this.dismissListn = dismissListn;
    }

    public interface DialogDismissCallback {
        void onConform();

        void onCancel();
    }
}
