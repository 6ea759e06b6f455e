/*
 * Unity player activity that passes each lifecycle, intent, permission and activity-result event
 * to the platform SDK so it can track the app's state. For most events the SDK call comes before
 * the superclass call. The back key is taken over to ask the platform to exit instead of getting
 * the default handling.
 */
package com.telravel.wings.sdkyfy;

import android.content.Intent;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayerActivity;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.platform.YFYPlatform;

public class YfyMainActivity extends UnityPlayerActivity{

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        YFYSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        YFYSDK.getInstance().onDestroy();
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the default back behavior never runs and the exit
        // flow is left to the platform.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            YFYPlatform.getInstance().exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        YFYSDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        YFYSDK.getInstance().onPause();
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the SDK receives permission results here; the superclass method is not called.
        YFYSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        YFYSDK.getInstance().onRestart();
        super.onRestart();

    }

    @Override
    protected void onResume() {
        YFYSDK.getInstance().onResume();
        super.onResume();
    }

    @Override
    protected void onStart() {
        YFYSDK.getInstance().onStart();
        super.onStart();
    }

    @Override
    public void onStop() {
        YFYSDK.getInstance().onStop();
        super.onStop();
    }
}
