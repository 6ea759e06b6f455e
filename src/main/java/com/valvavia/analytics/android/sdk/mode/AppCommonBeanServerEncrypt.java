/*
 * Same outer shape as AppCommonBeanServer, with a fixed "object" type and an initially empty entry
 * list, but each entry's data is one string rather than a list. That string stays null until
 * setData is called.
 */
package com.valvavia.analytics.android.sdk.mode;

import java.io.Serializable;
import java.util.ArrayList;

public class AppCommonBeanServerEncrypt implements Serializable {

    private String type = "object";
    private ArrayList<ParaItem> para = new ArrayList<>();

    public ArrayList<ParaItem> getPara() {
        return para;
    }

    public void setPara(ArrayList<ParaItem> para) {
        this.para = para;
    }

    public static class ParaItem {

        private String mq;
        private String data;

        public String getMq() {
            return mq;
        }

        public void setMq(String mq) {
            this.mq = mq;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
