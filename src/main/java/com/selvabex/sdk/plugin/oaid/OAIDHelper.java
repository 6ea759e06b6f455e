/*
 * Resolves a device OAID in up to three stages and publishes it as a Miit on the YFYSDK singleton.
 * oaidGet first reads a value cached in SharedPreferences. If that value is empty or all zeros, it
 * asks the DeviceID library, and if that yields an invalid value or an error, it falls back to
 * MsaIdHelper. The first source giving a valid OAID sets the Miit and calls the success callback;
 * the two library sources also cache the value for later runs. Library callbacks check
 * hasGetValidOaID first, so a valid OAID already on the SDK is not overwritten.
 */
package com.selvabex.sdk.plugin.oaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valvavia.analytics.gzuliyujiang.oaid.DeviceID;
import com.valvavia.analytics.gzuliyujiang.oaid.IGetter;
import com.utils.android.library.log.LOG;
import com.utils.android.library.manager.PreferenceHelper;
import com.utils.android.library.utils.AsyncExecutor;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.msa.Miit;

public class OAIDHelper {

    private static final String LOG_TAG = "Plugin_OaID : ";

    private static final String OAID_SDK_SP_FILE_NAME = "oaid25_plugin_sp_file";
    private static final String OAID_SDK_SP_KEY = "sp_oaid_special_key";

    /**
     * Called only after a valid OAID has been set on YFYSDK. It is never called on failure, so a
     * caller gets no signal if every source fails.
     */
    public interface OnOaidGetSuccess {
        void onSuccess();
    }

