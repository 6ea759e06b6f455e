/*
 * Static helpers that read device, network and app details from Build, system settings, system
 * services and the package manager. Lookups that can fail return a fallback instead of throwing:
 * an empty string, 0 or null, as each method shows.
 */
package com.utils.android.library.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * 设备与应用信息（也是 com.welbevo.stsdk.base.util.device.DeviceUtil 的实现）
 */
public class DeviceUtil {

    public static boolean isEmulator() {
        // True if any single one of these build values matches an emulator pattern.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk") || Build.MANUFACTURER.contains("Genymotion");
    }

    public static boolean isEmulator(Context context) {
        // The context is not used; the answer comes from the build values alone.
        return isEmulator();
    }

    public static String getSystemVersionCode() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** 1 手机，2 平板 */
    public static int getDeviceType(Context context) {
        // Masks out the screen size class. LARGE and XLARGE count as tablet, so a NORMAL screen
        // gives 1 and an XLARGE screen gives 2.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 2 : 1;
    }

    /** 由设备固定信息算出的 id，同一设备每次相同 */
    public static String getUniquePsuedoID(Context context) {
        String dev = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        // The joined build strings and the ANDROID_ID are each reduced to a hashCode and used as
        // the two halves of the UUID, so the same build values and ANDROID_ID always give the same
        // text.
        return new UUID(dev.hashCode(), getAndroid(context).hashCode()).toString();
    }

    public static String getUuid(Context context) {
        return getUniquePsuedoID(context);
    }

    public static String getReyunDeviceId(Context context) {
        // Returns the same value as getAndroid.
        return getAndroid(context);
    }

    @SuppressLint("HardwareIds")
    public static String getAndroid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null from Settings becomes an empty string, so callers never see null.
        return id == null ? "" : id;
    }

    /** 无权限或系统不给时为 null */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getImei(Context context) {
        try {
            // Any failure, such as a missing permission or a device without telephony, is caught
            // and becomes null.
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    /** 0 无网络，1 WIFI，2 移动网络，3 其他 */
    public static int getNetworkType(Context context) {
        // The whole lookup is wrapped, so a missing service or any other exception also reads as
        // no network.
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // An active network that is not yet connected counts as none.
            if (info == null || !info.isConnected()) return 0;
            if (info.getType() == ConnectivityManager.TYPE_WIFI) return 1;
            return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Falls back to "" here and to 0 in getVersionCode when the package cannot be found.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** manifest 中 application 的 meta-data，没有时为 null */
    public static String getMeteData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            Object value = data == null ? null : data.get(key);
            // A value of any type is turned into text, so an integer meta-data value 5 comes back
            // as "5".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Shared by getVersionName and getVersionCode; null means the package manager did not find
     * this package.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
