/*
 * Unity host activity that forwards each lifecycle, result, permission and intent callback to the
 * YFYSDK singleton so the SDK follows the game's activity. The back key is handed to YFYPlatform's
 * exit flow once the SDK reports a successful init. When that exit is confirmed, the exit listener
 * closes the app through InstallUtils.
 */
package com.selvabex.sdk.unity;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayerActivity;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.download.InstallUtils;
import com.selvabex.sdk.log.Log;
import com.selvabex.sdk.platform.U8ExitListener;
import com.selvabex.sdk.platform.YFYPlatform;
import com.selvabex.sdk.verify.InitInfo;

/**
 * Unity游戏的核心类Activity
 */


public class YFYUnityPlayerActivity extends UnityPlayerActivity {

    private final static String TAG = "YFYUnityPlayerActivity_YFY_SDK";
    /**
     * Created on the first back press and registered with YFYPlatform only then, so later presses
     * reuse the same listener instead of registering again.
     */
    private U8ExitListener u8ExitListener;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "<<onActivityResult>>");
        YFYSDK.getInstance().onActivityResult(requestCode, resultCode, data); // 回传给 YFYSDK
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Here super runs before the SDK is notified, unlike most other forwards, where the SDK is
        // called first.
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "<<onConfigurationChanged>>");
        YFYSDK.getInstance().onConfigurationChanged(newConfig); // 回传给 YFYSDK
    }

    // 游戏被销毁的时候调用
    // 释放资源
    @Override
    public void onDestroy() {
        Log.i(TAG, "<<onDestroy>>");
        YFYSDK.getInstance().onDestroy(); // 回传给 YFYSDK
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key gets special handling; every other key goes straight to the Unity
        // default.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (u8ExitListener == null) {
                u8ExitListener = new U8ExitListener() {

                    @Override
                    public void onGameExit() {
                        InstallUtils.appExit(YFYUnityPlayerActivity.this);
                    }
                };
                // The listener is registered before exit() is called below, so the platform
                // already has a callback when the exit flow completes.
                YFYPlatform.getInstance().setExitLisener(u8ExitListener);
            }
            // 判断 YFYSDK 是否初始化成功
            InitInfo initInfo = YFYSDK.getInstance().getInitInfo();
            // If init info is missing or unsuccessful, the back key falls through to Unity's
            // default handling instead of the SDK exit flow.
            if (initInfo != null && initInfo.isSuccess()) {
                YFYPlatform.getInstance().exit();
                // Returning true consumes the back event, so Unity's own back handling does not
                // also run.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // 当此 Activity 已经存在於 stack 顶端, 如果此时有一个新的 Intent 对象传进来, 系统将会呼叫此 method.
    @Override
    public void onNewIntent(Intent intent) {
        Log.i(TAG, "<<onNewIntent>>");
        YFYSDK.getInstance().onNewIntent(intent); // 回传给 YFYSDK
        super.onNewIntent(intent);
    }

    // 游戏暂停的时候调用
    @Override
    public void onPause() {
        Log.i(TAG, "<<onPause>>");
        YFYSDK.getInstance().onPause(); // 回传给 YFYSDK
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "<<onRequestPermissionResult>>");
        YFYSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults); // 回传给 YFYSDK
    }

    @Override
    public void onRestart() {
        Log.i(TAG, "<<onRestart>>");
        YFYSDK.getInstance().onRestart(); // 回传给 YFYSDK
        super.onRestart();
    }

    // 游戏恢复的时候调用,与onPause相对应
    @Override
    public void onResume() {
        Log.i(TAG, "<<onResume>>");
        // Resetting the SDK context on each resume makes YFYSDK.getContext return this activity.
        // ArchiveUtils and other callers read that context for resources and network checks.
        YFYSDK.getInstance().setContext(this);
        YFYSDK.getInstance().onResume(); // 回传给 YFYSDK
        super.onResume();
    }

    // 此 Activity 被呈现到使用者面前时触发此 method.
    @Override
    public void onStart() {
        Log.i(TAG, "<<onStart>>");
        YFYSDK.getInstance().onStart(); // 回传给 YFYSDK
        super.onStart();
    }

    // 有新的 Activity 被叠在此 Activity 上方之后触发此 method.
    @Override
    public void onStop() {
        Log.i(TAG, "<<onStop>>");
        YFYSDK.getInstance().onStop(); // 回传给 YFYSDK
        super.onStop();
    }

}
