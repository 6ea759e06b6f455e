/*
 * Plain data holder filled by Gson, which matches JSON keys to the field names. The snake_case
 * names must therefore equal the server's keys exactly, and a renamed field would stay null. Every
 * value is held as a String, numbers included, and a key missing from the JSON leaves its field
 * null.
 */
package com.selvabex.sdk.utils;

/**
 * The ShengTian order fields of the U8 order answer (its "data" JSON), read with Gson.
 */
public class StPayInfo {

    /**
     * The only camelCase key; the rest follow the server's snake_case.
     */
    private String appId;
    private String timestamp;
    private String game_order_id;
    private String passport;
    private String uid;
    private String game_code;
    private String game_name;
    private String game_platform;
    private String server_code;
    private String server_name;
    private String product_id;
    private String product_name;
    /**
     * Kept as text as it arrives; a caller that needs a number must parse it.
     */
    private String price;
    private String role_id;
    private String role_name;
    private String role_level;
    private String sign;
    private String channel_code;

    public String getAppId() { return appId; }
    public String getTimestamp() { return timestamp; }
    public String getGame_order_id() { return game_order_id; }
    public String getPassport() { return passport; }
    public String getUid() { return uid; }
    public String getGame_code() { return game_code; }
    public String getGame_name() { return game_name; }
    public String getGame_platform() { return game_platform; }
    public String getServer_code() { return server_code; }
    public String getServer_name() { return server_name; }
    public String getProduct_id() { return product_id; }
    public String getProduct_name() { return product_name; }
    public String getPrice() { return price; }
    public String getRole_id() { return role_id; }
    public String getRole_name() { return role_name; }
    public String getRole_level() { return role_level; }
    public String getSign() { return sign; }
    public String getChannel_code() { return channel_code; }
}
