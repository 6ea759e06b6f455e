/*
 * Holds the startup configuration as plain fields with getters and setters, grouped into nested
 * beans for app, login, direct payment and payment-channel settings, plus a FloatConfig for the
 * ball. Nothing here fetches, parses or checks values. Each getter returns what its setter stored,
 * and fields never set keep Java defaults (null or 0). The one exception is getPay_config, which
 * never returns null. Field names keep the snake_case keys of the sample in the comment below,
 * such as allow_qq or default_login.
 */
package com.welbevo.stsdk.opensdk.modle;

public class InitInfo {

    /**
     * app : {"show_log":0}
     * ball : {}
     * is_gray : 0
     * login_config : {"allow_quick":0,"allow_passport":0,"allow_qq":1,"allow_wx":0,"allow_phone":1,"default_login":2,"agreement":0,"allow_one_login":1,"need_active_code":0}
     * fcm : string
     */

    private AppBean app;
    /**
     * The sample shows ball as an empty object, so each FloatConfig getter on it may still return
     * null.
     */
    private FloatConfig ball;
    /**
     * Stored as a raw int, with 0 in the sample, and nothing in this class turns it into a
     * boolean.
     */
    private int is_gray;
    private LoginConfigBean login_config;
    private String fcm;
    /**
     * isHoliday and timeLimit are raw strings, as is fcm; any parsing into a flag or a time is
     * left to the reader.
     */
    private String isHoliday;
    private String timeLimit;
    private PayBean pay;
    /**
     * Read through getPay_config, which replaces a missing value with an all-zero bean.
     */
    private PayConfigBean pay_config;  //支付渠道 各个是否可用
    /**
     * A raw int like the allow_ flags of the nested beans; if it is never set it reads as 0.
     */
    private int allow_eb_notice;

    public AppBean getApp() {
        return app;
    }

    public void setApp(AppBean app) {
        this.app = app;
    }

    public FloatConfig getBall() {
        return ball;
    }

    public void setBall(FloatConfig ball) {
        this.ball = ball;
    }

    public int getIs_gray() {
        return is_gray;
    }

    public void setIs_gray(int is_gray) {
        this.is_gray = is_gray;
    }

    public LoginConfigBean getLogin_config() {
        return login_config;
    }

    public void setLogin_config(LoginConfigBean login_config) {
        this.login_config = login_config;
    }

    public String getFcm() {
        return fcm;
    }

    public void setFcm(String fcm) {
        this.fcm = fcm;
    }

    public String getIsHoliday() {
        return isHoliday;
    }

    public void setIsHoliday(String isHoliday) {
        this.isHoliday = isHoliday;
    }

    public String getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(String timeLimit) {
        this.timeLimit = timeLimit;
    }

    public PayBean getPay() {
        return pay;
    }

    public void setPay(PayBean pay) {
        this.pay = pay;
    }

    public PayConfigBean getPay_config() {
        // A null pay_config yields a fresh PayConfigBean whose five flags are 0, so callers can
        // chain without a null check: getPay_config().getAllow_alipay() then returns 0. The fresh
        // bean is not stored, so setters called on it are lost and the next call returns another
        // new bean.
        return pay_config == null ? new PayConfigBean() : pay_config;
    }

    public void setPay_config(PayConfigBean pay_config) {
        this.pay_config = pay_config;
    }

    public int getAllow_eb_notice() {
        return allow_eb_notice;
    }

    public void setAllow_eb_notice(int allow_eb_notice) {
        this.allow_eb_notice = allow_eb_notice;
    }


    /*用户登录模块  LoginConfigBean*/

    public static class LoginConfigBean {
        /**
         * allow_quick : 0
         * allow_passport : 0
         * allow_qq : 1
         * allow_wx : 0
         * allow_phone : 1  //是否允许短信登陆
         * default_login : 2  //登陆默认展现
         * agreement : 0
         * allow_one_login : 1
         * need_active_code : 0
         */

        private int allow_quick;
        /**
         * All ten login fields are ints whose sample values are 0, 1 or 2, and nothing here limits
         * them to that range.
         */
        private int allow_passport;
        private int allow_qq;
        private int allow_wx;
        /**
         * allow_taptap has no entry in the sample above, and if it is never set it reads 0 like
         * the other ints.
         */
        private int allow_taptap;
        private int allow_phone;
        /**
         * default_login holds a number, 2 in the sample, and this class defines no mapping from
         * that number to a login view.
         */
        private int default_login;
        private int agreement;
        private int allow_one_login;
        private int need_active_code;

