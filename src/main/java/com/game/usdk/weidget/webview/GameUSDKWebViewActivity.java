/*
 * Shows one web page full screen in a bridge-enabled web view and decides, link by link, whether a
 * navigation stays in this page, opens an outside viewer or goes to another app. onCreate runs
 * setup in a fixed order. It sets the orientation from the pagestyle extra, builds the view, and
 * reads the start url from the extras, adding account query parameters. It then installs the
 * client and JS bridge, and finally loads the page. The start url kept in the url field is the
 * reference host for every later link decision. Both close() and onDestroy release the web view
 * through destroyWebView, which acts only once because it nulls the field.
 */
package com.game.usdk.weidget.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.CommonUtils;

import wendu.dsbridge.DWebView;

public class GameUSDKWebViewActivity extends Activity implements IWebUrl {

    public static final String TAG = "GameUSDKWebViewActivity";
    /**
     * Created in initView and set to null by destroyWebView, so each method here that uses it
     * checks for null first: it can be gone before the activity is.
     */
    private DWebView webView;
    /**
     * Start url after wrapUrlParams; processUrlLoading compares each link's host with this one,
     * not with the page currently shown.
     */
    private String url = "";
    private String title = "";
    //退出时是否弹出确认框
    private boolean isExitConfirm = false;
    //webview是否支持返回上一页
    private boolean isSupportWebViewBack = false;
    /**
     * Value of the pagestyle extra: 1 for portrait, 0 for landscape, -1 when absent, which leaves
     * the orientation untouched.
     */
    private int pagestyle;

    @SuppressLint({"SetJavaScriptEnabled", "SourceLockedOrientationActivity"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initScreenOrientation();
        // The view must exist before the client config and the first load, because both skip
        // silently on a null web view.
        initView();
        // Fills url before loadWebUrl, which does nothing when it is empty.
        parseParams();
        initWebViewClientConfig();
        loadWebUrl();
    }

    private void initScreenOrientation() {
        // Example: pagestyle 1 while the activity is landscape requests portrait; a matching
        // current orientation, or any other value such as the default -1, requests nothing.
        pagestyle = getIntent().getIntExtra("pagestyle", -1);
        if (pagestyle == 1 && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            //竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (pagestyle == 0 && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            //横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void initView() {
        // Built in code with no attribute set and used as the whole content view, so no layout
        // resource is involved.
        webView = new DWebView(this, null);
        setContentView(webView);
    }

    private void parseParams() {
        Intent intent = getIntent();
        // Both extras are null when the caller did not set them; title is only logged here.
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        //添加平台信息、登录成功后的token、平台id
        url = WebViewUtils.wrapUrlParams(this, url);
        LoggerU.d("parseParams(),url:" + url + ",title:" + title);
    }

    private void loadWebUrl() {
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.setBackgroundColor(0);//webview背景透明 0表示透明
            LoggerU.d("startWebView url=" + url);
            webView.loadUrl(url);
        }
    }

    private void initWebViewClientConfig() {
        if (webView != null) {
            // Registers the bridge object that pages call into; it holds this activity and the web
            // view so its handlers can finish the page or reload it.
            webView.setJavascriptInterface(new JsApi(GameUSDKWebViewActivity.this,webView));
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    LoggerU.e("[webview] onReceivedSslError");
                    // 证书校验失败时终止加载
                    handler.cancel();
                }

                @SuppressLint("NewApi")
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Both error overloads funnel into handleWebError with plain values.
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    handleWebError(errorCode, description, failingUrl);
                }

                @SuppressLint("NewApi")
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // getErrorCode and getDescription on WebResourceError need M, hence the guard;
                    // below M this overload reports nothing itself.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        handleWebError(error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                    }
                }

