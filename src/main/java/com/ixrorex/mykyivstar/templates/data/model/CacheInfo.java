/*
 * Pairs a cache directory with a maximum cache size in bytes; the constants give a default size
 * and directory name, but the constructor takes whatever values the caller passes.
 */
package com.ixrorex.mykyivstar.templates.data.model;

import java.io.File;

public class CacheInfo {
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; the int product fits without overflow before being
     * widened to long.
     */
    public static final long CACHE_MAX_SIZE_IN_BYTES = 10 * 1024 * 1024; //10 MB
    public static final String RESOURCE_CACHE_DIR_NAME = "ResourceCache";
    private final File cacheDir;
    private final long maxCacheSize;

    public CacheInfo(File cacheDir, long maxCacheSize) {
        this.cacheDir = cacheDir;
        this.maxCacheSize = maxCacheSize;
    }

    public File getCacheDir() {
        return cacheDir;
    }

    public long getMaxCacheSize() {
        return maxCacheSize;
    }

    @Override public String toString() {
        return "CacheInfo{" +
                "cacheDir=" + cacheDir +
                ", maxCacheSize=" + maxCacheSize +
                '}';
    }
}
