package com.valvavia.analytics.android.lifecyclex.startup_v111;

import android.content.Context;

import java.util.List;

/**
 * Initializer for a given component.
 *
 * @param <T> An instance of type T which will be the output of this initializer
 */
public interface Initializer<T> {

    /**
     * Creates and initialize an instance of type {@link T} with a
     * given {@link Context}
     *
     * @param context The application context
     */
    T create(Context context);

    /**
     * Returns a list of dependencies {@link Initializer} that needs
     * to be initialized before this library.
     * If there are no dependencies then we return an empty list.
     */
    List<Class<? extends Initializer<?>>> dependencies();
}
