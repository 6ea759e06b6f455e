/*
 * Shared constants for event tracking: numeric OS type codes, plus the reserved $-prefixed event
 * name and property keys that carry screen, title and clicked-element details.
 */
package com.valvavia.analytics.android.sdk;

/**
 *  AOP 相关常量
 */
public class AopConstants {

    public static final int OS_TYPE_ANDROID = 3;
    public static final int OS_TYPE_H5 = 5;
    public static final int OS_TYPE_ANDROID_TV = 9;

    public static final String APP_CLICK_EVENT_NAME = "$AppClick";

    public static final String SCREEN_NAME = "$screen_name";

    public static final String TITLE = "$title";

    // 元素类型
    public static final String ELEMENT_TYPE = "$element_type";

    // 控件 id
    public static final String ELEMENT_ID = "$element_id";

    // Button、图片上文字
    public static final String ELEMENT_CONTENT = "$element_content";

    // item 的位置
    public static final String ELEMENT_POSITION = "$element_position";
}
