/*
 * Empty FileProvider subclass; all file-sharing behavior is inherited from the androidx
 * FileProvider base.
 */
package com.welbevo.stsdk.base.provider;

import androidx.core.content.FileProvider;

public class STProvider extends FileProvider {
}
