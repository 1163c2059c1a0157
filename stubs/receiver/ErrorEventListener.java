// Stand-in for the video player library (com.kk.taurus playerbase, not served by Maven Central), written from
// its callers under the names they use: a playback error of the player host.
package receiver;

import android.os.Bundle;

public interface ErrorEventListener {
    void onError(int eventCode, Bundle bundle);
}
