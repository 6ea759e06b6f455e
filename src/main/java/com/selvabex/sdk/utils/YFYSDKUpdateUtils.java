/*
 * Runs the version check and coordinates it with login through two static flags that every caller
 * shares. checkUpdate asks VersionUtils for a newer version. When one comes back and the activity
 * is still alive, it shows the update dialog and marks it showing. Code that wants to log in
 * checks isUpdateShowing and, while it is true, records the wish with setPendingLogin(true). The
 * dialog's dismiss listener clears the showing flag and performs that one deferred login through
 * YFYPlatform.
 */
package com.selvabex.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.platform.YFYPlatform;
import com.selvabex.sdk.plugin.version.CheckVersionTask;
import com.selvabex.sdk.plugin.version.NewVersion;
import com.selvabex.sdk.plugin.version.VersionUtils;

/**
 * Version check after init. While the update dialog shows, a login from the game waits; it runs
 * when the dialog closes.
 */
public class YFYSDKUpdateUtils {

    /**
     * Set only once showUpdateDialog has returned a dialog, and cleared by that dialog's dismiss
     * listener.
     */
    private static boolean updateShowing = false;
    /**
     * Only the dismiss listener consumes and resets this, so a login recorded while no dialog is
     * showing stays pending until some later update dialog closes.
     */
    private static boolean pendingLogin = false;

    public static void checkUpdate(final Activity activity) {
        VersionUtils.getInstance().checkUpdate(activity, new CheckVersionTask.CheckListner() {
            @Override
            public void onCheckResult(NewVersion version) {
                // No newer version, or an activity that is already finishing, ends the check with
                // only a log line and leaves both flags as they were.
                if (version == null || activity.isFinishing()) {
                    LOG.i("[YFY SDK]", "[版本更新]无新版本");
                    return;
                }
                Dialog dialog = VersionUtils.getInstance().showUpdateDialog(activity, version);
                // With no dialog there is no dismiss to wait for, so the showing flag must not be
                // raised, or a waiting login would never run.
                if (dialog == null) {
                    return;
                }
                updateShowing = true;
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        // Cleared before the login call so the login path sees no update in the
                        // way and does not defer itself again.
                        updateShowing = false;
                        if (pendingLogin) {
                            // Reset before calling login, so a login that re-enters this class
                            // starts from a clean state and the deferred login runs once per
                            // dismiss.
                            pendingLogin = false;
                            YFYPlatform.getInstance().login(activity);
                        }
                    }
                });
            }
        });
    }

    public static boolean isUpdateShowing() {
        return updateShowing;
    }

    public static boolean hasPendingLogin() {
        return pendingLogin;
    }

    public static void setPendingLogin(boolean pending) {
        pendingLogin = pending;
    }
}
