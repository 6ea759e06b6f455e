/*
 * Mutable holder for one payment request that callers fill through setters and hand to IPay.pay.
 * Most getters return fields as stored, but several derive values. getBuyNum reports at least 1,
 * getCoinNum lets a parsable coinNumStr override coinNum, and getProductDesc falls back to the
 * name. getPrice parses priceStr into the narrowest Number and caches it in price. Because that
 * cache is written back, the order of calls matters: once getPrice has run, or setPrice gave a
 * non-null value, later setPrice_Str calls no longer change getPrice, while getPriceStr still
 * prefers priceStr.
 */
package com.selvabex.sdk;

import android.text.TextUtils;

import com.utils.android.library.log.LOG;

import java.math.BigDecimal;
import java.math.BigInteger;

public class PayParams {
    private static final String TAG = "PayParams";
    /**
     * 商品id
     */
    private String productId;
    /**
     * 商品名
     */
    private String productName;
    /**
     * 商品描述
     */
    private String productDesc;
    /**
     * 商品价格
     */
    private Number price;
    /**
     * 商品价格
     */
    private String priceStr;
    /**
     * 游戏币和人民币汇率
     */
    private int ratio;
    /**
     * 购买数量
     */
    private int buyNum;
    /**
     * 游戏币数量
     */
    private int coinNum;
    /**
     * 游戏币数量String
     */
    private String coinNumStr;
    /**
     * 游戏服id
     */
    private String serverId;
    /**
     * 游戏服名
     */
    private String serverName;
    /**
     * 角色id
     */
    private String roleId;
    /**
     * 角色名
     */
    private String roleName;
    /**
     * 角色等级
     */
    private int roleLevel;
    /**
     * 支付结果通知地址
     */
    private String payNotifyUrl;
    /**
     * VIP等级
     */
    private String vip;
    /**
     * 支付订单号
     */
    private String orderID;
    /**
     * 扩展信息
     */
    private String extension;
    /**
     * SDK支付结果透传
     */
    private String yfyResult;
    /**
     * 渠道签名
     */
    private String sign;
    /**
     * 渠道签名时间戳
     */
    private String timestamp;

    // getter and setter

    public int getBuyNum() {
        // Zero or negative counts, including the unset default 0, read as 1; e.g. setBuyNum(-3)
        // then getBuyNum() gives 1.
        return buyNum <= 0 ? 1 : buyNum;
    }

    public int getCoinNum() {
        // When coinNumStr is non-empty and parses, it overwrites the coinNum field on every call,
        // so it beats setCoinNum: coinNumStr "100" with setCoinNum(5) returns 100. A parse failure
        // such as "1.5" is swallowed and the stored coinNum is returned.
        try {
            if (!TextUtils.isEmpty(coinNumStr)) {
                coinNum = Integer.parseInt(coinNumStr);
            }
        } catch (Throwable ignored) {
        }

        return coinNum;
    }

    public String getCoinNumStr() {
        return coinNumStr;
    }

