/*
 * Empty Serializable class that declares no fields or methods itself.
 */
package com.valvavia.analytics.android.sdk.mode;

import java.io.Serializable;

public class AppBaseBean implements Serializable {
}
