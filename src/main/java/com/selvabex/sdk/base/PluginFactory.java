package com.selvabex.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.Xml;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.SDKParams;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.analytics.CustomLog;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Makes the plugins. assets/plugin_config.xml names the class of each plugin type:
 * &lt;plugins&gt;&lt;plugin type="1" name="com.selvabex.sdk.ShengTianUser"/&gt;&lt;/plugins&gt;.
 * The developer settings come from assets/u8_developer_config.properties, the rest from the
 * manifest's meta-data.
 */
public class PluginFactory {

    private static final String TAG = "PluginFactory";
    private static final String PLUGIN_CONFIG = "plugin_config.xml";
    private static final String DEVELOPER_CONFIG = "u8_developer_config.properties";

    private static PluginFactory instance;

    private final SparseArray<String> supportedPlugins = new SparseArray<>();

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    public void loadPluginInfo(Context context) {
        supportedPlugins.clear();
        try (InputStream in = context.getAssets().open(PLUGIN_CONFIG)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "plugin".equals(parser.getName())) {
                    supportedPlugins.put(Integer.parseInt(parser.getAttributeValue(null, "type").trim()),
                            parser.getAttributeValue(null, "name").trim());
                }
            }
        } catch (Exception e) {
            LOG.e(TAG, CustomLog.PLUGIN_INIT_NO_PLUGIN_CONFIG.getLog() + " E=" + e);
        }
    }

    /** The settings, or null when the file cannot be read. */
    public SDKParams getSDKParams(Context context) {
        try (InputStream in = context.getAssets().open(DEVELOPER_CONFIG)) {
            Properties properties = new Properties();
            properties.load(new InputStreamReader(in, "UTF-8"));
            Map<String, String> configs = new HashMap<>();
            for (String key : properties.stringPropertyNames()) {
                configs.put(key.trim(), properties.getProperty(key).trim());
            }
            return new SDKParams(configs);
        } catch (Exception e) {
            LOG.e(TAG, "read " + DEVELOPER_CONFIG + " E=" + e);
            return null;
        }
    }

    /** The application's meta-data; an empty Bundle when it has none. */
    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (Exception e) {
            LOG.e(TAG, "getMetaData E=" + e);
        }
        return new Bundle();
    }

    /**
     * A new instance of the class configured for the type, made with its (Activity) constructor
     * and the SDK's activity, else with its no-arg one; null when none is configured or it fails.
     */
    public Object initPlugin(int type) {
        String name = supportedPlugins.get(type);
        if (name == null) {
            LOG.i(TAG, CustomLog.PLUGIN_INIT_PLUGIN_NULL.getLog() + type);
            return null;
        }
        LOG.i(TAG, CustomLog.PLUGIN_INIT_START.getLog() + name);
        try {
            Class<?> clazz = Class.forName(name);
            try {
                Constructor<?> ctr = clazz.getDeclaredConstructor(Activity.class);
                return ctr.newInstance(YFYSDK.getInstance().getContext());
            } catch (NoSuchMethodException e) {
                return clazz.getDeclaredConstructor().newInstance();
            }
        } catch (Exception e) {
            LOG.e(TAG, "initPlugin " + name + " E=" + e);
            return null;
        }
    }
}
