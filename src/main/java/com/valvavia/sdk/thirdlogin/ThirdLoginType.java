/*
 * Names the two supported login providers, each with a numeric index and a display name.
 */
package com.valvavia.sdk.thirdlogin;

public enum ThirdLoginType {
    QQ(1, "QQ"),
    WX(2, "微信");


    public int index;
    public String name;

    ThirdLoginType(int index, String name) {
        this.index = index;
        this.name = name;
    }
}
