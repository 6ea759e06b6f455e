package com.selvabex.sdk.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Currencies set locally. No setting of this program names one, so there are none and the server's
 * init currency is used.
 */
public class CurrencyRelatedUtils {

    public static String getConfigDefaultCurrency() {
        return "";
    }

    public static List<String> getConfigSupportsCurrency() {
        return new ArrayList<>();
    }
}
