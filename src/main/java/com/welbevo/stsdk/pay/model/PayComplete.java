/*
 * Carries the order id, paid value and pay name of a finished payment as plain strings.
 */
package com.welbevo.stsdk.pay.model;

public class PayComplete {
    private String orderId;
    private String payValue;
    private String payName;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayValue() {
        return payValue;
    }

    public void setPayValue(String payValue) {
        this.payValue = payValue;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    @Override
    public String toString() {
        // Renders a JSON-like summary: orderId A1, payValue 6 and payName X give {orderId='A1',
        // payValue='6', payName='X'}, and a null field prints as 'null'.
        return "{" +
                "orderId='" + orderId + '\'' +
                ", payValue='" + payValue + '\'' +
                ", payName='" + payName + '\'' +
                '}';
    }
}
