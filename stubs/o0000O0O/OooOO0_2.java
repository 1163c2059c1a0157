/*
 * Stand-in for the local video proxy cache library (not served by Maven Central), under the names
 * that DrawApplication uses: OooOO0_2 is the cache, OooOO0_2.OooO0O0_2 its builder (the context, the
 * cache size, the header injector, then build). Only these calls are made: the cache keeps its
 * settings and serves nothing.
 */
package o0000O0O;

import android.content.Context;

public class OooOO0_2 {

    private final Context context;
    private final long maxCacheSize;
    private final o0000O.OooO0O0_2 headerInjector;

    OooOO0_2(Context context, long maxCacheSize, o0000O.OooO0O0_2 headerInjector) {
        this.context = context;
        this.maxCacheSize = maxCacheSize;
        this.headerInjector = headerInjector;
    }

    public static class OooO0O0_2 {
        private final Context context;
        private long maxCacheSize = 512L * 1024 * 1024;
        private o0000O.OooO0O0_2 headerInjector;

        public OooO0O0_2(Context context) {
            this.context = context.getApplicationContext();
        }

        /** The largest size the cache may take, in bytes. */
        public OooO0O0_2 OooO0Oo(long maxCacheSize) {
            this.maxCacheSize = maxCacheSize;
            return this;
        }

        /** The headers added to each proxied request. */
        public OooO0O0_2 OooO0OO(o0000O.OooO0O0_2 headerInjector) {
            this.headerInjector = headerInjector;
            return this;
        }

        /** Builds the cache. */
        public OooOO0_2 OooO00o() {
            return new OooOO0_2(context, maxCacheSize, headerInjector);
        }
    }
}
