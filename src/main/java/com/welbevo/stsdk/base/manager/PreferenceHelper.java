/*
 * Chooses once, by Android API level, how a SharedPreferences editor is persisted. Every save made
 * in SharePreferenceManager goes through the single instance returned here.
 */
package com.welbevo.stsdk.base.manager;

import android.annotation.TargetApi;
import android.content.SharedPreferences.Editor;
import android.os.Build;

public abstract class PreferenceHelper {
    public abstract void save(Editor editor);
    private static PreferenceHelper sHelper;
    /**
     * Built lazily on the first call and then reused. API 9 (GINGERBREAD) and later get the
     * apply-based variant; older levels get the commit-based one.
     */
    public static PreferenceHelper getInstance(){
        if(sHelper == null){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
                sHelper = new NewPreferenceHelper();
            }else{
                sHelper = new OlderPreferenceHelper();
            }
        }
        return sHelper;
    }


    private static class NewPreferenceHelper extends PreferenceHelper {

        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        @Override
        public void save(Editor editor) {
            // apply updates the in-memory map at once and writes to disk in the background, so
            // this call returns without waiting for the file write.
            editor.apply();
        }

    }

    private static class OlderPreferenceHelper extends PreferenceHelper {

        @Override
        public void save(Editor editor) {
            // commit writes synchronously on the calling thread, and its boolean result is not
            // read here.
            editor.commit();
        }

    }


}