        public int getAllow_quick() {
            return allow_quick;
        }

        public void setAllow_quick(int allow_quick) {
            this.allow_quick = allow_quick;
        }

        public int getAllow_passport() {
            return allow_passport;
        }

        public void setAllow_passport(int allow_passport) {
            this.allow_passport = allow_passport;
        }

        public int getAllow_qq() {
            return allow_qq;
        }

        public void setAllow_qq(int allow_qq) {
            this.allow_qq = allow_qq;
        }

        public int getAllow_wx() {
            return allow_wx;
        }

        public void setAllow_wx(int allow_wx) {
            this.allow_wx = allow_wx;
        }

        public int getAllow_phone() {
            return allow_phone;
        }

        public void setAllow_phone(int allow_phone) {
            this.allow_phone = allow_phone;
        }

        public int getDefault_login() {
            return default_login;
        }

        public void setDefault_login(int default_login) {
            this.default_login = default_login;
        }

        public int getAgreement() {
            return agreement;
        }

        public void setAgreement(int agreement) {
            this.agreement = agreement;
        }

        public int getAllow_one_login() {
            return allow_one_login;
        }

        public void setAllow_one_login(int allow_one_login) {
            this.allow_one_login = allow_one_login;
        }

        public int getNeed_active_code() {
            return need_active_code;
        }

        public void setNeed_active_code(int need_active_code) {
            this.need_active_code = need_active_code;
        }

        public int getAllow_taptap() {
            return allow_taptap;
        }

        public void setAllow_taptap(int allow_taptap) {
            this.allow_taptap = allow_taptap;
        }
    }

    /**
     * show_log is a String even though the sample shows 0, so reading it as a number needs an
     * explicit parse.
     */
    public static class AppBean {
        /**
         * show_log : 0
         */

        private String show_log;

        public String getShow_log() {
            return show_log;
        }

        public void setShow_log(String show_log) {
            this.show_log = show_log;
        }
    }

    /**
     * Holds two app id strings and a pay_type int. Unlike pay_config, getPay returns null when pay
     * was never set.
     */
    public static class PayBean {

        private String wx_app_id;
        private String ali_app_id;
        /**
         * pay_type is a bare int, and this file gives no named constants for its values.
         */
        private int pay_type;

        public String getWx_app_id() {
            return wx_app_id;
        }

        public void setWx_app_id(String wx_app_id) {
            this.wx_app_id = wx_app_id;
        }

        public String getAli_app_id() {
            return ali_app_id;
        }

        public void setAli_app_id(String ali_app_id) {
            this.ali_app_id = ali_app_id;
        }

        public int getPay_type() {
            return pay_type;
        }

        public void setPay_type(int pay_type) {
            this.pay_type = pay_type;
        }
    }

    /**
     * Each channel flag starts at 0 explicitly, so a bean from getPay_config, or one with no
     * setter calls, reports 0 for all five channels.
     */
    public static class PayConfigBean {
       private int allow_wx_pay = 0;            //微信支付：是否开启
       private int allow_alipay = 0;        //支付宝：是否开启
       private int allow_unionpay = 0;     //银联：是否开启
       private int allow_qrcode_pay = 0;        //二维码支付：是否开启
       private int allow_alipay_h5_hk = 0;        //支付宝(非官方)
        public int getAllow_wx_pay() {
            return allow_wx_pay;
        }

        public void setAllow_wx_pay(int allow_wx_pay) {
            this.allow_wx_pay = allow_wx_pay;
        }

        public int getAllow_alipay() {
            return allow_alipay;
        }

        public void setAllow_alipay(int allow_alipay) {
            this.allow_alipay = allow_alipay;
        }

        public int getAllow_unionpay() {
            return allow_unionpay;
        }

        public void setAllow_unionpay(int allow_unionpay) {
            this.allow_unionpay = allow_unionpay;
        }

        public int getAllow_qrcode_pay() {
            return allow_qrcode_pay;
        }

        public void setAllow_qrcode_pay(int allow_qrcode_pay) {
            this.allow_qrcode_pay = allow_qrcode_pay;
        }

        public int getAllow_alipay_h5_hk() {
            return allow_alipay_h5_hk;
        }

        public void setAllow_alipay_h5_hk(int allow_alipay_h5_hk) {
            this.allow_alipay_h5_hk = allow_alipay_h5_hk;
        }
    }
}
