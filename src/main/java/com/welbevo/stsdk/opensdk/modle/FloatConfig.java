/*
 * Holds the four string settings of the floating ball: three icon values and a url. InitInfo keeps
 * one as its ball field, and each getter returns null until its setter runs.
 */
package com.welbevo.stsdk.opensdk.modle;

public class FloatConfig {

    private String icon;
    private String left_icon;
    private String right_icon;
    private String url;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLeft_icon() {
        return left_icon;
    }

    public void setLeft_icon(String left_icon) {
        this.left_icon = left_icon;
    }

    public String getRight_icon() {
        return right_icon;
    }

    public void setRight_icon(String right_icon) {
        this.right_icon = right_icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
