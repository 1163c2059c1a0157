// Stand-in for the video player library (com.kk.taurus playerbase, not served by Maven Central), written from
// its callers under the names they use.
package pool;

import android.os.Bundle;

public class BundlePool {
    /** A fresh, empty bundle for one event. */
    public static Bundle obtain() {
        // This returns a new bundle on every call. Playerbase instead hands out cleared bundles
        // from a small reused pool.
        return new Bundle();
    }
}
