package com.selvabex.sdk.base;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * activity 生命周期回调接口
 */
public interface IActivityCallback {

    //activity生命周期方法

    /** onCreate 方法 */
    void onCreate();

    /** onNewIntent 方法 */
    void onNewIntent(Intent intent);

    /** onActivityResult 方法 */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** onStart 方法 */
    void onStart();

    /** onResume 方法 */
    void onResume();

    /** onPause 方法 */
    void onPause();

    /** onStop 方法 */
    void onStop();

    /** onRestart 方法 */
    void onRestart();

    /** onDestroy 方法 */
    void onDestroy();

    /** onBackPressed 方法 */
    void onBackPressed();

    /** onRequestPermissionResult 方法 */
    void onRequestPermissionResult(
            int requestCode, String[] permissions, int[] grantResults);

    /** onWindowFocusChanged 方法 */
    void onWindowFocusChanged(boolean hasFocus);

    /**
     * finish 方法
     */
    void finish();

    /**
     * onConfigurationChanged 方法
     *
     * @param newConfig 上下文新的配置信息
     */
    void onConfigurationChanged(Configuration newConfig);
}
