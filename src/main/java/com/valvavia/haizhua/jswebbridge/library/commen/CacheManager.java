package com.valvavia.haizhua.jswebbridge.library.commen;

/** 同 com.utils.android.library.manager.CacheManager */
public class CacheManager extends com.utils.android.library.manager.CacheManager {
}
