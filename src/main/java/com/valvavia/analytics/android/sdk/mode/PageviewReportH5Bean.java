/*
 * Carries an H5 page view as a common-property part and a page-specific part, each replaced as a
 * whole through its setter. In the specific part the referrer and page codes are Strings, where
 * PageViewBean uses longs, while enter, leave and duration stay longs. That part has no first-time
 * flag or sequence number.
 */
package com.valvavia.analytics.android.sdk.mode;

import java.io.Serializable;

/**
 * H5 page-view report: common fields and page-specific fields are held in two objects. Both are
 * null until set. The class is Serializable, and SpecificProperty implements Serializable too,
 * so Java serialization also works when it is non-null.
 */
public class PageviewReportH5Bean implements Serializable {

    /**
     * Both fields are package-private, so classes in the same package can read or assign them
     * without the accessors.
     */
    CommPropertyH5Bean commProperty;
    SpecificProperty specificProperty;

    public CommPropertyH5Bean getCommProperty() {
        return commProperty;
    }

    public void setCommProperty(CommPropertyH5Bean commProperty) {
        this.commProperty = commProperty;
    }

    public SpecificProperty getSpecificProperty() {
        return specificProperty;
    }

    public void setSpecificProperty(SpecificProperty specificProperty) {
        this.specificProperty = specificProperty;
    }

    /**
     * Static nested, so it can be created with new PageviewReportH5Bean.SpecificProperty() without
     * an outer instance.
     */
    public static class SpecificProperty implements Serializable {


        private String referrer_url;

        public String getReferrer_url() {
            return referrer_url;
        }

        public void setReferrer_url(String referrer_url) {
            this.referrer_url = referrer_url;
        }


        /**
         * Codes are Strings here and start null; copying a long code needs a conversion such as
         * String.valueOf(0L), which gives "0".
         */
        private String referrer_code;
        private String referrer_title;
        private String page_url;
        private String page_title;
        private String page_code;
        /**
         * Times default to 0 and duration is not derived: enter 2000 and leave 5000 still leave
         * getDuration at 0 until 3000 is set.
         */
        private long enter_time;
        private long leave_time;
        private long duration;

        public String getReferrer_code() {
            return referrer_code;
        }

        public void setReferrer_code(String referrer_code) {
            this.referrer_code = referrer_code;
        }

        public String getReferrer_title() {
            return referrer_title;
        }

        public void setReferrer_title(String referrer_title) {
            this.referrer_title = referrer_title;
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

        public String getPage_code() {
            return page_code;
        }

        public void setPage_code(String page_code) {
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
    }
}
