// Stands in for OkGo 2.x's cache modes; the stand-in keeps no cache, so only NO_CACHE exists.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
