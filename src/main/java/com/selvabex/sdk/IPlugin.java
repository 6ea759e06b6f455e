/*
 * Base plugin contract: each plugin reports whether it supports a method named by string.
 */
package com.selvabex.sdk;

/**
 * Description: 插件基接口
 */
public interface IPlugin {

    boolean isSupportMethod(String method);
}
