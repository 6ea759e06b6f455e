/*
 * Keeps, in one lazily created instance, the listener the game set for the update button; it is
 * null until set, and each later set replaces it.
 */
package com.ixroria.yfy.manager;

import com.selvabex.sdk.listener.IVersionUpdateOutSideActionListener;

/**
 * Holds the game's own handler for the update button, if it set one.
 */
public class YFYVersionUpdateActionManager {

    private static YFYVersionUpdateActionManager instance;

    private IVersionUpdateOutSideActionListener versionUpdateOutSideActionListener;

    private YFYVersionUpdateActionManager() {
    }

    public static synchronized YFYVersionUpdateActionManager getInstance() {
        if (instance == null) {
            instance = new YFYVersionUpdateActionManager();
        }
        return instance;
    }

    public IVersionUpdateOutSideActionListener getVersionUpdateOutSideActionListener() {
        return versionUpdateOutSideActionListener;
    }

    /**
     * Passing null clears it, and the getter then returns null again.
     */
    public void setVersionUpdateOutSideActionListener(IVersionUpdateOutSideActionListener listener) {
        this.versionUpdateOutSideActionListener = listener;
    }
}
