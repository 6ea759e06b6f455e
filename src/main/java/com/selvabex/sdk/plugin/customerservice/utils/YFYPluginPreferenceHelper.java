/*
 * Chooses once, by SDK level, how SharedPreferences edits are saved, and returns that same helper
 * on every getInstance call. From GINGERBREAD on, save calls apply, which writes asynchronously.
 * Below it, save calls commit, which writes synchronously. Callers pass in an editor that already
 * holds their changes.
 */
package com.selvabex.sdk.plugin.customerservice.utils;

import android.content.SharedPreferences;
import android.os.Build;

/**
 * @Description:sdk缓存
 */
public abstract class YFYPluginPreferenceHelper {
    private static YFYPluginPreferenceHelper sHelper = null;

    public static YFYPluginPreferenceHelper getInstance() {
        if (sHelper == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                sHelper = new NewPreferenceHelper();
            } else {
                sHelper = new OlderPreferenceHelper();
            }
        }
        return sHelper;
    }

    public abstract void save(SharedPreferences.Editor editor);

    private static class NewPreferenceHelper extends YFYPluginPreferenceHelper {@Override
        public void save(SharedPreferences.Editor editor) {
            editor.apply();
        }
    }

    private static class OlderPreferenceHelper extends YFYPluginPreferenceHelper {
        @Override
        public void save(SharedPreferences.Editor editor) {
            editor.commit();
        }
    }
}
