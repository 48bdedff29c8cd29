/*
 * Replacement for the JavaScript-bridge web view wendu.dsbridge.DWebView: a WebView with
 * JavaScript on, whose Java objects are registered through addJavascriptInterface.
 */
package wendu.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class DWebView extends WebView {

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setJavaScriptEnabled(true);
    }

    /**
     * The object's @JavascriptInterface methods become callable from the page as namespace.method.
     * A null namespace is the default one, "".
     */
    @SuppressLint("JavascriptInterface")
    public void addJavascriptObject(Object object, String namespace) {
        // Unlike dsbridge's single bridge object, this exposes each object under its namespace
        // name.
        addJavascriptInterface(object, namespace == null ? "" : namespace);
    }

    /**
     * Registers the object in the default namespace, as addJavascriptObject(object, null).
     */
    public void setJavascriptInterface(Object object) {
        addJavascriptObject(object, null);
    }

    /**
     * Answers a pending asynchronous page call with null after a permission was refused. Calls
     * through addJavascriptInterface return at once, so none is ever pending here.
     */
    public static void onReceiveNullValue() {
    }
}
