/*
 * Wraps a key/value config map and returns "" for a missing key, so callers need no null checks;
 * the map is kept by reference, not copied.
 */
package com.game.usdk.model;

import java.util.Map;

/**
 * assets/config_sdk.properties 中的配置
 */
public class GameUParams {
    private final Map<String, String> configs;

    public GameUParams(Map<String, String> configs) {
        this.configs = configs;
    }

    /**
     * 配置值，未配置时返回 ""
     */
    public String getString(String key) {
        String value = configs.get(key);
        return value == null ? "" : value;
    }

    @Override
    public String toString() {
        return configs.toString();
    }
}
