/*
 * Abstraction for whatever loads pages, with or without extra HTTP headers, and supplies its
 * Context.
 */
package com.valvavia.haizhua.jswebbridge.library.webviewjsbridge;

import android.content.Context;

import java.util.Map;

public interface WJWebLoader {
    void loadUrl(String url);

    void loadUrl(String url, Map<String, String> extraHeaders);

    Context getContext();
}
