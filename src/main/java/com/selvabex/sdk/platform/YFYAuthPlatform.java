package com.selvabex.sdk.platform;

import android.app.Activity;

import com.selvabex.sdk.widget.YFYAuthDialog;

public class YFYAuthPlatform {
    private static YFYAuthPlatform instance;
    private YFYAuthListener mAuthClickListner;
    private YFYAuthDialog agreementDialog = null;
    private Activity agreementActivity = null;
    public static YFYAuthPlatform getInstance() {
        if (instance == null) {
            instance = new YFYAuthPlatform();
        }
        return instance;
    }
    /**
     * A null listener (showAuthDialog never called) or any exception the listener throws is caught
     * and printed.
     */
    public void onAuthClick() {
        try{
            mAuthClickListner.onAuthClick();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * The dialog is reused on later calls for the same Activity (a different Activity gets a new
     * one), and it is not shown a second time while already visible; only the listener is replaced.
     */
    public void showAuthDialog(Activity context, YFYAuthListener authClickListner) {
        mAuthClickListner = authClickListner;
        if (agreementDialog == null || agreementActivity != context) {
            agreementDialog = new YFYAuthDialog(context);
            agreementActivity = context;
        }
        if (!agreementDialog.isShowing()){
            agreementDialog.show();
        }
    }
}