    /**
     * Returns at once on a cache hit. Otherwise results arrive later through library callbacks. An
     * exception in the cache step falls through to the library step, because the catch does not
     * return.
     */
    public static void oaidGet(Context context, OnOaidGetSuccess onOaidGetSuccess) {
        try {
            LOG.i(LOG_TAG + " Begin To Get OaID ~.~");
            // 1. 优先获取沙盒中缓存的OaID
            String oaIDFromSp = getOaIDFromSp();
            // oaIDFromSp Valid
            if (!isOaIDInvalid(oaIDFromSp)) {
                // VAID and AAID are not cached, so a cache hit sets them to empty strings.
                Miit miit = new Miit();
                miit.setOaid(oaIDFromSp);
                miit.setVaid("");
                miit.setAaid("");
                miit.setSupport(true);
                LOG.i(LOG_TAG + " Success Get OaID From Sandbox Cache oaIDFromSp = " + oaIDFromSp);
                YFYSDK.getInstance().setMiit(miit);
                if(onOaidGetSuccess != null){
                    onOaidGetSuccess.onSuccess();
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 2.1 沙盒中缓存的OaID Invalid，再次尝试St Analytics OaID Lib获取
        tryGetOaID_From_St_Analytics_OAID_Lib(context, onOaidGetSuccess);
    }

    private static boolean isOaIDInvalid(String oaIDFromSp) {
        // Examples: null or "" is invalid, because TextUtils.isEmpty covers both. The dashed and
        // undashed all-zero forms are invalid in any letter case. Any other non-empty string is
        // treated as valid, since nothing about format is checked.
        return TextUtils.isEmpty(oaIDFromSp) || "00000000-0000-0000-0000-000000000000".equalsIgnoreCase(oaIDFromSp) || "00000000000000000000000000000000".equalsIgnoreCase(oaIDFromSp);
    }

    private static void tryGetOaID_From_St_Analytics_OAID_Lib(Context context, final OnOaidGetSuccess onOaidGetSuccess) {
        try {
            LOG.i(LOG_TAG + "  Try Get OaID From St Analytics OaID Lib ~.~");
            // The IGetter may be called later. context and onOaidGetSuccess are captured so either
            // callback can start the MSA fallback.
            DeviceID.getOAID(context, new IGetter() {
                @Override
                public void onOAIDGetComplete(String oaID) {
                    // A valid OAID set meanwhile, for example by another oaidGet run, wins. This
                    // result is then dropped and not cached.
                    if (hasGetValidOaID()) {
                        LOG.i(LOG_TAG + "  Success Get OaID From St Analytics OaID Lib oaID = " + oaID + " ,But YFY Have Already Set Valid OaId, Return");
                        return;
                    }
                    // St Analytics OaID Lib oaID Valid
                    if (!isOaIDInvalid(oaID)) {
                        Miit miit = new Miit();
                        miit.setOaid(oaID);
                        miit.setVaid("");
                        miit.setAaid("");
                        miit.setSupport(true);
                        LOG.i(LOG_TAG + "  Success Get OaID From St Analytics OaID Lib oaID = " + oaID);
                        YFYSDK.getInstance().setMiit(miit);
                        if(onOaidGetSuccess != null){
                            onOaidGetSuccess.onSuccess();
                        }
                        // 3.3 第一步中Cache IO Get中获取不到，此处获取到了，存入Cache
                        setOaIDToSp(oaID);
                        return;
                    }
                    // St Analytics OaID Lib oaID UnValid
                    else {
                        LOG.i(LOG_TAG + "  Failed Get OaID From St Analytics OaID Lib oaID = " + oaID + " , oaId UnValid,Now Try Get OaID From Msa OaID Lib");
                        // An invalid value from this library, such as all zeros, moves on to MSA
                        // instead of ending the search.
                        tryGetOaID_From_Msa_OAID_Lib(context, onOaidGetSuccess);
                    }
                }

                @Override
                public void onOAIDGetError(Exception error) {
                    // A null error is not logged, but it still starts the MSA fallback.
                    if (error != null) {
                        LOG.i(LOG_TAG + "  Failed Get OaID From St Analytics OaID Lib Error = " + error.getMessage() + " ,Now Try Get OaID From Msa OaID Lib");
                    }
                    // 2.2 St Analytics OaID Lib获取OaID 失败，继续尝试采用Msa OaID Lib 获取OaID
                    tryGetOaID_From_Msa_OAID_Lib(context, onOaidGetSuccess);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void tryGetOaID_From_Msa_OAID_Lib(Context context, final OnOaidGetSuccess onOaidGetSuccess) {
        try {
            // When the MSA classes are absent, Class.forName throws instead of returning null, and
            // the outer catch logs that case.
            if (Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener") != null) {
                try {
                    LOG.i(LOG_TAG + "  Try Get OaID From Msa OaID Lib,Find com.bun.miitmdid.interfaces.IIdentifierListener ~.~");
                    MsaIdHelper.AppIdsUpdater appIdsUpdater = new MsaIdHelper.AppIdsUpdater() {
                        @Override
                        public void OnIdsAvalid(String oaID, String vaID, String aaID) {
                            if (hasGetValidOaID()) {
                                LOG.i(LOG_TAG + "  Success Get OaID From Msa OaID Lib oaID = " + oaID + " ,But YFY Have Already Set Valid OaId, Return");
                                return;
                            }
                            // Msa OaID Lib oaID Valid
                            if (!isOaIDInvalid(oaID)) {
                                Miit miit = new Miit();
                                miit.setOaid(oaID);
                                miit.setVaid(vaID);
                                miit.setAaid(aaID);
                                miit.setSupport(true);
                                LOG.i(LOG_TAG + "  Success Get OaID From Msa OaID Lib oaID = " + oaID);
                                YFYSDK.getInstance().setMiit(miit);
                                if (onOaidGetSuccess != null) {
                                    onOaidGetSuccess.onSuccess();
                                }
                                // 3.3 第一步和第二步中Cache IO Get中获取不到，此处获取到了，存入Cache
                                setOaIDToSp(oaID);
                            }
                        }

                        @Override
                        public void onIdsUnAvalid() {
                            LOG.i(LOG_TAG + "  Failed Get OaID From Msa OaID Lib oaId UnValid");
                        }
                    };
                    MsaIdHelper msaIdHelper = new MsaIdHelper(appIdsUpdater);
                    msaIdHelper.getDeviceIds(context);
                } catch (Throwable e) {
                    LOG.i(LOG_TAG + "  Failed Get OaID From Msa OaID Lib Error = " + e.getMessage());
                }
            } else {
                LOG.i(LOG_TAG + "  Try Get OaID From Msa OaID Lib,com.bun.miitmdid.interfaces.IIdentifierListener Class Not Found...");
            }
        } catch (Throwable throwable) {
            LOG.i(LOG_TAG + "  Failed Get OaID From Msa OaID Lib,Not Find IIdentifierListener,  Error = " + throwable.getMessage());
        }
    }

    /**
     * Returns false when there is no Miit, when the stored OAID is invalid, or when the SDK lookup
     * throws. Any of these lets the caller go on to set its own value.
     */
    private static boolean hasGetValidOaID() {
        try {
            Miit miit = YFYSDK.getInstance().getMiit();
            if (miit == null) {
                return false;
            }
            String oaID = miit.getOaid();
            return !isOaIDInvalid(oaID);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Yields "" instead of failing on any Throwable, such as a null application. "" counts as
     * invalid, so oaidGet moves on to the libraries.
     */
    private static String getOaIDFromSp() {
        String oaIDFromSp = "";
        try {
            oaIDFromSp = YFYSDK.getInstance().getApplication().getSharedPreferences(OAID_SDK_SP_FILE_NAME, Context.MODE_PRIVATE).getString(OAID_SDK_SP_KEY, "");
        } catch (Throwable e) {
        }
        return oaIDFromSp;
    }

    /**
     * The write runs on an AsyncExecutor worker, so a library callback thread does not wait on
     * storage. Failures are swallowed, and the next oaidGet then queries the libraries again.
     */
    private static void setOaIDToSp(final String oaID) {
        try {
            new AsyncExecutor().execute(new AsyncExecutor.Worker<Object>() {
                @Override
                protected Object doInBackground() {
                    try {
                        SharedPreferences sharedPreferences = YFYSDK.getInstance().getApplication().getSharedPreferences(OAID_SDK_SP_FILE_NAME, Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putString(OAID_SDK_SP_KEY, oaID);
                        PreferenceHelper.getInstance().save(edit);
                        edit.apply();
                    } catch (Throwable e) {
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
