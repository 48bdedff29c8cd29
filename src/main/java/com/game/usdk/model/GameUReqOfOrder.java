/*
 * Order request with public fields filled directly by callers; GameUBaseParams receives the
 * Context.
 */
package com.game.usdk.model;

import android.content.Context;

/**
 * 下单请求参数
 */
public class GameUReqOfOrder extends GameUBaseParams {

    public String uid;

    public String appid;

    public String order_no;      // CP 订单号

    /**
     * Float, like GameUOrder.realPayMoney.
     */
    public float money;

    /**
     * Whole coin count; GameUOrder.gameCoin is an int too.
     */
    public int game_coin;

    public String product_id;

    public String subject;

    public String actor_id;

    public String actor_name;

    public String sid;

    public String sname;

    public String ext;

    public String app_ext;

    public String pdata;

    public String time;

    public String sign;

    public String device_info;

    public String login_account;

    public String pdata_ext;

    public String ap_ext;

    public GameUReqOfOrder(Context context) {
        super(context);
    }
}
