/*
 * A plain bean that the caller fills and passes to IGameAdPluginApi.loadAd. The strings start as
 * null and the flags as false, so an unset config means vertical and no waiting for the cache.
 */
package com.game.usdk.model;

/**
 * 激励视频广告配置
 */
public class GameUADConfig {
    /**
     * The fields carry no validation; the setters store whatever they are given, including null.
     */
    private String adCde;                 // 广告位 id
    private String mediaExtra;            // 透传给奖励回调的数据
    private boolean horizontal;           // 横屏
    private boolean autoPlayCachedAd;     // true：缓存完成后播放，false：加载完成即播放

    public String getAdCde() {
        return adCde;
    }

    public void setAdCde(String adCde) {
        this.adCde = adCde;
    }

    public String getMediaExtra() {
        return mediaExtra;
    }

    public void setMediaExtra(String mediaExtra) {
        this.mediaExtra = mediaExtra;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public boolean isAutoPlayCachedAd() {
        return autoPlayCachedAd;
    }

    public void setAutoPlayCachedAd(boolean autoPlayCachedAd) {
        this.autoPlayCachedAd = autoPlayCachedAd;
    }
}
