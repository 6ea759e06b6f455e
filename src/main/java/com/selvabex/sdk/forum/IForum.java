/*
 * Contract for a forum plugin, where support checks answer through a CheckSupportListener and open
 * or close actions through a ForumListener instead of return values.
 */
package com.selvabex.sdk.forum;

import com.selvabex.sdk.IPlugin;
import com.selvabex.sdk.forum.bean.ForumBean;
import com.selvabex.sdk.forum.listener.CheckSupportListener;
import com.selvabex.sdk.forum.listener.ForumListener;

public interface IForum extends IPlugin {

    /**
     * Type number YFYForum passes to PluginFactory to look up the forum plugin.
     */
    public static final int PLUGIN_TYPE = 9;

    void isSupportBBS(CheckSupportListener listener);

    void isSupportScene(ForumBean params, CheckSupportListener listener);

    void openBBS(ForumBean params, ForumListener listener);

    void openBBSScene(ForumBean params, ForumListener listener);

    void closeBBS(String type, ForumListener listener);
}
