/*
 * Holds the data block of the init response: optional update, notice and agreement settings, each
 * a nested class with public fields. toString serialises the whole object with fastjson through
 * its getters, so a setting absent from the response simply does not appear in the text.
 */
package com.game.usdk.model;

import com.alibaba.fastjson.JSON;

/**
 * 初始化接口返回的 data
 */
public class GameURespOfInit {
    private UpdateConfig updateConfig;
    private NoticeConfig noticeConfig;
    private AgreementConfig agreementConfig;

    public UpdateConfig getUpdateConfig() {
        return updateConfig;
    }

    public void setUpdateConfig(UpdateConfig updateConfig) {
        this.updateConfig = updateConfig;
    }

    public NoticeConfig getNoticeConfig() {
        return noticeConfig;
    }

    public void setNoticeConfig(NoticeConfig noticeConfig) {
        this.noticeConfig = noticeConfig;
    }

    public AgreementConfig getAgreementConfig() {
        return agreementConfig;
    }

    public void setAgreementConfig(AgreementConfig agreementConfig) {
        this.agreementConfig = agreementConfig;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    /**
     * 更新配置，updateUrl 不为空时弹更新框
     */
    public static class UpdateConfig {
        /**
         * GameUSDKUpdateDialog.setUpdateUrl takes an address of this kind and opens it with
         * ACTION_VIEW.
         */
        public String updateUrl;
        public String updateMsg;
    }

    /**
     * 公告配置，msg 不为空时弹公告
     */
    public static class NoticeConfig {
        public String title;
        public String msg;
    }

    /**
     * 协议配置，type 1：初始化后展示，2：登录后展示
     */
    public static class AgreementConfig {
        public String url;
        /**
         * Compared as an int: 1 or 2 per the class note.
         */
        public int type;
        public String title;
        public String okText;
        public String showAgainTips;
        /**
         * A String, while GameUSDKWebviewDialog.setIsCheck takes a boolean, so the value has to be
         * converted before it reaches the dialog.
         */
        public String isCheck;
    }
}
