/*
 * The result of placing an order. The order id and extension are fixed when the object is made,
 * and the server result, pay type and web URL are filled in afterwards by setters.
 */
package com.selvabex.sdk.verify;

/**
 * 下单结果. payType "2" means the order is paid on a web page at url.
 */
public class UOrder {

    /**
     * Final, so the order id and extension cannot change after construction; payType, url and
     * yfyResult may stay null until they are set.
     */
    private final String order;
    private final String extension;
    private String yfyResult;
    private String payType;
    private String url;

    public UOrder(String order, String extension) {
        this.order = order;
        this.extension = extension;
    }

    public String getOrder() { return order; }
    public String getExtension() { return extension; }
    public String getYfyResult() { return yfyResult; }
    public void setYfyResult(String yfyResult) { this.yfyResult = yfyResult; }
    public String getPayType() { return payType; }
    public void setPayType(String payType) { this.payType = payType; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
