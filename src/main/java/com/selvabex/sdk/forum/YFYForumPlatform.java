/*
 * Keeps its own lazily created YFYForum, separate from YFYForum.getInstance, so callers of each
 * get a different facade.
 */
package com.selvabex.sdk.forum;

public class YFYForumPlatform {
    // 插件实例
    private static YFYForum yfyForum;

    // 获取插件实例
    public static YFYForum getInstance() {
        if (yfyForum == null) {
            yfyForum = new YFYForum();
        }
        return yfyForum;
    }
}
