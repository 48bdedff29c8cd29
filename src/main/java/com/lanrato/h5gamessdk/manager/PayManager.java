/*
 * Runs client payments as a lazily created singleton that keeps pending orders in a shared static
 * list. goPay decodes the order number from a pay URL and records a pending SQPayInfo built from
 * distributePayData. It then prepares a polling timer and opens WebViewActivity on that URL. When
 * a page later calls payWithSDK with paymentType 2, the matching pending order is dropped and
 * createOrder posts the order; its success calls orderPay, whose success hands the returned string
 * to alipayV2, and mHandler turns the PayTask result into a toast and a success or failure on
 * callback 5. Separately, getPayResult(String) queries the result once through callbackPayResult
 * and starts the timer, whose 2-second ticks call getPayResult() to re-query pending orders with a
 * growing wait until each is settled or dropped; goPay must run before createOrder, since
 * createOrder reads the URL goPay stored.
 */
package com.lanrato.h5gamessdk.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.alipay.AuthResult;
import com.lanrato.h5gamessdk.alipay.OrderInfoUtil;
import com.lanrato.h5gamessdk.alipay.PayResult;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.model.DeviceInfo;
import com.lanrato.h5gamessdk.model.SQPayInfo;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.SQRealNameDialog;
import com.gamesdk.baselibs.network.DataCallback;
import com.gamesdk.baselibs.network.DoRequestUtils;
import com.gamesdk.baselibs.network.model.RequestModel;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PayManager {

    private static final String TAG = "PayManager";

    /**
     * Created on the first getInstance call; getInstance checks it again under the class lock, so
     * two threads racing on that first call still build only one object.
     */
    private static PayManager instance;

    public boolean isGoPay = false;

    /**
     * Amount of the last order passed to payWithSDK, falling back to the pending order's money
     * when the page sends none; mHandler reports it on a 9000 result, so it holds whatever the
     * most recent payWithSDK call set.
     */
    private static String mMoney = "0";

    /**
     * Chooses which result URL name callbackPayResult queries: SDK_PAY_H5_RESULT_URL when true,
     * SDK_PAY_RESULT_URL otherwise.
     */
    private boolean isFromH5 = false;
    /**
     * Last URL given to goPay; createOrder parses its payData and user_token query parameters, so
     * it must be set before an order is created.
     */
    private String mPayUrl = "";

    /**
     * Pending orders are shared by all callers. Network callbacks and the timer's polls touch them
     * on the main thread; payWithSDK runs on the thread of the page that calls it.
     */
    private static List<SQPayInfo> listPayInfo = new ArrayList<SQPayInfo>();//多笔订单
    /**
     * True while timerTask is scheduled; startTimer checks it so the same task is never scheduled
     * twice, which Timer rejects with an exception, and cancelTimer clears it.
     */
    private static boolean timerRun  = false;
    /**
     * Poll limit per order: callbackPayResult drops an order when a code-0 answer arrives at this
     * count, and getPayResult() stops querying orders whose count exceeds it.
     */
    private static int mRequestCount = 6;

    public static String APP_ID = "";
    private static final String WX_PAY_APPID = "WX_PAY_APPID";


    //flag
    private static final int SDK_H5PAY_FLAG = 0;
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_ALIPAY_FLAG = 2;

    private static final int SDK_WXPAY_FLAG = 1;

    /**
     * JSON text with the game's order fields (appid, uid, gid, order_no, money, sign and others);
     * goPay copies it into each new pending order, so setDistributePayData must be called before
     * goPay.
     */
    private static String distributePayData = "";

    // 商户PID
    public static final String alipay_PID = "";
    // 商户收款账号
    public static final String alipay_TARGET_ID = "";

    public static final String alipay_APPID = "";

    //商户私钥，pkcs8格式
    public static final String RSA2_PRIVATE = "";

    /**
     * Both null until initTimer runs and again after cancelTimer; a cancelled Timer or TimerTask
     * cannot be scheduled again, so they are rebuilt rather than reused.
     */
    private Timer timer;
    private TimerTask timerTask;



    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Server answer codes handled in createOrder's callback: the three age codes show an
     * anti-addiction notice with the server message, and -24 or -25 open the real-name dialog and
     * retry on success.
     */
    private static final int ORDER_RESP_CODE_AGE_16_AND_18 = 10003;
    private static final int ORDER_RESP_CODE_AGE_8_AND_16 = 10002;
    private static final int ORDER_RESP_CODE_AGE_LESS_8 = 10001;
    private static final int ORDER_RESP_CODE_NO_BIND_NO_LOGIN = -25;
    private static final int ORDER_RESP_CODE_NO_BIND_LOGIN = -24;


    private PayManager() {
    }

    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    public boolean isFromH5() {
        return isFromH5;
    }

    public void setFromH5(boolean fromH5) {
        isFromH5 = fromH5;
    }


    public String getPayUrl() {
        return mPayUrl;
    }

    public void setPayUrl(String mPayUrl) {
        this.mPayUrl = mPayUrl;
    }

    public void setDistributePayData(String payData) {
        distributePayData = payData;
    }
    /**
     * 支付宝支付业务
     *
     * @param rsa2
     * @param orderInfo 服务端返回的订单信息
     */
    public void alipayV2(boolean rsa2, final String orderInfo) {

        OrderInfoUtil.buildOrderParamMap("", rsa2);

        // PayTask.payV2 blocks until the payment flow ends, so it runs on a new thread and hands
        // its result map to mHandler as an SDK_PAY_FLAG message.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // The SDK context is cast to Activity, so it must be an Activity when this runs or
                // the cast throws on the worker thread.
                PayTask alipay = new PayTask((Activity) SDKAppManager.getInstance().getContext());
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Logger.printLog(TAG, "msp" + result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * 支付
     * paymentType  0 :支付宝 1:微信 2:本地
     * payData      渠道所需参数
     *
     */
    public void payWithSDK(JSONObject  orderJson) {

        // A missing paymentType counts as 0. Types 0 and 1 end here with at most a log line; only
        // type 2 creates an order, and it needs a payData object carrying order_no, envelope_id,
        // rebate_id and money.
        int paymentType = orderJson.optInt("paymentType",0);
        JSONObject payData = orderJson.optJSONObject("payData");
        switch(paymentType) {
            //0 :支付宝
            case 0:
                break;
            //1:微信
            case 1:
                //进行微信支付
                Logger.printLog(TAG,"微信支付");
                break;
            //2:本地
            case 2:
                //进行本地支付
                String terminal = "alipay_app";
                String orderId = "" ,signId = "" ,rabId = "";
                orderId = payData.optString("order_no");
                signId = payData.optString("envelope_id");
                rabId = payData.optString("rebate_id");
                mMoney = payData.optString("money");

                // Removing the pending order whose SqOrderId matches takes it out of the poll;
                // when the page sent an empty money, that order's stored money goes into mMoney
                // first. Example: money "" and a pending order with money "6" leaves mMoney as
                // "6".
                for (int i = 0; i < listPayInfo.size(); i++) {
                    if (listPayInfo.get(i).getSqOrderId().equals(orderId)) {
                        if (listPayInfo.size() != 0) {
                            if (mMoney.isEmpty()) {
                                mMoney = listPayInfo.get(i).getMoney();
                            }
                            listPayInfo.remove(i);
                        }
                        break;
                    }
                }
                // The order is sent to createOrder whether or not a pending order matched.
                createOrder(terminal,orderId ,signId,rabId);
                break;
        }
    }
    /**
     * 跳转支付页面接口
     *
     * @param payUrl 支付链接
     */
    public void goPay(String payUrl) {
        // payData is URL-decoded and then Base64-decoded into JSON; only its order_no is kept, as
        // the SqOrderId that payWithSDK and getPayResult(String) match on, while every other field
        // comes from distributePayData.
        Uri dataUri = Uri.parse(payUrl);
        String payDataStr = dataUri.getQueryParameter("payData");

        try{
            payDataStr = URLDecoder.decode(payDataStr,"UTF-8");
            payDataStr = new String(Base64.decode(payDataStr.getBytes(),Base64.NO_WRAP));
            JSONObject payDataJson = new JSONObject(payDataStr);
            JSONObject payDataMap = new JSONObject(distributePayData);
            SQPayInfo sqPayInfo = new SQPayInfo();
            sqPayInfo.setAppId(payDataMap.optString("appid"));
            sqPayInfo.setUid(payDataMap.optString("uid"));
            sqPayInfo.setGameId(payDataMap.optString("gid"));
            sqPayInfo.setServerId(payDataMap.optString("sid"));
            sqPayInfo.setServerName(payDataMap.optString("sname"));
            sqPayInfo.setRoleId(payDataMap.optString("actor_id"));
            sqPayInfo.setRoleName(payDataMap.optString("actor_name"));
            sqPayInfo.setCpOrderId(payDataMap.optString("order_no"));

            sqPayInfo.setMoney(payDataMap.optString("money"));
            sqPayInfo.setSubject(payDataMap.optString("subject"));
            sqPayInfo.setOrderTime(payDataMap.optString("time"));
            sqPayInfo.setGameCoin(payDataMap.optString("game_coin"));
            sqPayInfo.setProductId(payDataMap.optString("product_id"));
            sqPayInfo.setReferer(payDataMap.optString("referer"));
            sqPayInfo.setpData(payDataMap.optString("pdata"));
            sqPayInfo.setExtData(payDataMap.optString("ext"));
            sqPayInfo.setDeviceInfo(payDataMap.optString("device_info"));
            sqPayInfo.setCpSign(payDataMap.optString("sign"));
            sqPayInfo.setSqOrderId(payDataJson.optString("order_no"));


            sqPayInfo.setIsSuccess(false);
            listPayInfo.add(sqPayInfo);
        }catch (Exception e){
            // Any failure above (no payData parameter, bad Base64, or bad JSON in either source)
            // adds no pending order, yet the timer is still prepared and the page still opens.
            Logger.e("[distributePayData]数据格式错误："+ distributePayData);
        }
        // Only builds the timer; polling starts later, when getPayResult(String) calls startTimer.
        initTimer();

        setPayUrl(payUrl);
        isGoPay = false;
        startWebView(SDKAppManager.getInstance().getContext(), payUrl, "客户端储值",null);
    }
    /**
     * Builds the timer only when none exists, so repeated goPay calls share one timer and task.
     * The task runs on the Timer thread and just posts the poll to mHandler.
     */
    private void initTimer() {
        if (timer == null && timerTask == null){
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The poll runs on mHandler's (main) thread, as the network callbacks do.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                getPayResult();
                                Logger.printLog(TAG, " getPayResult" + " type: ,timerTask :");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            };
        }
    }

    /**
     * Stops polling and drops both objects, since a cancelled Timer cannot schedule again;
     * clearing timerRun lets a later initTimer and startTimer pair resume polling.
     */
    private void cancelTimer() {
        if (timer != null && timerTask != null) {
            timerTask.cancel();
            timerTask = null;
            timer.cancel();
            timer = null;
            timerRun = false;
        }
    }

    /**
     * Has no effect before initTimer or after cancelTimer, since both objects are then null. Once
     * scheduled, the first poll comes 2 s later and then every 2 s.
     */
    private void startTimer() {
        if (!timerRun) {
            if (timer != null && timerTask != null) {
                timerRun = true;
                timer.schedule(timerTask, 2 * 1000, 2 * 1000);
            }
        }
    }

    //AppActivity startActivity WebView
    public void startWebView(Context activity, String url, String title, Bundle bundle) {

        // Returns without opening anything on a null context or empty URL. Extras from bundle are
        // added after url and title, so a bundle carrying those keys replaces them.
        if (activity == null || StringVerifyUtil.isEmpty(url)) return;
        Logger.printLog(TAG, "pay startWebView url=" + url);
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title",title);
        if (bundle != null){
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }
    /**
     * 生成订单
     *
     * @param   paymentType
     *          orderId
     */
    public void createOrder(final String paymentType, final String orderId,final String envelopeId,final String rebateId) {

        // Order fields are read from the payData parameter of the URL stored by goPay, not from
        // pending orders; if parsing fails the exception is only printed and the request still
        // goes out with whatever keys were put before the failure.
        String payResultUrl = UrlManager.getInstance().getUrlByName("SDK_CREATE_ORDER_URL");
        final HashMap<String, Object> requestHashMap = new HashMap<>();

        Uri dataUri ;
        String token = "";
        String payDataStr = "";
        JSONObject payData = new JSONObject();

        try {
            dataUri = Uri.parse(mPayUrl);
            payDataStr = dataUri.getQueryParameter("payData");
            token = dataUri.getQueryParameter("user_token");
            payDataStr = URLDecoder.decode(payDataStr,"UTF-8");
            payDataStr = new String(Base64.decode(payDataStr.getBytes(),Base64.NO_WRAP));
            Logger.printLog(TAG,payDataStr);
            payData = new JSONObject(payDataStr);

            requestHashMap.put("uid",payData.optString("uid"));
            requestHashMap.put("game_id",payData.optString("game_id"));
            requestHashMap.put("sid",payData.optString("sid"));
            requestHashMap.put("actor_id",payData.optString("actor_id"));
            requestHashMap.put("order_no",payData.optString("order_no"));
            requestHashMap.put("money",payData.optString("money"));
            requestHashMap.put("subject",payData.optString("subject"));
            requestHashMap.put("time",payData.optString("time"));
            requestHashMap.put("sign",payData.optString("sign"));

            // terminal takes the paymentType argument, which payWithSDK sets to alipay_app.
            requestHashMap.put("terminal",paymentType);
            requestHashMap.put("isclient", "1");
            requestHashMap.put("h5_tj_data",new DeviceInfo().getDeviceInfo());
            requestHashMap.put("token",token);
            requestHashMap.put("bid", UserInformation.getInstance().getData_package_name());
            requestHashMap.put("sdk_version", IGameSDK.SDK_VERSION);
            requestHashMap.put("c_game_id", UserInformation.getInstance().getData_c_game_id());


            requestHashMap.put("product_id",payData.optString("product_id",""));
            requestHashMap.put("rebate_id",rebateId);
            requestHashMap.put("envelope_id",envelopeId);
            requestHashMap.put("fx_c_game_id",UserInformation.getInstance().getData_fx_c_game_id());
            requestHashMap.put("sub_game_num",UserInformation.getInstance().getData_fx_c_game_id());
            requestHashMap.put("sqlg",AccountManager.getInstance().isShowLogo() ? 1 : 0);  //sqlg是否显示logo

            // 日志中不输出用户token
            HashMap<String, Object> logHashMap = new HashMap<>(requestHashMap);
            logHashMap.remove("token");
            Logger.printLog(TAG, logHashMap.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Context activity = SDKAppManager.getInstance().getContext();
        DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                Logger.printLog(TAG, " createOrder" + " type: ,callbackSuccess:" + paramObject.toString());

                int code = paramObject.optInt("code");
                String msg = paramObject.optString("msg","");
                // Code 1 carries data.order_id, which moves the flow on to orderPay; every other
                // code is handled below without calling the game callback.
                if(1 == code ) {
                    JSONObject data = paramObject.optJSONObject("data");
                    String orderId = data.optString("order_id");
                    Logger.printLog(TAG, " createOrder" + " type: ,order_id:" + orderId);
                    orderPay(orderId);
                } else {
                    switch (code) {
                        case ORDER_RESP_CODE_NO_BIND_LOGIN:
                        case ORDER_RESP_CODE_NO_BIND_NO_LOGIN:
                            // After the user closes the real-name dialog, only a
                            // CODE_REALNAME_SUCCESS status resends the order with the original
                            // arguments, and that call re-reads mPayUrl.
                            AntiAddictionManager.getInstance().showRealNameAuthDialog(SQRealNameDialog.CODE_REALNAME_STATE_LIMIT_PAY, new SQRealNameDialog.DialogDismissCallback() {
                                @Override
                                public void onDismiss(int statusCode, String message) {
                                    if (statusCode == SQRealNameDialog.CODE_REALNAME_SUCCESS) {
                                        createOrder(paymentType,orderId ,envelopeId,rebateId);
                                    }
                                }
                            });
                            break;
                        case ORDER_RESP_CODE_AGE_LESS_8:
                        case ORDER_RESP_CODE_AGE_8_AND_16:
                        case ORDER_RESP_CODE_AGE_16_AND_18:
                            AntiAddictionManager.getInstance().showAntiAddictionTipsConformDialog(msg);
                            break;
                        default:
                            CommonUtils.showToast(SDKAppManager.getInstance().getContext(),msg);
                            break;
                    }
                }

            }

            @Override
            public void callbackError(String error) {
                // Transport failures reach the game as -10006 with the error text; no pending
                // order is touched.
                CallbackManager.getInstance().getCallback(5).onFailure(
                        -10006,
                        error);
            }
        };
        RequestModel requestModel = new RequestModel(payResultUrl, activity, requestHashMap, false);
        DoRequestUtils.doRequest(activity, dataCallback, requestModel);
    }
    /**
     * 订单调起支付
     *
     * @param orderId
     */
    public void orderPay(String orderId) {

        // Sends only the server order id; a code-1 answer's data string is passed to alipayV2 as
        // the order info with RSA2 set, and any other code fails callback 5 with the server
        // message.
        String payResultUrl = UrlManager.getInstance().getUrlByName("SDK_PAY_APP_URL");
        final HashMap<String, Object> requestHashMap = new HashMap<>();

        try{
            requestHashMap.put("order_id",orderId);

        }catch(Exception e) {
            e.printStackTrace();
        }

        Context activity = SDKAppManager.getInstance().getContext();
        DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {

                Logger.printLog(TAG, " orderPay" + " type: ,callbackSuccess:" + paramObject.toString());

                if (1 != paramObject.optInt("code")) {
                    CallbackManager.getInstance().getCallback(5).onFailure(-10006, paramObject.optString("msg"));
                    return;
                }
                String data = paramObject.optString("data");
                Logger.printLog(TAG, " orderPay" + " type: ,data:" + data);
                //调起支付
                alipayV2(true,data);

            }

            @Override
            public void callbackError(String error) {
                CallbackManager.getInstance().getCallback(5).onFailure(
                        -10006,
                        error);
            }
        };
        RequestModel requestModel = new RequestModel(payResultUrl, activity, requestHashMap, false);
        DoRequestUtils.doRequest(activity, dataCallback, requestModel);

    }

    /**
     * 回调SDK 支付结果
     * @param requestHashMap
     */
    public void callbackPayResult(HashMap<String, Object> requestHashMap) {
        // A null map does nothing. A map without order_no, such as the empty map
        // getPayResult(String) sends when no pending order matches, posts event 1030 instead of a
        // request. Otherwise money must also be present, since both values are read with toString.
        if (requestHashMap == null) return;
        if(TextUtils.isEmpty((String) requestHashMap.get("order_no"))) {
            SQEventManager.postEvent(1030);
        }else {

            String payResultUrl = UrlManager.getInstance().getUrlByName(isFromH5 ? "SDK_PAY_H5_RESULT_URL" : "SDK_PAY_RESULT_URL");
            final String finalOrderID = requestHashMap.get("order_no").toString();
            final String money = requestHashMap.get("money").toString();
            Context activity = SDKAppManager.getInstance().getContext();

            DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {
                @Override
                public void callbackSuccess(JSONObject paramObject) {
                    Logger.printLog(TAG, " getPayResult" + " isFromH5:"+ isFromH5+" ,callbackSuccess:" + paramObject.toString());

                    //1 成功 0 失败 状态码

                    String status = paramObject.optString("msg");
                    // If no pending order matches finalOrderID, index stays -1 and no order is
                    // updated or removed.
                    int index = -1;
                    for (int i = 0; i < listPayInfo.size(); i++) {
                        if (listPayInfo.get(i).getCpOrderId().equals(finalOrderID)) {
                            index = i;
                            break;
                        }
                    }
                    // The success and failure callbacks below fire only while the order is still
                    // pending; otherwise the server answer is logged and dropped.
                    if (index >= 0) {
                        // Code 1: the game gets success 10000, the purchase is reported with this
                        // order's own money, and the order leaves the list.
                        if (1 == paramObject.optInt("code")) {
                            CallbackManager.getInstance().getCallback(5).onSuccess(10000, new Bundle());
                            ThirdDataReportManager.getInstance(null).reportPurchase(money);

                            Logger.i("充值成功，money:"+money+"mMoney,："+ mMoney);
                            listPayInfo.get(index).setIsSuccess(true);
                            listPayInfo.remove(index);
                        } else if (paramObject.optInt("code") == 0) {
                            // Code 0 counts failed checks. Only an answer arriving at count 1
                            // stamps requestTime and fires the failure callback, so the game hears
                            // of a failed check once; the count then rises, and the order is
                            // dropped when the count before the increment has reached
                            // mRequestCount. Example: a code-0 answer at count 6 sets the count to
                            // 7 and removes the order.
                            int requestCount = listPayInfo.get(index).getRequestCount();
                            if (requestCount == 1) {
                                listPayInfo.get(index).setRequestTime((int) (System.currentTimeMillis() / 1000));
                                CallbackManager.getInstance().getCallback(5).onFailure(-10006, status);
                            }
                            listPayInfo.get(index).setRequestCount(requestCount + 1);
                            listPayInfo.get(index).setIsSuccess(false);
                            if (requestCount >= mRequestCount) {
                                listPayInfo.remove(index);
                            }
                        } else {
                            // Any other code counts as a final failure: callback 5 fails with the
                            // server message and the order is removed.
                            CallbackManager.getInstance().getCallback(5).onFailure(-10006, status);
                            listPayInfo.get(index).setIsSuccess(true);
                            listPayInfo.remove(index);
                        }
                    }
                }

                @Override
                public void callbackError(String error) {
                    Logger.printErrorLog(TAG," getPayResult" + " isFromH5:"+ isFromH5+" ,callbackError: "+error);
                    // A transport error ends the matching order at once, with no retry, and fails
                    // callback 5 even when no pending order matched.
                    for (int i = 0; i < listPayInfo.size(); i++) {
                        if (listPayInfo.get(i).getCpOrderId().equals(finalOrderID)) {
                            listPayInfo.get(i).setIsSuccess(true);
                            listPayInfo.remove(i);
                            break;
                        }
                    }
                    CallbackManager.getInstance().getCallback(5).onFailure(-10006, error);
                }
            };
            RequestModel requestModel = new RequestModel(payResultUrl, activity, requestHashMap, false);
            DoRequestUtils.doRequest(activity, dataCallback, requestModel);
        }
    }

    /**
     * 轮询接口，查询次数超过上限后停止查询
     *
     */
    public void getPayResult() {
        // Runs on each timer tick on mHandler's thread. An empty list cancels the timer, so
        // polling stops on the first tick after the last order is settled.
        if (listPayInfo.size() == 0) {
            cancelTimer();
        } else {
            // Sends at most one query per tick: the loop returns after the first due order, so
            // with several pending orders the later ones wait for later ticks.
            for (int i = 0; i < listPayInfo.size(); i++) {
                int requestCount = listPayInfo.get(i).getRequestCount();
                // Counts above mRequestCount are only flagged, and count 0 is skipped: an order's
                // count leaves 0 only through a code-0 answer in callbackPayResult, such as one
                // getPayResult(String) triggers, so the poll never starts an order on its own.
                if (requestCount > mRequestCount) {
                    listPayInfo.get(i).setIsSuccess(true);
                } else if (requestCount == 0) {
                } else {
                    // An order is due once 2^count seconds have passed since requestTime, which is
                    // stamped only when a code-0 answer arrives at count 1; so the waits of 4 s at
                    // count 2 and 8 s at count 3 are both measured from that one stamp, not from
                    // the previous query. Counts here run from 1 to 6, so the wait is 2 to 64 s.
                    int currentTime = (int) (System.currentTimeMillis() / 1000);
                    int checkSecond = (int) Math.pow(2, requestCount);//2^requestcount
                    int lastRequestTime = listPayInfo.get(i).getRequestTime();
                    if (currentTime - lastRequestTime >= checkSecond) {
                        // order_no carries the game's order number (CpOrderId), the same key
                        // callbackPayResult matches on.
                        final HashMap<String, Object> requestHashMap = new HashMap<>();

                        try{
                            requestHashMap.put("appid",listPayInfo.get(i).getAppId());
                            requestHashMap.put("uid",listPayInfo.get(i).getUid());
                            requestHashMap.put("game_id",listPayInfo.get(i).getGameId());
                            requestHashMap.put("sid",listPayInfo.get(i).getServerId());
                            requestHashMap.put("sname",listPayInfo.get(i).getServerName());
                            requestHashMap.put("actor_id",listPayInfo.get(i).getRoleId());
                            requestHashMap.put("actor_name",listPayInfo.get(i).getRoleName());
                            requestHashMap.put("game_coin",listPayInfo.get(i).getGameCoin());
                            requestHashMap.put("product_id",listPayInfo.get(i).getProductId());
                            requestHashMap.put("money",listPayInfo.get(i).getMoney());
                            requestHashMap.put("subject",listPayInfo.get(i).getSubject());
                            requestHashMap.put("order_no",listPayInfo.get(i).getCpOrderId());
                            requestHashMap.put("time",listPayInfo.get(i).getOrderTime());
                            requestHashMap.put("referer",listPayInfo.get(i).getReferer());
                            requestHashMap.put("pdata",listPayInfo.get(i).getpData());
                            requestHashMap.put("ext",listPayInfo.get(i).getExtData());
                            requestHashMap.put("sign",listPayInfo.get(i).getCpSign());
                            requestHashMap.put("device_info",listPayInfo.get(i).getDeviceInfo());

                        }catch(Exception e) {
                            e.printStackTrace();
                        }
                        callbackPayResult(requestHashMap);
                        return;
                    }
                }

            }
        }
    }
    /**
     * 请求支付结果，页面返回时调用
     *
     * @param payData 回调所带参数
     */
    public void getPayResult(String payData) {
        // The page's payData is URL-decoded and Base64-decoded, and its order_no is matched
        // against the SqOrderId recorded by goPay; the request then uses that pending order's
        // stored fields with the game's order number. A decode error or no match leaves the map
        // empty, which callbackPayResult turns into event 1030.
        final HashMap<String, Object> requestHashMap = new HashMap<>();
        try {
            payData = URLDecoder.decode(payData,"UTF-8");
            String strPayData = new String (Base64.decode(payData.getBytes(),Base64.NO_WRAP));
            Logger.printLog(TAG," getPayResult2 "+" type: ,payData:"+ strPayData);
            JSONObject payDataMap = new JSONObject(strPayData);
            String orderId = payDataMap.optString("order_no");
            for (int i = 0; i < listPayInfo.size(); i++) {
                if (orderId.equals(listPayInfo.get(i).getSqOrderId())) {

                    requestHashMap.put("appid",listPayInfo.get(i).getAppId());
                    requestHashMap.put("uid",listPayInfo.get(i).getUid());
                    requestHashMap.put("game_id",listPayInfo.get(i).getGameId());
                    requestHashMap.put("sid",listPayInfo.get(i).getServerId());
                    requestHashMap.put("sname",listPayInfo.get(i).getServerName());
                    requestHashMap.put("actor_id",listPayInfo.get(i).getRoleId());
                    requestHashMap.put("actor_name",listPayInfo.get(i).getRoleName());
                    requestHashMap.put("game_coin",listPayInfo.get(i).getGameCoin());
                    requestHashMap.put("product_id",listPayInfo.get(i).getProductId());
                    requestHashMap.put("money",listPayInfo.get(i).getMoney());
                    requestHashMap.put("subject",listPayInfo.get(i).getSubject());
                    requestHashMap.put("order_no",listPayInfo.get(i).getCpOrderId());
                    requestHashMap.put("time",listPayInfo.get(i).getOrderTime());
                    requestHashMap.put("referer",listPayInfo.get(i).getReferer());
                    requestHashMap.put("pdata",listPayInfo.get(i).getpData());
                    requestHashMap.put("ext",listPayInfo.get(i).getExtData());
                    requestHashMap.put("sign",listPayInfo.get(i).getCpSign());
                    requestHashMap.put("device_info",listPayInfo.get(i).getDeviceInfo());
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        callbackPayResult(requestHashMap);
        // Polling starts only here, after the first direct query; it has no effect unless goPay
        // prepared the timer and it is not already running.
        startTimer();
    }


    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that first builds PayManager; PayTask results arrive here from alipayV2's worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     **/
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Logger.printLog(TAG, "支付成功 resultStatus:" + resultStatus + " resultInfo:" + resultInfo);
                        // Success reports mMoney, the amount from the latest payWithSDK call, and
                        // leaves the pending order list untouched.
                        CallbackManager.getInstance().getCallback(5).
                                onSuccess(10000, new Bundle());
                        ThirdDataReportManager.getInstance(null).reportPurchase(mMoney);
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Logger.printLog(TAG, "支付失败 resultStatus:" + resultStatus + " resultInfo:" + resultInfo);
                        String showStr = "";
                        if (resultStatus.equals("4000")) {
                            showStr = "订单支付失败";
                        } else if (resultStatus.equals("5000")) {
                            showStr = "订单重复请求";
                        } else if (resultStatus.equals("6001")) {
                            // 6001 leaves the switch at once: no toast and no failure callback
                            // reach the game.
                            break;
                        } else if (resultStatus.equals("6002")) {
                            showStr = "网络连接出错";
                        } else if (resultStatus.equals("6004")) {
                            showStr = "支付结果未知，请查看游戏到账情况";
                        } else if (resultStatus.equals("8000")) {
                            showStr = "正在处理中……";
                        } else {
                            showStr = "其它支付错误";
                        }
                        // Every other status, known or not, shows a toast with the status appended
                        // and fails callback 5 with "error:" plus the status; for example 6002
                        // shows the network text and reports error:6002.
                        CommonUtils.showToast(SDKAppManager.getInstance().getContext(), showStr + "，状态码：" + resultStatus);
                        CallbackManager.getInstance().getCallback(5).
                                onFailure(-10006, "error:" + resultStatus);
                    }
                    break;
                }
                // Only logs whether status 9000 came with result code 200; no callback or state
                // change follows.
                case SDK_AUTH_FLAG: {
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Logger.printLog(TAG, "授权成功");
                    } else {
                        // 其他状态值则为授权失败
                        Logger.printLog(TAG, "授权失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


}