                /**
                 * 处理错误信息
                 *
                 * @param errorCode
                 * @param description
                 * @param url
                 */
                @SuppressLint("NewApi")
                public void handleWebError(int errorCode, String description, String url) {
                    LoggerU.e("[webview] onReceivedError, errorCode: " + errorCode + ",description: " + description + ",url: " + url);
                    //低版本系统加载失败时直接关闭页面
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        // Below M any reported error closes the page; from M on the error is only
                        // logged and the activity stays open.
                        finish();
                    }

                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    LoggerU.i("shouldOverrideUrlLoading url=" + url);
                    // Returning true tells the web view not to load the url itself;
                    // processUrlLoading performs any load explicitly.
                    return processUrlLoading(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    LoggerU.i("shouldOverrideUrlLoading2 be call!");
                    // Stays true when the url cannot be read below Lollipop, so that navigation is
                    // blocked.
                    boolean loadFlag = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        String url = request.getUrl().toString();
                        LoggerU.i("shouldOverrideUrlLoading2 url=" + url);
                        loadFlag = processUrlLoading(view, url);
                    }
                    return loadFlag;
                }

                private boolean processUrlLoading(WebView view, String url) {
                    // Stays false only for an empty url, which the web view then loads normally.
                    // Every branch that completes sets it to true, including the non-http branch
                    // when no app is found.
                    boolean loadFlag = false;
                    /*
                    *流程说明：
                    * 1.优先判断是否是http或者https地址，
                    *   非http地址交给对应应用的scheme处理
                    * 2.如果是http
                    * 及地址为http:HOST/PATH?QUERY...
                    * 支持query自定义参数
                    * ①当前页面加载：sq_new=1
                    * ②外部浏览器打开：sq_out=1
                    * 其他站点的地址交给外部浏览器打开，本站点的地址默认内部打开
                    *
                    * */
                    if (!TextUtils.isEmpty(url)) {//为空不处理
                        try {

                                // The prefix test is case-sensitive, so only lower-case http: and
                                // https: links take the link path; everything else is sent to
                                // other apps.
                                if (url.startsWith("http:") || url.startsWith("https:")) {
                                    // 这是一个link
                                    // 只有本页面站点的地址才在带JS接口的本页面加载
                                    boolean isPageHost = TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(GameUSDKWebViewActivity.this.url).getHost());
                                    // sq_new=1 优先处理
								if(url.contains("sq_new=1") && isPageHost){
									// sq_new=1 applies only to same-host links; a foreign-host
									// link carrying it falls through to the sq_out or
									// external-browser branch.
									LoggerU.i("[webview] has sq_new=1 , out open,url:"+url);
									
									Bundle bundle = new Bundle();
									// Same substring checks as the plain same-host branch.
									// Example: a link ending in ?sq_new=1&pagestyle=1 switches
									// this activity to portrait before the load.
									if (url.contains("pagestyle=1")) {
										//竖屏
										bundle.putInt("pagestyle",1);
										LoggerU.i("检测到url包含竖屏："+url);
										setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
									} else if (url.contains("pagestyle=0")) {
										//横屏
										bundle.putInt("pagestyle",0);
										LoggerU.i("检测到url包含横屏："+url);
										setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
									}

									// The markers are removed as plain substrings anywhere in the
									// url, so the page loaded in place receives the url without
									// these flags.
									url = url.replace("sq_new=1", "");
									url = url.replace("pagestyle=1","").replace("pagestyle=0","");
									url = url.replace("backclose=1","");
									view.loadUrl(url);
									loadFlag = true;
									
								}else if(url.contains("sq_out=1")){
									// 外部浏览器打开
									LoggerU.i("[webview] has sq_out=1 , out open,url:"+url);
									// sq_out=1 works for any host: the url opens in an outside
									// viewer and this page then closes through close(), which also
									// destroys the web view.
									url = url.replace("sq_out=1", "");
									url = url.replace("backclose=1","");
									Intent intent =	new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							        startActivity(intent);
									close();
									loadFlag = true;
								} else if (!isPageHost) {
									// Links to any other host leave for an outside viewer while
									// this page stays open.
									startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
									loadFlag = true;
								} else {

                                    if (url.contains("pagestyle=1")) {
                                        //竖屏
                                        LoggerU.i("检测到url包含竖屏："+url);
                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                    }else if (url.contains("pagestyle=0")) {
                                        //横屏
                                        LoggerU.i("检测到url包含横屏："+url);
                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                    }

                                    // Same-host links without markers load in place, keeping the
                                    // bridge available to the new page.
                                    view.loadUrl(url);
									loadFlag = true;
								}
                            } else {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    // NEW_TASK starts the target app in its own task. When no app
                                    // matches, the exception is caught here to show the install
                                    // hint and close the page.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    CommonUtils.showToast(GameUSDKWebViewActivity.this,"请安装相关应用 ["+Uri.parse(url).getScheme()+"]");
                                    LoggerU.e("url不能处理，" + url);
                                    finish();
                                }
                                // Set even when no app took the link, so the web view never tries
                                // to load a custom scheme itself.
                                loadFlag = true;
                            }
                        } catch (Exception e) {
                            // Catches failures from the link branches, such as no app able to view
                            // an http url; the page is then closed.
                            e.printStackTrace();
                            CommonUtils.showToast(GameUSDKWebViewActivity.this,"请检查相关应用是否已经安装");
                            LoggerU.e("url不能处理，" + url);
                            finish();
                        }
                    }
                    return loadFlag;
                }
            });

        }
    }

    @Override
    public void onBackPressed() {
        // With both flags at their default false, back skips page history and goes straight to
        // close().
        if (isSupportWebViewBack && webView != null && webView.canGoBack()) {//支持webview返回操作
            webView.goBack();
        } else {
            //不支持返回上一级，关闭webview（需要时先确认）
            if (isExitConfirm) {
                // The negative button carries the exit label and closes the page; the positive one
                // only dismisses, so the exit action sits on the negative side.
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle("提示").setMessage("确认退出吗？")
                        .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                close();
                            }
                        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        }).create();
                dialog.show();
            } else {
                close();
            }
        }
    }

    public void close() {
        // From Lollipop the web view is torn down before finish; onDestroy then finds it null and
        // skips a second destroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            destroyWebView();
        }

        finish();
    }

    public void destroyWebView() {
        if (webView != null) {
            // History is cleared and loading stopped before destroy. The field is nulled so
            // repeated calls from close and onDestroy do nothing.
            webView.clearHistory();
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the web view when the activity ends without close() doing so, as after
        // sdkCloseBox's finish or below Lollipop.
        destroyWebView();
        LoggerU.i("webview onDestroy");
    }
}
