/*
 * Wraps the MSA device-identifier SDK. getDeviceIds starts the SDK with this object as its
 * listener, and the SDK reports back through OnSupport, which passes the OAID, VAID and AAID to
 * the AppIdsUpdater given at construction. Failure reaches the same updater through onIdsUnAvalid,
 * either from a listed init code or from an unsupported callback. Every entry point catches
 * Throwable, so errors are logged instead of propagated.
 */
package com.selvabex.sdk.plugin.oaid;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MsaIdHelper implements IIdentifierListener {

    /**
     * Method names must be overridden exactly as spelled. OnSupport calls exactly one of the two
     * per invocation, and getDeviceIds may also call onIdsUnAvalid.
     */
    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid, String vaid, String aaid);

        void onIdsUnAvalid();
    }

    private final String TAG = "yfy_MsaIdHelper";

    /**
     * May be null. Every call site checks it first, so a helper built with null only logs.
     */
    private AppIdsUpdater _listener = null;

    /**
     * 初始化，执行与Msa相关的操作
     */
    public MsaIdHelper(AppIdsUpdater _listener) {
        this._listener = _listener;
    }

    /**
     * 获取设备所需要的oaid、vaid、aaid
     */
    public void getDeviceIds(Context cxt) {
        try {
            // Only the four listed codes call onIdsUnAvalid. Any other result, including -1 from a
            // thrown init, is just logged here, and the updater hears nothing from this method for
            // it.
            int nres = CallFromReflect(cxt);

            // MSA SDK 初始化返回的错误码
            if (nres == 1008612) {
                if (null != _listener) {
                    _listener.onIdsUnAvalid();
                }
            } else if (nres == 1008613) {
                if (null != _listener) {
                    _listener.onIdsUnAvalid();
                }
            } else if (nres == 1008611) {
                if (null != _listener) {
                    _listener.onIdsUnAvalid();
                }
            } else if (nres == 1008615) {
                if (null != _listener) {
                    _listener.onIdsUnAvalid();
                }
            }


            Log.d(TAG, "return value: " + nres);
        } catch (Throwable throwable) {
            Log.d(TAG, "Throwable : " + throwable.getMessage());
        }
    }

    /**
     * 调用 MSA SDK 初始化，异常时返回 -1
     */
    private int CallFromReflect(Context cxt) {
        try {
            // Passing this as the listener routes the SDK's result into OnSupport. Any Throwable
            // from the call becomes -1.
            return MdidSdkHelper.InitSdk(cxt, true, this);
        } catch (Throwable throwable) {
            return -1;
        }
    }

    /**
     * MSA SDK 回调，返回设备标识
     */
    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        try {
            // A null supplier or isSupport false is reported as unavailable before any getter
            // runs, so getOAID is only called on a non-null supplier.
            if (_supplier == null  || !isSupport) {
                if (null != _listener) {
                    _listener.onIdsUnAvalid();
                }
                return;
            }
            String oaid = _supplier.getOAID();
            String vaid = _supplier.getVAID();
            String aaid = _supplier.getAAID();
            StringBuilder builder = new StringBuilder();
            builder.append("support: ").append(isSupport ? "true" : "false").append("\n");
            builder.append("OAID: ").append(oaid).append("\n");
            builder.append("VAID: ").append(vaid).append("\n");
            builder.append("AAID: ").append(aaid).append("\n");

            String idstext = builder.toString();
            Log.i(TAG, idstext);

            // Values are forwarded as returned, with no validity check. OAIDHelper's updater is
            // where empty or all-zero OAIDs get filtered.
            if (null != _listener) {
                _listener.OnIdsAvalid(oaid, vaid, aaid);
            }
        } catch (Throwable throwable) {
            Log.d(TAG, "Throwable : " + throwable.getMessage());
        }
    }
}
