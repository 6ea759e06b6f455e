/*
 * Callback interface with a single method, invoked when the game exits.
 */
package com.selvabex.sdk.platform;

public interface U8ExitListener {
    /** 退出游戏 */
    void onGameExit();
}
