/*
 * Plain data holder for one event record: every field is private and has a getter and setter that
 * store or return it unchanged, with no checks, defaults or derived values. The long and int
 * fields always carry a value, 0 until set, while the String fields start as null. AppCrashBean
 * extends this class and AppCommonBean owns one instance per event, so a field added here reaches
 * both. No serialVersionUID is declared, so if instances are ever kept with Java serialization,
 * adding, removing or retyping a field changes the computed UID and older stored copies no longer
 * read back.
 */
package com.valvavia.analytics.android.sdk.mode;

import java.io.Serializable;

/**
 * One record as the collector stores it: Gson writes these field names as they are, so they are
 * the wire names. Null fields are left out of the record.
 */
public class AppBaseBeanV2 implements Serializable {

    /**
     * A long, so it is written as a JSON number and is 0 when setEvent_time was never called.
     * Nothing here converts units: it goes out exactly as the caller passed it.
     */
    private long event_time;
    /**
     * Free text. Nothing in this class limits which values may be set.
     */
    private String event_type;
    private String uid;
    private String business_id;
    private String sessionid;
    private String sdk_version;
    private String product_id;
    private String app_version;
    private String app_package;
    /**
     * Like os_root, is_simulator and is_first_day, this is an int, so unlike the String fields it
     * is never left out for being null. An unset one is written as 0, which a reader cannot tell
     * apart from an explicit 0.
     */
    private int os_type;
    /**
     * Held as a String, so a width of 1080 goes out as the quoted JSON string "1080", not as a
     * number. The same holds for screen_height. Callers must convert the value to text before
     * setting it.
     */
    private String screen_width;
    private String screen_height;
    private String os;
    private String os_version;
    private int os_root;
    private int is_simulator;
    private String brand;
    private String model;
    private String ip;
    /**
     * The coordinates are Strings too, sent exactly as set, with no rounding, parsing or range
     * check.
     */
    private String longitude;
    private String latitude;
    private String country;
    private String province;
    private String city;
    private String browser;
    private String browser_version;
    private String user_agent;
    private String cookie;
    /**
     * The identifier fields from here to dev_id are independent Strings. Setting one neither fills
     * nor clears another, so any that are never set are simply absent from the record.
     */
    private String android_id;
    private String network_type;
    private String carrier;
    private int is_first_day;
    private String channel_id;
    private String pid;
    private String qtd;
    private String idfa;
    private String imei;
    private String oaid;
    private String uuid;
    private String dev_uuid;
    private String dev_id;
    /**
     * One String, so properties set here as JSON text are written as a single escaped string
     * value, not as a nested object. For example, {"a":1} goes out as "{\"a\":1}", and the reader
     * must parse it a second time.
     */
    private String event_properties;

    public long getEvent_time() {
        return event_time;
    }

    /**
     * Accepts any long, zero and negative values included. No check against the clock is made.
     */
    public void setEvent_time(long event_time) {
        this.event_time = event_time;
    }

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getSdk_version() {
        return sdk_version;
    }

    public void setSdk_version(String sdk_version) {
        this.sdk_version = sdk_version;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getApp_package() {
        return app_package;
    }

    public void setApp_package(String app_package) {
        this.app_package = app_package;
    }

    public int getOs_type() {
        return os_type;
    }

    public void setOs_type(int os_type) {
        this.os_type = os_type;
    }

    public String getScreen_width() {
        return screen_width;
    }

    public void setScreen_width(String screen_width) {
        this.screen_width = screen_width;
    }

    public String getScreen_height() {
        return screen_height;
    }

    public void setScreen_height(String screen_height) {
        this.screen_height = screen_height;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOs_version() {
        return os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public int getOs_root() {
        return os_root;
    }

    public void setOs_root(int os_root) {
        this.os_root = os_root;
    }

    public int getIs_simulator() {
        return is_simulator;
    }

    public void setIs_simulator(int is_simulator) {
        this.is_simulator = is_simulator;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBrowser() {
        return browser;
    }

    public void setBrowser(String browser) {
        this.browser = browser;
    }

    public String getBrowser_version() {
        return browser_version;
    }

    public void setBrowser_version(String browser_version) {
        this.browser_version = browser_version;
    }

    public String getUser_agent() {
        return user_agent;
    }

    public void setUser_agent(String user_agent) {
        this.user_agent = user_agent;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getAndroid_id() {
        return android_id;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public String getNetwork_type() {
        return network_type;
    }

    public void setNetwork_type(String network_type) {
        this.network_type = network_type;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    /**
     * Returns the raw int as stored. It is 0 both when it was never set and when 0 was set.
     */
    public int getIs_first_day() {
        return is_first_day;
    }

    public void setIs_first_day(int is_first_day) {
        this.is_first_day = is_first_day;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getQtd() {
        return qtd;
    }

    public void setQtd(String qtd) {
        this.qtd = qtd;
    }

    public String getIdfa() {
        return idfa;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDev_uuid() {
        return dev_uuid;
    }

    public void setDev_uuid(String dev_uuid) {
        this.dev_uuid = dev_uuid;
    }

    public String getDev_id() {
        return dev_id;
    }

    public void setDev_id(String dev_id) {
        this.dev_id = dev_id;
    }

    public String getEvent_properties() {
        return event_properties;
    }

    /**
     * Stores the text as given without checking that it is valid JSON. Malformed text only fails
     * where the record is parsed, not when it is set.
     */
    public void setEvent_properties(String event_properties) {
        this.event_properties = event_properties;
    }

}
