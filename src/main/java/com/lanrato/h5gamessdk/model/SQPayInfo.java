/*
 * Carries one pay order as plain mutable fields: each setter stores its argument as given and each
 * getter returns it, with no checks, copies or defaults, so every string stays null until it is
 * set. Money, order time and game coin are kept as strings, so their format is whatever the caller
 * put in, and nothing here parses, rounds or compares them. The two int counters start at 0 and
 * change only through their setters, so any polling logic has to store its own updates through
 * setRequestCount and setRequestTime.
 */
package com.lanrato.h5gamessdk.model;

/**
 * A pending order whose pay result is queried after the pay page returns. requestCount and
 * requestTime (unix seconds) drive PayManager's polling back-off; both start at 0.
 */
public class SQPayInfo {
    private String appId;
    private String uid;
    private String gameId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Stored apart from sqOrderId; nothing here links or compares the two ids.
     */
    private String cpOrderId;
    /**
     * Kept as text exactly as set; no numeric check or rounding happens here.
     */
    private String money;
    private String subject;
    private String orderTime;
    private String gameCoin;
    private String productId;
    private String referer;
    private String pData;
    private String extData;
    private String deviceInfo;
    /**
     * Stored as given; no value here is computed from the other fields.
     */
    private String cpSign;
    private String sqOrderId;
    private boolean isSuccess;
    /**
     * Any int is accepted, negatives included; the field never counts up by itself.
     */
    private int requestCount;
    /**
     * An int holds at most 2147483647, so unix seconds taken from a long, such as
     * System.currentTimeMillis() / 1000, must be cast to int before setRequestTime.
     */
    private int requestTime;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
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

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getGameCoin() {
        return gameCoin;
    }

    public void setGameCoin(String gameCoin) {
        this.gameCoin = gameCoin;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getpData() {
        return pData;
    }

    public void setpData(String pData) {
        this.pData = pData;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getCpSign() {
        return cpSign;
    }

    public void setCpSign(String cpSign) {
        this.cpSign = cpSign;
    }

    public String getSqOrderId() {
        return sqOrderId;
    }

    public void setSqOrderId(String sqOrderId) {
        this.sqOrderId = sqOrderId;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public int getRequestCount() {
        return requestCount;
    }

    /**
     * Overwrites the count rather than adding to it, so recording one more attempt means reading
     * getRequestCount and setting that value plus 1, for example 2 becomes 3.
     */
    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }

    public int getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(int requestTime) {
        this.requestTime = requestTime;
    }
}
