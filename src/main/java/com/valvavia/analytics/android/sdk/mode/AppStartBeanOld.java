/*
 * Flat record of timing flags, a receive time and source address, app and SDK identifiers, device,
 * network and location readings, and session counters, each in its own private field with a plain
 * getter and setter. No setter validates or converts anything, so whatever a caller passes is
 * stored as given. Every field keeps its Java default (0, 0.0f or null) until it is set. Because
 * the class is Serializable without a declared serialVersionUID, the JVM derives one from the
 * class shape, so adding, removing or retyping a field stops older serialized copies from being
 * read.
 */
package com.valvavia.analytics.android.sdk.mode;

import java.io.Serializable;

public class AppStartBeanOld implements Serializable {

    /**
     * duration is an int with no unit fixed here; it is not derived from any other field and stays
     * 0 unless setDuration is called.
     */
    private int duration;
    /**
     * from_background and is_first_time are ints, not booleans, so any value fits; nothing limits
     * them to 0 and 1.
     */
    private int from_background;
    private int is_first_time;

    public int getIs_first_time() {
        return is_first_time;
    }

    public void setIs_first_time(int is_first_time) {
        this.is_first_time = is_first_time;
    }


    /**
     * track_type is a free int with no set of allowed values defined in this class.
     */
    private int track_type;
    private String source_ip;//接收的IP地址
    private long receive_time;//接收的时间
    /**
     * createtime is a String while receive_time is a long, so the two times differ in type and
     * nothing here converts between them.
     */
    private String createtime;
    private String sdk_ver;
    private String app_version;
    private String app_key;
    private String app_package;
    private String os;
    private String os_version;
    /**
     * os_root and issimulator are int flags stored exactly as given, for example setIssimulator(2)
     * keeps 2.
     */
    private int os_root;
    private int issimulator;
    /**
     * deviceid, imei, idfa and mac are independent Strings; none is derived from another, and any
     * of them may stay null.
     */
    private String deviceid;
    private String dev_brand;
    private String dev_model;
    private String dev_resolution;
    private String imei;
    private String idfa;
    private String mac;
    /**
     * Memory figures are Strings, so nothing here parses them or checks that mem_used is no larger
     * than mem_total.
     */
    private String mem_total;
    private String mem_used;
    private String countryiso;
    private String connection;
    private String carrie;
    private String ip;
    /**
     * Coordinates are floats with about seven significant digits: for a value between 64 and 128
     * the gap between neighbouring floats is 2^-17, about 0.0000076, so finer digits are rounded
     * away.
     */
    private float lng;
    private float lat;
    private String wifi_bssid;
    private String wifi_ssid;
    /**
     * sessioncount, sessionid and uid are ints, so each holds at most 2147483647; a long above
     * that must be cast before setting and then wraps around.
     */
    private int sessioncount;
    private int sessionid;
    private int uid;
    private String orgchannel;

    public long getReceive_time() {
        return receive_time;
    }

    public void setReceive_time(long receive_time) {
        this.receive_time = receive_time;
    }

    public String getSource_ip() {
        return source_ip;
    }

    public void setSource_ip(String source_ip) {
        this.source_ip = source_ip;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public int getSessionid() {
        return sessionid;
    }

    public void setSessionid(int sessionid) {
        this.sessionid = sessionid;
    }

    public int getSessioncount() {
        return sessioncount;
    }

    public void setSessioncount(int sessioncount) {
        this.sessioncount = sessioncount;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getOrgchannel() {
        return orgchannel;
    }

    public void setOrgchannel(String orgchannel) {
        this.orgchannel = orgchannel;
    }

    public String getSdk_ver() {
        return sdk_ver;
    }

    public void setSdk_ver(String sdk_ver) {
        this.sdk_ver = sdk_ver;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getApp_package() {
        return app_package;
    }

    public void setApp_package(String app_package) {
        this.app_package = app_package;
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

    public int getIssimulator() {
        return issimulator;
    }

    public void setIssimulator(int issimulator) {
        this.issimulator = issimulator;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getDev_brand() {
        return dev_brand;
    }

    public void setDev_brand(String dev_brand) {
        this.dev_brand = dev_brand;
    }

    public String getDev_model() {
        return dev_model;
    }

    public void setDev_model(String dev_model) {
        this.dev_model = dev_model;
    }

    public String getDev_resolution() {
        return dev_resolution;
    }

    public void setDev_resolution(String dev_resolution) {
        this.dev_resolution = dev_resolution;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getIdfa() {
        return idfa;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMem_total() {
        return mem_total;
    }

    public void setMem_total(String mem_total) {
        this.mem_total = mem_total;
    }

    public String getMem_used() {
        return mem_used;
    }

    public void setMem_used(String mem_used) {
        this.mem_used = mem_used;
    }

    public String getCountryiso() {
        return countryiso;
    }

    public void setCountryiso(String countryiso) {
        this.countryiso = countryiso;
    }

    public String getConnection() {
        return connection;
    }

    public void setConnection(String connection) {
        this.connection = connection;
    }

    public String getCarrie() {
        return carrie;
    }

    public void setCarrie(String carrie) {
        this.carrie = carrie;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public float getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public String getWifi_bssid() {
        return wifi_bssid;
    }

    public void setWifi_bssid(String wifi_bssid) {
        this.wifi_bssid = wifi_bssid;
    }

    public String getWifi_ssid() {
        return wifi_ssid;
    }

    public void setWifi_ssid(String wifi_ssid) {
        this.wifi_ssid = wifi_ssid;
    }

    public int getTrack_type() {
        return track_type;
    }

    public void setTrack_type(int track_type) {
        this.track_type = track_type;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Any int is accepted, negatives included, for example setDuration(-5) stores -5.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getFrom_background() {
        return from_background;
    }

    public void setFrom_background(int from_background) {
        this.from_background = from_background;
    }

}
