package com.selvabex.sdk;

public interface IPay extends IPlugin {

    /**
     * Type code for the pay plugin; it must differ from the other plugin types.
     */
    int PLUGIN_TYPE = 2;

    /**
     * 充值
     *
     * @param payParams 支付参数
     */
    void pay(PayParams payParams);
}
