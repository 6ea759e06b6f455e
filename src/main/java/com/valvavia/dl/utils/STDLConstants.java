package com.valvavia.dl.utils;

/**
 * 动态加载的常量类。插件页面都在本包内（没有插件 APK），STDLConfigs 只用它的类加载器。
 */
public class STDLConstants {
}
