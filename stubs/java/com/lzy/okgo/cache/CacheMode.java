/* Stand-in for OkGo 3.x (CacheMode): the mode the app sets. */
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
