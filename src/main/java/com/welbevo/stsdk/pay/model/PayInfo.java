/*
 * Mutable holder for one order. Every field has only a plain getter and setter, so nothing here
 * checks, converts or derives a value. Each field is whatever the caller last set: null until then
 * for the strings, and 0 for payType. Code that needs a number, a format or a consistent set of
 * fields has to check it where it reads them.
 */
package com.welbevo.stsdk.pay.model;

/**
 * The game's order as the pay screens carry it.
 */
public class PayInfo {
    /**
     * The game's own order id, kept as given; it is separate from any id the SDK gets back for the
     * order.
     */
    private String gameOrderId;
    private String productName;
    private String callBackUrl;
    /**
     * Kept as a String, so parsing the amount, and how to handle decimals, is up to the reader.
     */
    private String productPrices;
    private String productId;
    /**
     * Both gameCode and channel_code are set one by one; nothing here keeps them in step with
     * other fields.
     */
    private String gameCode;
    private String channel_code;
    private String gameName;
    private String balanceNum;
    /**
     * The only int field, so unlike the others it reads 0, not null, before it is set.
     */
    private int payType;
    /**
     * Held as a plain String field with no handling of its own.
     */
    private String payPassword;
    /**
     * Free-form extra text passed through unchanged.
     */
    private String ext;
    private String serverCode;
    private String serverName;
    /**
     * Separate from sign below; setting one leaves the other as it was.
     */
    private String verifySign;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String appId;
    /**
     * Account fields (uid, passPort) and role fields (roleId, roleName, roleLevel) are filled in
     * on their own, with no link between them here.
     */
    private String uid;
    /**
     * Like channel_code, this name is snake_case while the rest are camelCase; its getter and
     * setter keep the underscore.
     */
    private String game_platform;
    private String sign;
    private String passPort;
    /**
     * A String with no format imposed, so the caller decides the unit and how it is written.
     */
    private String timeStamp;

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public String getProductPrices() {
        return productPrices;
    }

    public void setProductPrices(String productPrices) {
        this.productPrices = productPrices;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getGameCode() {
        return gameCode;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public String getChannel_code() {
        return channel_code;
    }

    public void setChannel_code(String channel_code) {
        this.channel_code = channel_code;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getBalanceNum() {
        return balanceNum;
    }

    public void setBalanceNum(String balanceNum) {
        this.balanceNum = balanceNum;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getPayPassword() {
        return payPassword;
    }

    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVerifySign() {
        return verifySign;
    }

    public void setVerifySign(String verifySign) {
        this.verifySign = verifySign;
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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGame_platform() {
        return game_platform;
    }

    public void setGame_platform(String game_platform) {
        this.game_platform = game_platform;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPassPort() {
        return passPort;
    }

    public void setPassPort(String passPort) {
        this.passPort = passPort;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
