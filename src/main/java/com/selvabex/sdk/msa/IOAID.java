/*
 * Plugin interface whose PLUGIN_TYPE constant identifies this plugin kind as 8.
 */
package com.selvabex.sdk.msa;

import com.selvabex.sdk.IPlugin;

public interface IOAID extends IPlugin {
	int PLUGIN_TYPE = 8;
}
