/*
 * Stores an update URL, message, version string and an int type exactly as given, with no checks;
 * nothing is derived from another field.
 */
package com.lanrato.h5gamessdk.model;

/**
 * The update section of the init config.
 */
public class UpdateConfig {

    private String updateUrl;
    private String updateMsg;
    private String updateVersion;
    /**
     * Stays 0 until set, and the setter takes any int without a range check.
     */
    private int updateType;

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getUpdateMsg() {
        return updateMsg;
    }

    public void setUpdateMsg(String updateMsg) {
        this.updateMsg = updateMsg;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }
}
