package com.welbevo.stsdk.pay.model;

/**
 * Answer to an order: the SDK order id and the web cashier's address.
 */
public class PayHtml {
    private String order_id;
    private String url;

    public String getOrder_id() {
        return order_id;
    }

    public String getUrl() {
        return url;
    }
}
