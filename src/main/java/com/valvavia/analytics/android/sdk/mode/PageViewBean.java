/*
 * Mutable record of one page view: the referrer and the current page as url, title and long code,
 * enter and leave times, duration, a first-time flag and a sequence number. Unlike the other beans
 * here it does not implement Serializable, so writing it with Java serialization throws
 * NotSerializableException.
 */
package com.valvavia.analytics.android.sdk.mode;

public class PageViewBean {

    private String referrer_url;
    private String referrer_title;
    /**
     * The explicit 0 for both codes equals the long default, so behaviour is unchanged if the
     * initialisers are dropped.
     */
    private long referrer_code = 0;
    private String page_url;
    private String page_title;
    private long page_code = 0;
    private long enter_time ;
    private long leave_time ;
    /**
     * duration is stored, never computed: with enter_time 1000 and leave_time 4000, getDuration
     * still returns 0 until setDuration(3000) is called.
     */
    private long duration ;
    private int is_first_time;
    /**
     * page_seq is a plain long with no counter behind it here; each caller supplies the value.
     */
    private long page_seq ;

    public String getReferrer_url() {
        return referrer_url;
    }

    public void setReferrer_url(String referrer_url) {
        this.referrer_url = referrer_url;
    }

    public String getReferrer_title() {
        return referrer_title;
    }

    public void setReferrer_title(String referrer_title) {
        this.referrer_title = referrer_title;
    }

    public long getReferrer_code() {
        return referrer_code;
    }

    public void setReferrer_code(long referrer_code) {
        this.referrer_code = referrer_code;
    }

    public String getPage_url() {
        return page_url;
    }

    public void setPage_url(String page_url) {
        this.page_url = page_url;
    }

    public String getPage_title() {
        return page_title;
    }

    public void setPage_title(String page_title) {
        this.page_title = page_title;
    }

    public long getPage_code() {
        return page_code;
    }

    public void setPage_code(long page_code) {
        this.page_code = page_code;
    }

    public long getEnter_time() {
        return enter_time;
    }

    public void setEnter_time(long enter_time) {
        this.enter_time = enter_time;
    }

    public long getLeave_time() {
        return leave_time;
    }

    public void setLeave_time(long leave_time) {
        this.leave_time = leave_time;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getIs_first_time() {
        return is_first_time;
    }

    public void setIs_first_time(int is_first_time) {
        this.is_first_time = is_first_time;
    }


    public long getPage_seq() {
        return page_seq;
    }

    public void setPage_seq(long page_seq) {
        this.page_seq = page_seq;
    }


}
