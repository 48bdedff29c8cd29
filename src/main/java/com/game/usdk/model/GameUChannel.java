/*
 * A plain holder whose public fields all start as "", so they are never null unless assigned null.
 * wrapperChannelData copies the channel held by DataReportManager, not this instance, into a map
 * that reports can send.
 */
package com.game.usdk.model;

import com.game.usdk.manager.DataReportManager;

import java.util.Map;

/**
 * 渠道信息，由 assets/channel.cfg 与 config_sdk.properties 填充
 */
public class GameUChannel {
    public String third_platform = "";
    public String pt_code = "";
    public String browser = "";
    public String plat_form = "";
    public String referer_type = "";
    public String referer = "";
    public String referer_param = "";
    public String ad_param = "";
    public String ad_type = "";
    public String bid = "";
    public String lid = "";
    public String pt_type = "";
    public String c_game_id = "";
    public String fx_c_game_id = "";

    /**
     * Puts the current channel's fields into the map under their field names; does nothing
     * before the channel is set.
     */
    public static void wrapperChannelData(Map<String, String> map) {
        // This is static, so it copies the channel returned by DataReportManager, not any
        // particular instance.
        GameUChannel channel = DataReportManager.getInstance().getGameChannel();
        if (channel == null) {
            return;
        }
        // Map.put overwrites keys already in the map, so these values replace any earlier entries
        // with the same names.
        map.put("pt_code", channel.pt_code);
        map.put("third_platform", channel.third_platform);
        map.put("plat_form", channel.plat_form);
        map.put("browser", channel.browser);
        map.put("referer_type", channel.referer_type);
        map.put("referer", channel.referer);
        map.put("referer_param", channel.referer_param);
        map.put("ad_param", channel.ad_param);
        map.put("ad_type", channel.ad_type);
        map.put("bid", channel.bid);
        map.put("lid", channel.lid);
        map.put("pt_type", channel.pt_type);
        map.put("c_game_id", channel.c_game_id);
        map.put("fx_c_game_id", channel.fx_c_game_id);
    }
}
