/*
 * A role-data bean that the game fills and passes to IGameUserPluginApi.reportData. The strings
 * start as "" and the numbers as 0. The fixed getters let report code ask for fields that the game
 * never sets, and toString gives a one-line dump for logs.
 */
package com.game.usdk.model;

/**
 * 游戏角色数据。dataType：1000 登录，1001 选服，1002 创角，1003 进入游戏，1004 角色升级
 */
public class GameUGameData {
    /**
     * Defaults to 0, which is none of the listed codes, so a report needs it set explicitly.
     */
    private int dataType;
    private String zoneId = "";
    private String zoneName = "";
    private String roleId = "";
    private String roleName = "";
    private String roleCTime = "";
    private String roleLevelMTime = "";
    /**
     * The role level is an int, while vipLevel below is a String.
     */
    private int roleLevel;
    private String vipLevel = "";
    /**
     * Stored as a float, so large or fractional balances are rounded to float precision.
     */
    private float balance;
    /**
     * A long, so power values beyond the int range fit.
     */
    private long power;
    private String partyName = "";

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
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

    public String getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getRoleLevelMTime() {
        return roleLevelMTime;
    }

    public void setRoleLevelMTime(String roleLevelMTime) {
        this.roleLevelMTime = roleLevelMTime;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public long getPower() {
        return power;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    // The game passes none of these: they are sent empty.
    public String getRoleBronLevel() {
        // Returns a new empty value on every call and ignores all stored fields.
        return "";
    }

    public String getRoleType() {
        return "";
    }

    public String getTotleCoin() {
        return "";
    }

    public String getRemainCoin() {
        return "";
    }

    public String getConsumeCoin() {
        return "";
    }

    public String getConsumeTime() {
        return "";
    }

    public String getProductId() {
        return "";
    }

    public String getProductName() {
        return "";
    }

    public String getProductPrice() {
        return "";
    }

    public String getRanking() {
        return "";
    }

    public String getPowerChangeTime() {
        return "";
    }

    public String getExtData() {
        return "";
    }

    @Override
    public String toString() {
        // It dumps only the stored fields, not the fixed empty getters. For example, dataType 1003
        // with zoneId "1" starts as "GameUGameData{dataType=1003, zoneId='1', ...".
        return "GameUGameData{dataType=" + dataType
                + ", zoneId='" + zoneId + "', zoneName='" + zoneName
                + "', roleId='" + roleId + "', roleName='" + roleName
                + "', roleLevel=" + roleLevel + ", vipLevel='" + vipLevel
                + "', balance=" + balance + ", power=" + power
                + ", partyName='" + partyName + "', roleCTime='" + roleCTime
                + "', roleLevelMTime='" + roleLevelMTime + "'}";
    }
}
