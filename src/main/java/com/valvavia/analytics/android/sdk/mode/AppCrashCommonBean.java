/*
 * Outer list of entries, each an mq string with an initially empty list of arbitrary objects, plus
 * a private type of "object" that nothing here reads or changes. The setters replace lists
 * wholesale, and the getters return the live lists, so callers can append in place.
 */
package com.valvavia.analytics.android.sdk.mode;

import java.io.Serializable;
import java.util.ArrayList;

public class AppCrashCommonBean implements Serializable {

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
        private ArrayList<Object> data=new ArrayList<>();

        public String getMq() {
            return mq;
        }

        public void setMq(String mq) {
            this.mq = mq;
        }

        public ArrayList<Object> getData() {
            return data;
        }

        public void setData(ArrayList<Object> data) {
            this.data = data;
        }


    }
}
