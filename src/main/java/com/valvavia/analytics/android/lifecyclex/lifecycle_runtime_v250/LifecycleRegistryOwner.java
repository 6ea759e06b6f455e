package com.valvavia.analytics.android.lifecyclex.lifecycle_runtime_v250;

import com.valvavia.analytics.android.lifecyclex.lifecycle_common_250.LifecycleOwner;

/**
 * A {@link LifecycleOwner} whose lifecycle is exposed as a {@link LifecycleRegistry}.
 *
 * @see LifecycleRegistry
 */
@Deprecated
public interface LifecycleRegistryOwner extends LifecycleOwner {
    /**
     * Narrows the return type so callers get the registry itself rather than the base lifecycle.
     */
    @Override
    LifecycleRegistry getLifecycle();
}
