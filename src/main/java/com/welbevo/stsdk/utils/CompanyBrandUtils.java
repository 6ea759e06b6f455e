/*
 * Reads the is_fx_qxs_brand_config string resource as a flag; a missing or empty value, or any
 * error while reading, yields false.
 */
package com.welbevo.stsdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;

/**
 * 各个公司自己品牌差异化开关判断类
 *
 */
public class CompanyBrandUtils {

    /**
     * 是否开启is_fx_qxs_brand_config品牌配置
     *
     * @param context 上下文
     * @return true：是  false：不是
     */
    public static boolean isFxQxsCompanyBrand(Context context) {
        try {
            String isFxQxsBrandConfig = ResourceUtil.getString(context, "is_fx_qxs_brand_config");
            if(!TextUtils.isEmpty(isFxQxsBrandConfig)) {
                // parseBoolean accepts only "true", ignoring case; text such as "1" or "yes" gives
                // false.
                return Boolean.parseBoolean(isFxQxsBrandConfig);
            }
        }
        catch (Throwable ignored) {
        }

        return false;
    }
}
