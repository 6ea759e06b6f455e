package com.welbevo.stsdk.opensdk.platform;

/**
 * Receives only the adult and failed verification codes from STSDK.onResult.
 */
public interface STVerifyIdCardListener {

    /**
     * 防沉迷返回结果
     *
     * @param code {@link STSDKCode#CODE_VERIFY_ID_CARD_USER}等
     * @param msg  返回的json数据
     */
    void onVerifyIdCardResult(int code, String msg);
}
