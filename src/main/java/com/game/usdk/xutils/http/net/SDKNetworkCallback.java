package com.game.usdk.xutils.http.net;

/**
 * SDKNetworkApi 的结果回调，均在主线程执行
 */
public interface SDKNetworkCallback {
    /**
     * code == 1，data 为 data 字段的 JSON 文本
     */
    void onSuccess(int code, String msg, String data);

    /**
     * 服务端返回的 code 不为 1
     */
    void onError(int code, String message, String data);

    /**
     * 网络异常、HTTP 非 2xx 或返回内容无法解析
     */
    void onNetError(String errorMsg);
}
