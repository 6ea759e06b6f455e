package com.selvabex.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 开发者配置参数, read from assets/u8_developer_config.properties. Values are kept as strings and
 * parsed on read.
 */
public class SDKParams {

    private final Map<String, String> configs;

    public SDKParams(Map<String, String> configs) {
        this.configs = configs == null ? new HashMap<String, String>() : configs;
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    public String getString(String key) {
        return configs.get(key);
    }

    /** Throws NumberFormatException when the value is absent or not a number. */
    public int getInt(String key) {
        return Integer.parseInt(String.valueOf(configs.get(key)).trim());
    }

    /** null when the key is absent. */
    public Boolean getBoolean(String key) {
        String value = configs.get(key);
        return value == null ? null : Boolean.valueOf(value.trim());
    }
}
