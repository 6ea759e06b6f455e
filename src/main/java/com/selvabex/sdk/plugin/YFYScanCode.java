/*
 * Loads an optional scan-code implementation by reflection and forwards calls to it. The
 * constructor runs init, which tries the release class name first and falls back to an internal
 * class name. The loaded class is built through its Activity constructor with the SDK context, or
 * else through a no-arg constructor. If no class loads, construction fails, or the object is not
 * an IScanCode, the plugin stays null. In that case openScan only logs and supportScan returns
 * false.
 */
package com.selvabex.sdk.plugin;

import android.app.Activity;
import android.util.Log;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.IScanCode;
import com.selvabex.sdk.YFYSDK;

import java.lang.reflect.Constructor;

public class YFYScanCode {
    /**
     * 扫码插件的完整类名
     */
    private static final String PLUGIN_CLASS_NAME = "com.selvabex.sdk.plugin.camerascan.YFYScanCodePluginImpl";
    /**
     * 调试Tag
     */
    private static final String TAG = "YFYScanCode";
    /**
     * 扫码插件实体
     */
    private IScanCode scanCodePlugin;
    /**
     * 单例实例
     */
    private static YFYScanCode instance;

    /**
     * Each construction repeats the reflective lookup and builds its own plugin object.
     */
    public YFYScanCode() {
        init();
    }

    /**
     * 初始化扫码插件，并赋值扫码插件实体
     */
    private void init() {
        Object obj = initYfyScanCodePlugin();
        // instanceof also rejects null, so a loaded object that does not implement IScanCode
        // leaves scanCodePlugin null.
        if (obj != null && obj instanceof IScanCode) {
            scanCodePlugin = (IScanCode) obj;
        }
        Log.e("YFYSDK",TAG + " init");
    }

    private Object initYfyScanCodePlugin() {
        // 获取插件对象
        Class<?> c;
        try {
            c = Class.forName(PLUGIN_CLASS_NAME);
            LOG.i("[YFY SDK]",
                    "开始初始化扫码插件(正式) pluginName:" + PLUGIN_CLASS_NAME);
        } catch (ClassNotFoundException e) {
            LOG.i("[YFY SDK]", "扫码插件解析异常(正式) E:" + e);
            try {
                // Tried only when the release class is missing; if this class is missing too, the
                // method returns null.
                c = Class.forName("com.yfystyxinternal.innerchannel.YFYScanCodePluginImpl");
                LOG.i("[YFY SDK]",
                        "开始初始化扫码插件(内置调试) pluginName:" + "com.yfystyxinternal.innerchannel.YFYScanCodePluginImpl");
            } catch (ClassNotFoundException e2) {
                LOG.i("[YFY SDK]", "扫码插件解析异常(内置调试) E:" + e);
                return null;
            }
        }
        Constructor<?> ctr;
        try {
            ctr = c.getDeclaredConstructor(Activity.class);
            // If the SDK context is not an Activity, newInstance throws and the no-arg constructor
            // is tried instead.
            return ctr.newInstance(YFYSDK.getInstance().getContext());
        } catch (Exception e) {
            try {
                // Reached when there is no Activity constructor or calling it failed; if this
                // constructor also fails, the method returns null.
                ctr = c.getDeclaredConstructor();
                return ctr.newInstance();
            } catch (Exception e2) {
                LOG.i("[YFY SDK]", "扫码插件构造异常 E:" + e2);
                e2.printStackTrace();
                LOG.i("[YFY SDK]", "扫码插件初始化失败");
                return null;
            }
        }
    }


    /**
     * 判断插件是否已经初始化了
     */
    private boolean isPluginInited() {
        // Guard shared by both public methods; it logs every time the plugin is missing.
        if (scanCodePlugin == null) {
            Log.e("[YFY SDK]", TAG + " The scan code plugin is not inited or inited failed.");
            return false;
        }
        return true;
    }

    /**
     * 打开扫码界面
     */
    public void openScan() {
        // Logging is wrapped so that an exception from the logging library cannot stop the scan
        // call.
        try {
            LOG.i("[YFY SDK]", "调用扫码功能");
        } catch (Exception e) {
        }
        if (isPluginInited()) {
            scanCodePlugin.openScanCode();
        } else {
            Log.e("[YFY SDK]", TAG + " openScan called , need pack channel apks use this function!");
        }
    }
    /**
     * 是否支持扫码功能
     */
    public boolean supportScan() {
        try {
            LOG.i("[YFY SDK]", "调用是否支持扫码功能");
        } catch (Exception e) {
        }
        // Without a plugin, this reports no support instead of throwing.
        if (isPluginInited()) {
            return scanCodePlugin.isSupportScanCode();
        } else {
            Log.e("[YFY SDK]", TAG + " supportScan called , need pack channel apks use this function!");
        }
        return false;
    }
}
