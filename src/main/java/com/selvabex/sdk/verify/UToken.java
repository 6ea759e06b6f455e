/*
 * The login verification result, built through one of two constructors: one for failure that
 * carries only a message, and one for success that carries the user's ids, name and token. isSuc
 * tells the caller which of the two it holds, and the getters read the fields that constructor
 * filled.
 */
package com.selvabex.sdk.verify;

import org.json.JSONObject;

/**
 * 登录认证结果. A failed result only carries its message, read back through getExtension().
 */
public class UToken {

    /**
     * After the failure constructor, every field but extension stays null or false.
     */
    private boolean suc;
    private String userID;
    private String sdkUserID;
    private String username;
    private String token;
    private String extension;
    private boolean register;

    public UToken(String msg) {
        this.suc = false;
        this.extension = msg;
    }

    public UToken(String fuseUid, String channelUid, String fusePassport, String channelPassport,
                  String fuseToken, String channelToken, String gameCode, String appKey,
                  String extension, boolean isFirstGame, JSONObject data) {
        // The fuse uid, passport and token become userID, username and token, and the channel uid
        // becomes sdkUserID.
        this.suc = true;
        this.userID = fuseUid;
        this.sdkUserID = channelUid;
        this.username = fusePassport;
        this.token = fuseToken;
        this.extension = extension;
        this.register = isFirstGame;
    }

    public boolean isSuc() {
        return suc;
    }

    public String getUserID() {
        return userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getExtension() {
        return extension;
    }

    /** true when the server says this is the user's first game (a new user). */
    public boolean isRegister() {
        return register;
    }
}
