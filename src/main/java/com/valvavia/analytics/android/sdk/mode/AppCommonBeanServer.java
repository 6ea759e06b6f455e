/*
 * Holds a list of entries, each pairing the mq string with a list of arbitrary objects, beside a
 * type field fixed at "object" that has no accessor. Both lists start empty, not null, but the
 * setters accept any list, including null.
 */
package com.valvavia.analytics.android.sdk.mode;

import java.io.Serializable;
import java.util.ArrayList;

public class AppCommonBeanServer implements Serializable {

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
        private ArrayList<Object> data = new ArrayList<>();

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
