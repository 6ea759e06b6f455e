/*
 * Static helpers for number and date formatting, package and signature checks, and launching
 * external chat, group and browser views through ActivityUtils. It also builds the device and app
 * parameter set. The launchers report failure in different ways: a resource toast, a silent
 * failure, or a returned boolean. getBaseDeviceInfo and getBaseDeviceInfoNoUid fill the same keys
 * from DeviceUtil, Constants and SharePreferenceManager, and differ only in the uid value.
 */
package com.welbevo.stsdk.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.text.TextUtils;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.bean.Params;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.base.util.device.DeviceUtil;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PluginUtil {

    private static String TAG = "PluginUtil";

    /**
     * 格式化货币类型
     */
    public static String parseMoney(String pattern, double number) {
        // Example: pattern "0.00" with 3.456 gives "3.46"; an invalid pattern throws
        // IllegalArgumentException.
        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(number);
    }

    /**
     * 格式化日期
     */
    public static String formatDate(Date date) {
        // Fourteen digits with no separators, year first; a fresh formatter is built on each call,
        // in the default time zone.
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sf.format(date);
    }

    /**
     * 格式化日期
     *
     * @param date 要格式化的日期
     * @param sf   格式
     */
    public static String formatDate(Date date, String sf) {
        // sf is any SimpleDateFormat pattern; an invalid one throws IllegalArgumentException.
        SimpleDateFormat adf = new SimpleDateFormat(sf);
        return adf.format(date);
    }

    /**
     * 检测应用是否存在
     */
    public static boolean checkApkExist(Context context, String packageName) {
        // Null or empty names return false without querying the PackageManager.
        if (TextUtils.isEmpty(packageName))
            return false;
        try {
            // Only existence matters: NameNotFoundException signals that the package is not
            // installed, and the fetched info is discarded.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA | PackageManager.GET_SHARED_LIBRARY_FILES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchQQAdvice(Context context){
        final Intent qqIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("mqqwpa://im/chat?chat_type=crm&uin=800000000&version=1"));
        ActivityUtils.startActivity(context, qqIntent, ResourceUtil.getString(context, "qq_toast"));
    }

    /**
     * The uin is inserted unencoded; empty toast text makes failure silent, and the launch result
     * is dropped.
     */
    public static void launchQQAdvice(Context context, String qq){
        final Intent qqIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.format("mqqwpa://im/chat?chat_type=crm&uin=%s&version=1", qq)));
        ActivityUtils.startActivity(context, qqIntent, "");
    }

    /**
     * Same as above with a caller-chosen chat_type, but the launch result is returned.
     */
    public static boolean launchQQAdvice(Context context, String qq, String chatType){
        final Intent qqIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.format("mqqwpa://im/chat?chat_type=%s&uin=%s&version=1", chatType, qq)));
        return ActivityUtils.startActivity(context, qqIntent, "");
    }

    /**
     * 打开QQ群资料页
     */
    public static boolean launchQQGroupAdvice(Context context, String qq, String key){
        Intent i = new Intent();
        // key is appended unencoded after the already percent-encoded URL, becoming the value of
        // its k parameter.
        i.setData(Uri
                .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        // ActivityUtils.startActivity catches the missing-activity case itself and reports it
        // through its result, which this method returns.
        try {
            return ActivityUtils.startActivity(context, i, "");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Any URI the caller passes is sent as ACTION_VIEW; false means no activity handled it, and
     * the failure is only logged.
     */
    public static boolean openAppBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        return ActivityUtils.startActivity(context, intent);
    }

    public static boolean isSafe(Context context) {
        boolean safe = false;
        String packageName = context.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return safe;
        } else {
            LOG.i(TAG, "package:"+packageName);
            // Only packages whose name ends with .yilewan reach the signature check; others return
            // false at once.
            if (!packageName.endsWith(".yilewan")) {
                return safe;
            } else {
                PackageManager manager = context.getPackageManager();
                try {
                    PackageInfo packageInfo = manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                    // Only the first signer is compared: its bytes go through MD5.getSign, and the
                    // result must equal the constant below exactly, case included.
                    Signature[] signArray = packageInfo.signatures;
                    String signAfter = MD5.getSign(signArray[0].toByteArray());
                    LOG.i(TAG, "md5sign:"+signAfter);
                    safe = "3fe9bf2f907bd95f20f44fb362c73259".equals(signAfter);
                } catch (PackageManager.NameNotFoundException e) {
                    safe = false;
                }

                if (!safe) {
                    return safe;
                } else {
                    return true;
                }
            }
        }
    }


    /**
     * Each value is read at call time, so send_time and net_type reflect the moment of the call;
     * dev_id is always empty.
     */
    public static Params getBaseDeviceInfo(Context context) {
        Params params = new Params();
        params.put("dev_id", "");
        /**
         * 手机制造商
         */
        params.put("dev_org", DeviceUtil.getDeviceManufacturer());
        /**
         * 品牌，即产品名
         */
        params.put("dev_brand", DeviceUtil.getDeviceBrand());
        /**
         * 型号
         */
        params.put("dev_moudle", DeviceUtil.getDeviceModel());
        /**
         * 设备类型
         */
        params.put("dev_type", Constants.getDeviceType());
        /**
         * 网络ACCESS类型
         */
        params.put("net_type", String.valueOf(DeviceUtil.getNetworkType(context)));
        /**
         * 系统版本号
         */
        params.put("sys_v", DeviceUtil.getSystemVersionCode());
        /**
         * 渠道包 应用名
         */
        params.put("app_name", DeviceUtil.getAppName(context));
        /**
         * 渠道包的 key
         */
        params.put("app_key", DeviceUtil.getMeteData(context, "VALVAVIA_APPKEY"));
        /**
         * 渠道包的包名
         */
        params.put("app_package", DeviceUtil.getPackageName(context));
        /**
         * 渠道包的 版本号
         */
        params.put("app_v_code", String.valueOf(DeviceUtil.getVersionCode(context)));
        params.put("app_v_name", DeviceUtil.getVersionName(context));

        // Plugin and SDK versions come from SharePreferenceManager, not from the package manager.
        params.put("plugin_v_code", String.valueOf(SharePreferenceManager.getInstance(context).getPluginVersionCode()));
        params.put("plugin_v_name", SharePreferenceManager.getInstance(context).getPluginVersionName());
        /**
         * SDK的版本号
         */
        params.put("sdk_v_code", SharePreferenceManager.getInstance(context).getSdkVersion());
        params.put("channel_id", Constants.getChanelId());
        // send_time uses a readable pattern, unlike the compact one of the one-argument
        // formatDate.
        params.put("send_time", formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        // 用户ID
        params.put("uid", SharePreferenceManager.getInstance(context).getUserId());
        return params;
    }


    /**
     * Same keys and sources as getBaseDeviceInfo; keep both in step when adding a field, since
     * only uid differs.
     */
    public static Params getBaseDeviceInfoNoUid(Context context) {
        Params params = new Params();
        params.put("dev_id", "");
        /**
         * 手机制造商
         */
        params.put("dev_org", DeviceUtil.getDeviceManufacturer());
        /**
         * 品牌，即产品名
         */
        params.put("dev_brand", DeviceUtil.getDeviceBrand());
        /**
         * 型号
         */
        params.put("dev_moudle", DeviceUtil.getDeviceModel());
        /**
         * 设备类型
         */
        params.put("dev_type", Constants.getDeviceType());
        /**
         * 网络ACCESS类型
         */
        params.put("net_type", String.valueOf(DeviceUtil.getNetworkType(context)));
        /**
         * 系统版本号
         */
        params.put("sys_v", DeviceUtil.getSystemVersionCode());
        /**
         * 渠道包 应用名
         */
        params.put("app_name", DeviceUtil.getAppName(context));
        /**
         * 渠道包的 key
         */
        params.put("app_key", DeviceUtil.getMeteData(context, "VALVAVIA_APPKEY"));
        /**
         * 渠道包的包名
         */
        params.put("app_package", DeviceUtil.getPackageName(context));
        /**
         * 渠道包的 版本号
         */
        params.put("app_v_code", String.valueOf(DeviceUtil.getVersionCode(context)));
        params.put("app_v_name", DeviceUtil.getVersionName(context));

        params.put("plugin_v_code", String.valueOf(SharePreferenceManager.getInstance(context).getPluginVersionCode()));
        params.put("plugin_v_name", SharePreferenceManager.getInstance(context).getPluginVersionName());
        /**
         * SDK的版本号
         */
        params.put("sdk_v_code", SharePreferenceManager.getInstance(context).getSdkVersion());
        params.put("channel_id", Constants.getChanelId());
        params.put("send_time", formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        // 用户ID
        params.put("uid", "");
        return params;
    }

    /**
     * Decimal strings are subtracted exactly, then converted: sub("0.3", "0.1") returns 0.2, while
     * 0.3 - 0.1 on doubles gives 0.19999999999999998. Null throws NullPointerException;
     * non-numeric text throws NumberFormatException.
     */
    public static double sub(String v1, String v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.subtract(b2).doubleValue();
    }

    /**
     * Exact decimal sum converted once: add("0.1", "0.2") returns 0.3, not 0.30000000000000004;
     * the same input rules as sub apply.
     */
    public static double add(String v1, String v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.add(b2).doubleValue();
    }
}
