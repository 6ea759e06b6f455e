/*
 * Checks whether every given runtime permission is granted by calling
 * ContextCompat.checkSelfPermission reflectively, so either the support or the androidx library
 * can be used. A null context gives false. If neither library is present, or reflection fails, the
 * method gives true.
 */
package com.selvabex.sdk.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import com.utils.android.library.log.LOG;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PermissionUtils {
    private static final String TAG = "PermissionUtils";

    public static boolean hasPermissions(Context context, String... permissions) {
        if (context == null) {
            LOG.i("hasPermissions context is null");
            return false;
        }
        Class<?> compatClass = null;

        // ContextCompat is looked up reflectively: support library first, then androidx
        try {
            compatClass = Class.forName("android.support.v4.content.ContextCompat");
        } catch (Exception e) {
        }
        if (compatClass == null) {
            try {
                compatClass = Class.forName("androidx.core.content.ContextCompat");
            } catch (Exception e) {
            }
        }
        if (compatClass == null) {
            // With no ContextCompat available, no permission is actually checked.
            return true;
        } else {
            try {
                Method method = compatClass.getMethod("checkSelfPermission", Context.class, String.class);
                String[] perms = permissions;
                int length = permissions.length;

                for (int i = 0; i < length; ++i) {
                    String perm = perms[i];
                    // A static method is invoked with a null receiver. The first non-granted
                    // permission returns false, and an empty permissions array falls through to
                    // true.
                    if ((Integer) (method.invoke(null, context, perm)) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                // Reflection errors are only printed, after which the method still returns true.
                e.printStackTrace();
            }

            return true;
        }
    }

}
