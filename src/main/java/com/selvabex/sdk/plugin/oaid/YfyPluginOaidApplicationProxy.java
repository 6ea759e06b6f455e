/*
 * Application lifecycle hook that starts the OAID lookup once consent is given.
 * onProxyAttachBaseContext stores the base context, which onProxyCreate needs, so it must run
 * first. onProxyCreate acts only in the main process and outside channel ids 61 and 76. There it
 * either runs OAIDHelper.oaidGet at once when getAgreeReport() is 1, or registers an activity
 * callback that repeats the consent check on each activity onCreate. A flag set on success stops
 * further lookups.
 */
package com.selvabex.sdk.plugin.oaid;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.selvabex.sdk.ActivityCallbackAdapter;
import com.selvabex.sdk.IApplicationListener;
import com.selvabex.sdk.YFYSDK;

import java.util.List;

public class YfyPluginOaidApplicationProxy implements IApplicationListener {

    private Context mContext;
    /**
     * Set only by OAIDHelper's success callback. Failed or pending lookups leave it false, so a
     * later activity onCreate starts another lookup.
     */
    private boolean hasGetOiad = false;

    public YfyPluginOaidApplicationProxy() {
    }

    @Override
    public void onProxyCreate() {
        // isMainProcess dereferences mContext, so this depends on onProxyAttachBaseContext having
        // run. Channel ids 61 and 76 skip the OAID lookup entirely.
        if (isMainProcess(mContext) && YFYSDK.getInstance().getChannelId() != 61  && YFYSDK.getInstance().getChannelId() != 76) {
            activityCallback();
        }
    }


    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onProxyTerminate() {

    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        this.mContext = base;
    }

    private void activityCallback(){
        if(YFYSDK.getInstance().getAgreeReport() == 1){
            // 同意国家合规：获取M S A完整ID
            try {
                // Falls back to the SDK's application when no base context was attached.
                Context context  = mContext;
                if(context == null){
                    context = YFYSDK.getInstance().getApplication();
                }
                if(context != null){
                    getMsaId(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            // Without consent at startup, the check moves to each activity onCreate. Consent given
            // later therefore still triggers a lookup, using the current activity as context.
            YFYSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
                @Override
                public void onCreate() {
                    super.onCreate();

                    try {
                        if(YFYSDK.getInstance().getAgreeReport() == 1){
                            // 同意国家合规：获取M S A完整ID
                            Activity context = YFYSDK.getInstance().getContext();
                            if(context != null){
                                getMsaId(context);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    private void getMsaId(final Context context){
        // The flag flips only on success, so every call before then starts a new oaidGet.
        // OAIDHelper's hasGetValidOaID check keeps the first valid OAID from being replaced.
        if(hasGetOiad){
            return;
        }
        OAIDHelper.oaidGet(context, new OAIDHelper.OnOaidGetSuccess() {
            @Override
            public void onSuccess() {
                hasGetOiad = true;
            }
        });
    }

    private boolean isMainProcess(Context context) {
        String processName = getProcessName(context);
        // Example: package com.x in process com.x:remote gives false. An empty name from a failed
        // lookup also gives false, so nothing starts.
        return TextUtils.equals(processName, context.getPackageName());
    }

    /**
     * Scans running processes for the current pid. Returns "" when the list is null, when no entry
     * matches, when the matching name is empty, or when an exception occurs.
     */
    public static String getProcessName(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            if (runningApps == null) {
                return "";
            }
            for (ActivityManager.RunningAppProcessInfo proInfo : runningApps) {
                if (proInfo.pid == android.os.Process.myPid()) {
                    if (!TextUtils.isEmpty(proInfo.processName)) {
                        return proInfo.processName;
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

}
