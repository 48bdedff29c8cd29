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
        GameUChannel channel = DataReportManager.getInstance().getGameChannel();
        if (channel == null || map == null) {
            return;
        }
        map.put("pt_code", nonNull(channel.pt_code));
        map.put("third_platform", nonNull(channel.third_platform));
        map.put("plat_form", nonNull(channel.plat_form));
        map.put("browser", nonNull(channel.browser));
        map.put("referer_type", nonNull(channel.referer_type));
        map.put("referer", nonNull(channel.referer));
        map.put("referer_param", nonNull(channel.referer_param));
        map.put("ad_param", nonNull(channel.ad_param));
        map.put("ad_type", nonNull(channel.ad_type));
        map.put("bid", nonNull(channel.bid));
        map.put("lid", nonNull(channel.lid));
        map.put("pt_type", nonNull(channel.pt_type));
        map.put("c_game_id", nonNull(channel.c_game_id));
        map.put("fx_c_game_id", nonNull(channel.fx_c_game_id));
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
