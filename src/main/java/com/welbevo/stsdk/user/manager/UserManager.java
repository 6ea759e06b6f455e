/*
 * Process-wide holder of the current user and a login flag, made lazily with double-checked
 * locking.
 */
package com.welbevo.stsdk.user.manager;

import android.content.Context;
import android.text.TextUtils;

import com.welbevo.stsdk.user.model.User;

/**
 * The logged-in user of this process.
 */
public class UserManager {
    /**
     * Volatile, so a thread that sees a non-null instance also sees it fully built.
     */
    private static volatile UserManager sInstance;
    private User user;
    private boolean login;

    public static UserManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (UserManager.class) {
                if (sInstance == null) {
                    sInstance = new UserManager();
                }
            }
        }
        return sInstance;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Both conditions are needed: setUser does not set the flag, so callers have to call setLogin
     * as well.
     */
    public boolean hasLogin() {
        return login && user != null;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    /**
     * Clears both the user and the flag, so hasLogin returns false afterwards.
     */
    public void deleteUser() {
        user = null;
        login = false;
    }

    /**
     * The name shown for an account: a phone number with its middle hidden, else the name, else
     * the kind of account.
     */
    public String getSDKShowUserToUI(String loginType, String showUser) {
        if (TextUtils.isEmpty(showUser)) {
            if ("2".equals(loginType)) {
                return "微信用户";
            } else if ("3".equals(loginType)) {
                return "QQ用户";
            } else if ("5".equals(loginType)) {
                return "TapTap用户";
            }
            // An empty name with any other login type gives an empty string.
            return "";
        }
        // Example: type "4" with "13812345678" gives "138****5678". With any other type, or a name
        // that is not 11 digits starting with 1, the name is returned unchanged.
        if ("4".equals(loginType) && showUser.matches("1[0-9]{10}")) {
            return showUser.substring(0, 3) + "****" + showUser.substring(7);
        }
        return showUser;
    }
}
