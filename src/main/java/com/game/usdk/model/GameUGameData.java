package com.game.usdk.model;

/**
 * 游戏角色数据，dataType 取值见 GAMEDATA_TYPE_*
 */
public class GameUGameData {
    public static final int GAMEDATA_TYPE_SELECT_SERVER = 1001;
    public static final int GAMEDATA_TYPE_CREATE_ROLE = 1002;
    public static final int GAMEDATA_TYPE_ENTER_GAME = 1003;
    public static final int GAMEDATA_TYPE_ROLE_UPDATE = 1004;
    public static final int GAMEDATA_TYPE_EXIT = 1005;
    public static final int GAMEDATA_TYPE_INGOT_CONSUME = 1006;
    public static final int GAMEDATA_TYPE_POWER_CHANGE = 1007;

    private int dataType;
    private String zoneId = "";
    private String zoneName = "";
    private String roleId = "";
    private String roleName = "";
    private String roleCTime = "";
    private String roleLevelMTime = "";
    private int roleLevel;
    private String roleBronLevel = "";
    private String roleType = "";
    private String vipLevel = "";
    private float balance;
    private long power;
    private String partyName = "";
    private String totleCoin = "";
    private String remainCoin = "";
    private String consumeCoin = "";
    private String consumeTime = "";
    private String productId = "";
    private String productName = "";
    private String productPrice = "";
    private String ranking = "";
    private String powerChangeTime = "";
    private String extData = "";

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

    public String getTotleCoin() {
        return totleCoin;
    }

    public void setTotleCoin(String totleCoin) {
        this.totleCoin = totleCoin;
    }

    public String getRemainCoin() {
        return remainCoin;
    }

    public void setRemainCoin(String remainCoin) {
        this.remainCoin = remainCoin;
    }

    public String getConsumeCoin() {
        return consumeCoin;
    }

    public void setConsumeCoin(String consumeCoin) {
        this.consumeCoin = consumeCoin;
    }

    public String getConsumeTime() {
        return consumeTime;
    }

    public void setConsumeTime(String consumeTime) {
        this.consumeTime = consumeTime;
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

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public String getPowerChangeTime() {
        return powerChangeTime;
    }

    public void setPowerChangeTime(String powerChangeTime) {
        this.powerChangeTime = powerChangeTime;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    @Override
    public String toString() {
        return "GameUGameData{dataType=" + dataType
                + ", zoneId='" + zoneId + "', zoneName='" + zoneName
                + "', roleId='" + roleId + "', roleName='" + roleName
                + "', roleLevel=" + roleLevel + ", vipLevel='" + vipLevel
                + "', balance=" + balance + ", power=" + power
                + ", partyName='" + partyName + "', roleCTime='" + roleCTime
                + "', roleLevelMTime='" + roleLevelMTime + "'}";
    }
}
