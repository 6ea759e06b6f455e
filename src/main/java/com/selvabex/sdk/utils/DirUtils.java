package com.selvabex.sdk.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folders of the SDK: downloaded APKs go to the app's external Download folder, or to its files
 * folder when there is no external storage.
 */
public class DirUtils {

    private static File apkDirectory;

    public static void init(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        apkDirectory = dir != null ? dir : new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
    }

    /** null when init has not run or the folder cannot be made. */
    public static File getAPKDirectory() {
        if (apkDirectory == null || (!apkDirectory.exists() && !apkDirectory.mkdirs())) {
            return null;
        }
        return apkDirectory;
    }
}
