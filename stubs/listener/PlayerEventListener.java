// Stand-in for the video player library (com.kk.taurus playerbase, not served by Maven Central), written from
// its callers under the names they use: a player event (-99xxx codes) from the player host.
package listener;

import android.os.Bundle;

public interface PlayerEventListener {
    void onEvent(int eventCode, Bundle bundle);
}
