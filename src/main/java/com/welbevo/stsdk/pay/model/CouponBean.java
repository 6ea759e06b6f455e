/*
 * Holds one coupon offered to the player and lets it travel between Android components as a
 * Parcelable. Fields are filled through setters, as the coupon list parser does. writeToParcel and
 * the Parcel constructor copy the eleven string fields in one fixed order, while the two boolean
 * flags stay in memory only.
 */
package com.welbevo.stsdk.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponBean implements Parcelable {
    private String id;
    private String title;
    private String ticket_name;
    private String use_flag;
    private String description;
    /**
     * Minimum order total, kept as the raw server string; the parser also builds description from
     * this same value.
     */
    private String price_limit;
    private String discount_amount; // 优惠券金额
    private String real_price;
    private String validity_date;
    /**
     * Filled with either the deduction or the discount value of the server record, depending on
     * its ticket_type.
     */
    private String des_show;   // 优惠折扣或者优惠金额
    private String ext;        // 优惠券扩展，json数据
    /**
     * selected and isGone hold UI state only: neither is written to the Parcel, so a copy rebuilt
     * from a Parcel starts with both false.
     */
    private boolean selected;
    private boolean isGone;

    public CouponBean(){

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTicket_name() {
        return ticket_name;
    }

    public void setTicket_name(String ticket_name) {
        this.ticket_name = ticket_name;
    }

    public String getUse_flag() {
        return use_flag;
    }

    public void setUse_flag(String use_flag) {
        this.use_flag = use_flag;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice_limit() {
        return price_limit;
    }

    public void setPrice_limit(String price_limit) {
        this.price_limit = price_limit;
    }

    public String getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(String discount_amount) {
        this.discount_amount = discount_amount;
    }

    public String getReal_price() {
        return real_price;
    }

    public void setReal_price(String real_price) {
        this.real_price = real_price;
    }

    public String getValidity_date() {
        return validity_date;
    }

    public void setValidity_date(String validity_date) {
        this.validity_date = validity_date;
    }

    public String getDes_show() {
        return des_show;
    }

    public void setDes_show(String des_show) {
        this.des_show = des_show;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isGone() {
        return isGone;
    }

    public void setGone(boolean gone) {
        isGone = gone;
    }

    @Override
    public int describeContents() {
        // No file descriptors or other special objects are written, so no content flags are
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order, with price_limit third right after title, must match the read order in
        // the Parcel constructor exactly. Parcel strings carry no field names, so swapping two
        // lines here would swap the values on read.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.price_limit);
        dest.writeString(this.ticket_name);
        dest.writeString(this.validity_date);
        dest.writeString(this.description);
        dest.writeString(this.discount_amount);
        dest.writeString(this.real_price);
        dest.writeString(this.des_show);
        dest.writeString(this.use_flag);
        dest.writeString(this.ext);
    }

    protected CouponBean(Parcel in) {
        // Reads the strings back in the same order writeToParcel wrote them; fields outside that
        // order keep their default values.
        this.id = in.readString();
        this.title = in.readString();
        this.price_limit = in.readString();
        this.ticket_name = in.readString();
        this.validity_date = in.readString();
        this.description = in.readString();
        this.discount_amount = in.readString();
        this.real_price = in.readString();
        this.des_show = in.readString();
        this.use_flag = in.readString();
        this.ext = in.readString();
    }

    /**
     * Android uses this to rebuild CouponBean objects and arrays from a Parcel; createFromParcel
     * delegates to the protected constructor.
     */
    public static final Creator<CouponBean> CREATOR = new Creator<CouponBean>() {
        @Override
        public CouponBean createFromParcel(Parcel source) {
            return new CouponBean(source);
        }

        @Override
        public CouponBean[] newArray(int size) {
            return new CouponBean[size];
        }
    };
}
