// Stand-in for the video player library (com.kk.taurus playerbase, not served by Maven Central), written from
// its callers under the names they use: an event that a cover of the group sends (sendEvent/sendCoverEvent).
package listener;

import android.os.Bundle;

public interface GroupEventListener {
    void onGroupEvent(int eventCode, Bundle bundle);
}
