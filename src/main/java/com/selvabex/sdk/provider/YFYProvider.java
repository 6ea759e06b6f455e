package com.selvabex.sdk.provider;

import androidx.core.content.FileProvider;

/**
 * 重写 FileProvider
 */
public class YFYProvider extends FileProvider {
}
