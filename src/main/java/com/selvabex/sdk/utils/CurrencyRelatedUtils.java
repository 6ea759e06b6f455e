package com.selvabex.sdk.utils;

import android.text.TextUtils;

import com.selvabex.sdk.SDKParams;
import com.selvabex.sdk.YFYSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Currencies set in the developer settings: SDK_DEFAULT_CURRENCY, and SDK_SUPPORTS_CURRENCY as a
 * comma list. Without a default currency the server's init currency is used.
 */
public class CurrencyRelatedUtils {

    public static String getConfigDefaultCurrency() {
        SDKParams params = YFYSDK.getInstance().getSDKParams();
        if (params == null || !params.contains("SDK_DEFAULT_CURRENCY")) {
            return "";
        }
        return params.getString("SDK_DEFAULT_CURRENCY").trim();
    }

    public static List<String> getConfigSupportsCurrency() {
        List<String> list = new ArrayList<>();
        SDKParams params = YFYSDK.getInstance().getSDKParams();
        if (params != null && params.contains("SDK_SUPPORTS_CURRENCY")) {
            for (String currency : params.getString("SDK_SUPPORTS_CURRENCY").split(",")) {
                if (!TextUtils.isEmpty(currency.trim())) {
                    list.add(currency.trim());
                }
            }
        }
        return list;
    }
}
