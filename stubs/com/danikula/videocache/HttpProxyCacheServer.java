/*
 * Stand-in for the local video proxy cache library AndroidVideoCache (not served by Maven Central):
 * HttpProxyCacheServer is the cache, HttpProxyCacheServer.Builder its builder (the context, the
 * cache size, the header injector, then build). Only these calls are made: the cache keeps its
 * settings and serves nothing.
 */
package com.danikula.videocache;

import android.content.Context;

import com.danikula.videocache.headers.HeaderInjector;

public class HttpProxyCacheServer {

    private final Context context;
    private final long maxCacheSize;
    private final HeaderInjector headerInjector;

    HttpProxyCacheServer(Context context, long maxCacheSize, HeaderInjector headerInjector) {
        this.context = context;
        this.maxCacheSize = maxCacheSize;
        this.headerInjector = headerInjector;
    }

    public static class Builder {
        private final Context context;
        private long maxCacheSize = 512L * 1024 * 1024;
        private HeaderInjector headerInjector;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /** The largest size the cache may take, in bytes. */
        public Builder maxCacheSize(long maxCacheSize) {
            this.maxCacheSize = maxCacheSize;
            return this;
        }

        /** The headers added to each proxied request. */
        public Builder headerInjector(HeaderInjector headerInjector) {
            this.headerInjector = headerInjector;
            return this;
        }

        /** Builds the cache. */
        public HttpProxyCacheServer build() {
            // Builds without starting any server, unlike AndroidVideoCache, whose cache opens a
            // local loopback socket once built.
            return new HttpProxyCacheServer(context, maxCacheSize, headerInjector);
        }
    }
}
