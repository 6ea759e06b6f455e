/*
 * Converts payment details between a PayInfo object and an Android Bundle so they can be passed
 * between components. getBundleByPayInfo writes every field under the same key that
 * getPayInfoByBundle reads. A key renamed on only one side would come back as null, or as 0 for
 * payType.
 */
package com.welbevo.stsdk.pay.util;

import android.os.Bundle;

import com.welbevo.stsdk.pay.model.PayInfo;

public class PayUtil {
    /**
     * These are the Bundle keys for the game name, role, app, user, platform, signature, passport
     * and timestamp fields; the other fields use plain literal keys written inline.
     */
    private final static String KEY_GAME_NAME = "wzt_game_name";
    private final static String KEY_ROLE_ID = "wzt_role_id";
    private final static String KEY_ROLE_NAME = "wzt_role_name";
    private final static String KEY_ROLE_LEVEL = "wzt_role_level";
    private final static String KEY_APP_ID = "wzt_app_id";
    private final static String KEY_USER_ID = "wzt_user_id";
    private final static String KEY_GAME_PLATORM = "wzt_game_platform";
    private final static String KEY_SIGN = "wzt_sign";
    private final static String KEY_PASSPORT = "wzt_passport";
    private final static String KEY_TIME_STAMP = "wz_time_stamp";


    public static PayInfo getPayInfoByBundle(Bundle bundle) {
        // A missing string key gives null and a missing payType gives 0, because those are the
        // Bundle getters' defaults.
        PayInfo payInfo = new PayInfo();
        // The game order id travels under the key productOrderId, not gameOrderId.
        payInfo.setGameOrderId(bundle.getString("productOrderId"));
        payInfo.setProductName(bundle.getString("productName"));
        payInfo.setCallBackUrl(bundle.getString("callBackUrl"));
        payInfo.setProductPrices(bundle.getString("productPrices"));
        payInfo.setProductId(bundle.getString("productId"));
        payInfo.setGameCode(bundle.getString("gameCode"));
        // channel_code maps to the key channelCode.
        payInfo.setChannel_code(bundle.getString("channelCode"));
        payInfo.setGameName(bundle.getString(KEY_GAME_NAME));
        payInfo.setBalanceNum(bundle.getString("balanceNum"));
        payInfo.setPayType(bundle.getInt("payType"));
        payInfo.setPayPassword(bundle.getString("payPassword"));
        payInfo.setExt(bundle.getString("ext"));
        payInfo.setServerCode(bundle.getString("serverCode"));
        payInfo.setServerName(bundle.getString("serverName"));
        payInfo.setVerifySign(bundle.getString("verifySign"));
        payInfo.setRoleId(bundle.getString(KEY_ROLE_ID));
        payInfo.setRoleName(bundle.getString(KEY_ROLE_NAME));
        payInfo.setRoleLevel(bundle.getString(KEY_ROLE_LEVEL));
        payInfo.setAppId(bundle.getString(KEY_APP_ID));
        payInfo.setUid(bundle.getString(KEY_USER_ID));
        payInfo.setGame_platform(bundle.getString(KEY_GAME_PLATORM));
        payInfo.setSign(bundle.getString(KEY_SIGN));
        payInfo.setPassPort(bundle.getString(KEY_PASSPORT));
        payInfo.setTimeStamp(bundle.getString(KEY_TIME_STAMP));
        return payInfo;
    }

    public static Bundle getBundleByPayInfo(PayInfo payInfo) {
        // Strings are stored with putCharSequence, and getPayInfoByBundle reads them back with
        // getString, which returns the value when it was stored as a String.
        Bundle bundle = new Bundle();
        bundle.putCharSequence("productOrderId", payInfo.getGameOrderId());
        bundle.putCharSequence("productName", payInfo.getProductName());
        bundle.putCharSequence("callBackUrl", payInfo.getCallBackUrl());
        bundle.putCharSequence("productId", payInfo.getProductId());
        bundle.putCharSequence("gameCode", payInfo.getGameCode());
        bundle.putCharSequence("channelCode", payInfo.getChannel_code());
        bundle.putCharSequence("productPrices", payInfo.getProductPrices());
        bundle.putCharSequence("balanceNum", payInfo.getBalanceNum());
        // payType is the only int field; it is stored with putInt to match getInt on the read
        // side.
        bundle.putInt("payType", payInfo.getPayType());
        bundle.putCharSequence("payPassword", payInfo.getPayPassword());
        bundle.putCharSequence("ext", payInfo.getExt());
        bundle.putCharSequence("serverCode", payInfo.getServerCode());
        bundle.putCharSequence("serverName", payInfo.getServerName());
        bundle.putCharSequence("verifySign", payInfo.getVerifySign());
        bundle.putCharSequence(KEY_GAME_NAME, payInfo.getGameName());
        bundle.putCharSequence(KEY_ROLE_ID, payInfo.getRoleId());
        bundle.putCharSequence(KEY_ROLE_NAME, payInfo.getRoleName());
        bundle.putCharSequence(KEY_ROLE_LEVEL, payInfo.getRoleLevel());
        bundle.putCharSequence(KEY_APP_ID, payInfo.getAppId());
        bundle.putCharSequence(KEY_USER_ID, payInfo.getUid());
        bundle.putCharSequence(KEY_PASSPORT, payInfo.getPassPort());
        bundle.putCharSequence(KEY_GAME_PLATORM, payInfo.getGame_platform());
        bundle.putCharSequence(KEY_SIGN, payInfo.getSign());
        bundle.putCharSequence(KEY_TIME_STAMP, payInfo.getTimeStamp());
        // Reads the timestamp back from the bundle into payInfo; this is the only step that
        // changes the passed-in object.
        payInfo.setTimeStamp(bundle.getString(KEY_TIME_STAMP));
        return bundle;
    }
}
