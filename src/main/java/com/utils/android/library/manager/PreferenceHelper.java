/*
 * Decides how a SharedPreferences.Editor is flushed, through a lazily created shared instance.
 * getInstance builds the apply-based subclass, so save returns before the write reaches disk.
 */
package com.utils.android.library.manager;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

public abstract class PreferenceHelper {
    private static PreferenceHelper sHelper;

    public static PreferenceHelper getInstance() {
        if (sHelper == null) {
            sHelper = new NewPreferenceHelper();
        }
        return sHelper;
    }

    public abstract void save(SharedPreferences.Editor editor);

    private static class NewPreferenceHelper extends PreferenceHelper {

        @SuppressLint("NewApi")
        @Override
        public void save(SharedPreferences.Editor editor) {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background. It reports neither success nor failure.
            editor.apply();
        }
    }

    private static class OlderPreferenceHelper extends PreferenceHelper {

        @Override
        public void save(SharedPreferences.Editor editor) {
            editor.commit();
        }
    }
}
