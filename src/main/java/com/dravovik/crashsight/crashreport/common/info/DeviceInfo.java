/*
 * Gives static readings of the device from android.os.Build, /proc files, StatFs and the
 * connectivity service. The file and system lookups catch their failures and give a fallback such
 * as "unknown", -1, "", null or false instead of throwing.
 */
package com.dravovik.crashsight.crashreport.common.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.dravovik.crashsight.crashreport.common.utils.ELog;
import com.dravovik.crashsight.crashreport.common.utils.SystemPropertyReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Facts about the device, read from Build, /proc, the file systems and the network state.
 */
public class DeviceInfo {

    public static int getApiLevelInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getHardwareInfo() {
        return Build.HARDWARE;
    }

    public static String getRomFingerPrint() {
        return Build.FINGERPRINT;
    }

    public static String getRomLikePerfSight() {
        return Build.DISPLAY;
    }

    public static String getRomFingerPrintLikePerfSight() {
        // Gives the same value as getRomFingerPrint.
        return Build.FINGERPRINT;
    }

    public static String getDebugInfo() {
        // The build type and tags joined by a comma, such as "user,release-keys".
        return Build.TYPE + "," + Build.TAGS;
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * ctx is not read. The ABIs come in the device's preference order, for example
     * "arm64-v8a,armeabi-v7a" with all, or just "arm64-v8a" without it.
     */
    public static String getCpuAbiNew(Context ctx, boolean all) {
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis == null || abis.length == 0) {
            return "unknown";
        }
        return all ? String.join(",", abis) : abis[0];
    }

    public static boolean is64bitSupported() {
        // True when the device lists at least one 64-bit ABI.
        return Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }

    /**
     * The "Hardware" (else "model name") line of /proc/cpuinfo.
     */
    public static String getCpuName() {
        String name = "unknown";
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                // The first Hardware line returns at once. Only the first model name line is kept,
                // because name is no longer "unknown" after it. Lines without a colon are skipped.
                if (key.equals("Hardware")) {
                    return line.substring(colon + 1).trim();
                }
                if (key.equals("model name") && name.equals("unknown")) {
                    name = line.substring(colon + 1).trim();
                }
            }
        } catch (Throwable e) {
            ELog.warn(e);
        }
        return name;
    }

    /**
     * MemTotal of /proc/meminfo, in bytes; -1 if unknown.
     */
    public static long getRamTotalSize() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // Every non-digit is stripped, and the kB value is shifted left by 10 (times
                    // 1024). "MemTotal:  3884212 kB" gives 3884212, then 3977433088 bytes.
                    return Long.parseLong(line.replaceAll("[^0-9]", "")) << 10;
                }
            }
        } catch (Throwable e) {
            ELog.warn(e);
        }
        return -1;
    }

    public static long getRomTotalSize() {
        return totalBytes(Environment.getDataDirectory());
    }

    public static long getTotalSdCard() {
        return totalBytes(Environment.getExternalStorageDirectory());
    }

    /**
     * Any failure, such as a path with no mounted file system, gives -1.
     */
    private static long totalBytes(File dir) {
        try {
            return new StatFs(dir.getPath()).getTotalBytes();
        } catch (Throwable e) {
            return -1;
        }
    }

    /**
     * True as soon as one of the listed su paths exists, otherwise true only if the build tags
     * contain "test-keys". Never null.
     */
    public static Boolean isDeviceRooted() {
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su"}) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    /**
     * ctx is not read. A fingerprint starting with "generic", or the goldfish or ranchu hardware
     * names, counts as an emulator.
     */
    public static Boolean isVmDevice(Context ctx) {
        String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        return fingerprint.startsWith("generic") || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE);
    }

    public static String getVmBrand() {
        // Gives the manufacturer only when isVmDevice is true, and "" otherwise.
        return isVmDevice(null) ? Build.MANUFACTURER : "";
    }

    /**
     * Further emulator and cloud-phone facts: none beyond those the request already carries
     * (A62, A66, hardware, E9, E10).
     */
    public static Map<String, String> getVmInfo() {
        return new HashMap<>();
    }

    /**
     * Always an empty map.
     */
    public static Map<String, String> getCloudGameInfo() {
        return new HashMap<>();
    }

    public static boolean hasHookFrame(Context ctx) {
        try {
            // Class.forName uses this class's loader, so the result is true only when that class
            // can be loaded in this process.
            Class.forName("de.robv.android.xposed.XposedBridge");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static String getHarmonyOsVersion() {
        String version = SystemPropertyReader.getProperty("hw_sc.build.platform.version");
        // Gives "" in place of null when the property cannot be read.
        return version == null ? "" : version;
    }

    private static NetworkInfo activeNetwork(Context ctx) {
        // Uses the older NetworkInfo API. A missing connectivity service gives null, which the
        // callers treat as no network.
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * "WIFI", the mobile subtype name, or null when no network is connected.
     */
    public static String getNetWorkType(Context ctx) {
        try {
            NetworkInfo info = activeNetwork(ctx);
            if (info == null || !info.isConnected()) {
                return null;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            String subtype = info.getSubtypeName();
            // Falls back to the type name when the mobile subtype name is null or empty. Any
            // exception, such as a SecurityException without network-state permission, gives
            // "unknown".
            return subtype == null || subtype.isEmpty() ? info.getTypeName() : subtype;
        } catch (Throwable e) {
            ELog.warn(e);
            return "unknown";
        }
    }

    public static String getNetWorkClass(Context ctx) {
        try {
            NetworkInfo info = activeNetwork(ctx);
            // The type name, such as "WIFI" or "MOBILE". No active network, or a failure, gives
            // "".
            return info == null ? "" : info.getTypeName();
        } catch (Throwable e) {
            return "";
        }
    }

    public static Boolean isUsingVpn(Context ctx) {
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetwork exists from API 23. An error from calling it on older systems, like
            // any other failure, is caught and gives false.
            Network network = cm.getActiveNetwork();
            NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
            return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        } catch (Throwable e) {
            return false;
        }
    }
}
