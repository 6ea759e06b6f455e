/*
 * A singleton front for the web page side that stores and reads the user's JSON through the
 * UserManager singleton.
 */
package com.utils.android.library.utils;

import android.content.Context;

import com.utils.android.library.manager.UserManager;

/** 网页用的用户缓存，存取都经 UserManager */
public class UserManage {
    private static final UserManage instance = new UserManage();

    public static UserManage getInstance() {
        return instance;
    }

    public void cacheUser(Context context, String json) {
        // The user is set in memory first so that saveUser has the new JSON to write.
        UserManager.getInstance().setUser(json);
        UserManager.getInstance().saveUser(context);
    }

    public String getUserInfo(Context context) {
        return UserManager.getInstance().getUserFromCache(context);
    }
}
