/*
 * Plain data holder for one tracked event: a scene ID, a page name, a label for the action, a
 * value and an extra string. It has only getters, setters and a readable toString, and does no
 * checking of its own. Every field starts as null until its setter is called.
 */
package com.selvabex.sdk.forum.bean;

public class ForumBean {

    /**
     "event": {

     "sceneID": "profile_id"

     "page_name":"request_area"

     "label":"action"

     "value": "value"

     "extra": "extra"

     }
     */
    private String sceneID;//场景id
    private String page_name;//要上报的页面名称
    private String label;//动作
    private String value;//附加参数
    private String extra;//附加参数

    public String getExtra() {
        return extra;
    }

    public String getLabel() {
        return label;
    }

    public String getPage_name() {
        return page_name;
    }

    public String getSceneID() {
        return sceneID;
    }

    public String getValue() {
        return value;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    public void setSceneID(String sceneID) {
        this.sceneID = sceneID;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Each field is printed inside single quotes, so a field that was never set shows as the text
     * null, for example sceneID='null'.
     */
    @Override
    public String toString() {
        return "ForumBean{" +
                "sceneID='" + sceneID + '\'' +
                ", page_name='" + page_name + '\'' +
                ", label='" + label + '\'' +
                ", value='" + value + '\'' +
                ", extra='" + extra + '\'' +
                '}';
    }
}
