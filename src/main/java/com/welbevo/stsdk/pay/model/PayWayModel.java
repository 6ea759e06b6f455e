/*
 * Describes one payment option for selection: an int pay-way code, two name strings and a selected
 * flag that starts false.
 */
package com.welbevo.stsdk.pay.model;

public class PayWayModel {
    public PayWayModel(int payWay,String payNameResName, String payIconResName) {
        this.payWay = payWay;
        this.payNameResName = payNameResName;
        this.payIconResName = payIconResName;
    }

    public String payNameResName = "";
    public String payIconResName = "";
    public boolean isSelect;
    public int payWay;
}
