/*
 * Plain data holder for one purchase, filled by the game before paying: order id, product, amount,
 * coin count, server and role details, extension strings, order time and a sign. GameUProxyPay.pay
 * passes the object unchanged to the platform instance together with a pay listener. Every getter
 * and setter below is a plain pair with no checks, so null strings and zero numbers pass through
 * exactly as set.
 */
package com.game.usdk.model;

/**
 * 游戏下单参数；gameCoin 小于 0 时由 radio × realPayMoney 计算
 */
public class GameUOrder {
    private String cpOrderId;
    private String productId;
    private String productName;
    /**
     * Amount held as a float; GameUReqOfOrder.money is a float too, so moving the value between
     * the two needs no conversion.
     */
    private float realPayMoney;
    /**
     * Multiplier that the class note pairs with realPayMoney; no setter check keeps it positive or
     * non-zero.
     */
    private int radio;
    /**
     * Starts at -1 so an order whose setGameCoin is never called stays negative, the case the
     * class note marks for derivation; by that rule radio 10 and realPayMoney 6.0 would give 60.
     */
    private int gameCoin = -1;
    /**
     * A number, while serverName beside it is free text.
     */
    private int serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String roleBronLevel;
    private String roleType;
    private String partyName;
    private String roleLevelMTime;
    /**
     * Carried as given; GameUReqOfOrder has ext and app_ext fields of matching names.
     */
    private String ext;
    private String appExt;
    private String orderTime;
    /**
     * Stored as supplied by the caller; nothing in this class computes or checks it.
     */
    private String sign;
    private String childGameId;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public float getRealPayMoney() {
        return realPayMoney;
    }

    public void setRealPayMoney(float realPayMoney) {
        this.realPayMoney = realPayMoney;
    }

    public int getRadio() {
        return radio;
    }

    public void setRadio(int radio) {
        this.radio = radio;
    }

    public int getGameCoin() {
        return gameCoin;
    }

    public void setGameCoin(int gameCoin) {
        this.gameCoin = gameCoin;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleBronLevel() {
        return roleBronLevel;
    }

    public void setRoleBronLevel(String roleBronLevel) {
        this.roleBronLevel = roleBronLevel;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getRoleLevelMTime() {
        return roleLevelMTime;
    }

    public void setRoleLevelMTime(String roleLevelMTime) {
        this.roleLevelMTime = roleLevelMTime;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getAppExt() {
        return appExt;
    }

    public void setAppExt(String appExt) {
        this.appExt = appExt;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getChildGameId() {
        return childGameId;
    }

    public void setChildGameId(String childGameId) {
        this.childGameId = childGameId;
    }
}