    public String getExtension() {
        return extension;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public Number getPrice() {
        // A cached or directly set Number wins, so priceStr is parsed at most once while price
        // stays non-null.
        if (this.price != null) {
            LOG.i(TAG, "getPrice Returning Number price: " + price);
            return this.price;
        }
        if (!TextUtils.isEmpty(priceStr)) {
            try {
                // 处理特殊情况：移除可能的格式化字符
                String cleanPriceStr = priceStr.trim().replace(",", "").replace(" ", "");
                // Surrounding whitespace, every comma and every space are removed, e.g. " 1,280 "
                // becomes "1280".
                LOG.i(TAG, "getPrice Parsing priceStr: " + priceStr + " -> " + cleanPriceStr);

                // 判断是否是小数
                if (cleanPriceStr.contains(".") || cleanPriceStr.toLowerCase().contains("e")) {
                    // 使用BigDecimal处理科学计数法：先转为普通字符串
                    BigDecimal bd = new BigDecimal(cleanPriceStr);
                    // A dot or an exponent sends the text through BigDecimal. toPlainString
                    // expands exponents, so "1e3" becomes "1000", which has no dot and is narrowed
                    // like an integer below.
                    String plainString = bd.toPlainString();
                    LOG.i(TAG, "getPrice BigDecimal plain string: " + plainString);

                    // 如果转换后是整数，使用BigInteger
                    if (!plainString.contains(".")) {
                        BigInteger bigInt = new BigInteger(plainString);
                        // Picks the narrowest type that holds the value: bitLength up to 31 fits
                        // int, up to 63 fits long, and anything larger stays BigInteger. For
                        // example, 2147483648 has bitLength 32 and becomes a Long.
                        if (bigInt.bitLength() <= 31) {
                            this.price = bigInt.intValue();
                        } else if (bigInt.bitLength() <= 63) {
                            this.price = bigInt.longValue();
                        } else {
                            this.price = bigInt;
                        }
                    } else {
                        // A plain form that keeps its dot stays BigDecimal with its scale, so
                        // "6.00" yields BigDecimal 6.00, not Integer 6.
                        this.price = bd;
                    }
                } else {
                    // 整数，使用BigInteger
                    BigInteger bigInt = new BigInteger(cleanPriceStr);
                    // Same narrowing for text with no dot or e, e.g. "648" gives Integer 648 and
                    // "-5" gives -5.
                    if (bigInt.bitLength() <= 31) {
                        this.price = bigInt.intValue();
                    } else if (bigInt.bitLength() <= 63) {
                        this.price = bigInt.longValue();
                    } else {
                        this.price = bigInt;
                    }
                }
                LOG.i(TAG, "getPrice Parsed price: " + this.price + " (" + this.price.getClass().getSimpleName() + ")");
            } catch (Throwable e) {
                // 解析失败，使用默认值
                LOG.i(TAG, "getPrice Failed to parse priceStr: " + priceStr + ", using default 0 exception = " + e);
                // Text that neither parser accepts, such as "abc", caches BigDecimal.ZERO, so
                // later calls return 0 without retrying even if priceStr is changed.
                this.price = BigDecimal.ZERO;
            }
        } else {
            // 使用默认价格0
            LOG.i(TAG, "getPrice priceStr is empty, using default 0");
            // Also cached: calling getPrice before setPrice_Str pins the result at 0 for the life
            // of this object unless setPrice replaces it.
            this.price = BigDecimal.ZERO;
        }
        return this.price;
    }

    public String getPriceStr() {
        // 优先使用priceStr，如果为空则使用price转换为字符串
        if (!TextUtils.isEmpty(priceStr)) {
            // priceStr is returned raw, not cleaned or parsed, so the two getters can differ:
            // priceStr " 1,280 " gives getPriceStr " 1,280 " but getPrice 1280.
            LOG.i(TAG, "getPriceStr Using priceStr: " + priceStr);
            return priceStr;
        }
        if (price != null) {
            // Reached when only setPrice was used or getPrice has cached a value; e.g. a cached
            // ZERO yields "0".
            String priceString = String.valueOf(price);
            LOG.i(TAG, "getPriceStr Using price object: " + priceString);
            return priceString;
        }
        LOG.i(TAG, "getPriceStr Both priceStr and price are empty/null");
        // Returns an empty string, never null, when neither form is set.
        return "";
    }

    public String getProductDesc() {
        // A null or empty description falls back to productName, which may itself be null.
        return TextUtils.isEmpty(productDesc) ? productName : productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getRatio() {
        return ratio;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getVip() {
        return vip;
    }

    public String getYfyResult() {
        return yfyResult;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public void setCoinNum_Str(String coinNum_Str) {
        // Sets the string form that getCoinNum parses and prefers over setCoinNum's value.
        this.coinNumStr = coinNum_Str;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    /**
     * 已废弃，使用 {@link #setPrice_Str(String)}
     */
    @Deprecated
    public void setPrice(Number price) {
        // A non-null value makes getPrice skip priceStr entirely; passing null lets getPrice parse
        // priceStr again.
        this.price = price;
    }

    public void setPrice_Str(String price_str) {
        // Parsed lazily by getPrice, and only while price is still null.
        this.priceStr = price_str;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setYfyResult(String yfyResult) {
        this.yfyResult = yfyResult;
    }

    @Override
    public String toString() {
        // Prints raw fields, so price reads null until getPrice or setPrice has run, and coinNum
        // shows the stored value, not one derived from coinNumStr.
        return "PayParams{" +
                "productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", price=" + price +
                ", ratio=" + ratio +
                ", buyNum=" + buyNum +
                ", coinNum=" + coinNum +
                ", coinNumStr=" + coinNumStr +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", payNotifyUrl='" + payNotifyUrl + '\'' +
                ", vip='" + vip + '\'' +
                ", orderID='" + orderID + '\'' +
                ", extension='" + extension + '\'' +
                ", yfyResult='" + yfyResult + '\'' +
                ", priceStr='" + priceStr + '\'' +
                ", sign='" + sign + '\'' +
                ", timestamp='" + timestamp + '\'' +
                '}';
    }
}
