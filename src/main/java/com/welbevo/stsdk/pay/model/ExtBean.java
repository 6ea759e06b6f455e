package com.welbevo.stsdk.pay.model;

import java.util.List;

/**
 * The detail lines of one coupon.
 */
public class ExtBean {
    private List<String> ext;

    public List<String> getExt() {
        return ext;
    }

    public void setExt(List<String> ext) {
        this.ext = ext;
    }
}
