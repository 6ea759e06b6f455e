/*
 * Static helper that supplies the default getLifecycle for LifecycleRegistryOwner by returning the
 * owner's own getLifecycle result.
 */
package com.valvavia.analytics.android.lifecyclex.lifecycle_runtime_v250;

import com.valvavia.analytics.android.lifecyclex.lifecycle_common_250.Lifecycle;

public final class LifecycleRegistryOwner$_CC {
    public static Lifecycle $default$getLifecycle(LifecycleRegistryOwner lifecycleRegistryOwner) {
        return lifecycleRegistryOwner.getLifecycle();
    }
}
