// Stand-in for the video player library (com.kk.taurus playerbase, not served by Maven Central), written from
// its callers under the names they use: the group of covers laid over the video, with the values they share.
package receiver;

import android.os.Bundle;

public interface DataStore {
    /** The cover added under key, or null. */
    BaseCover getCover(String key);

    /** The values the covers and the player share (getOptions and getReceiverGroup are the same store). */
    PlayerOptions getOptions();

    PlayerOptions getReceiverGroup();

    /** Hands a player event to every cover. */
    void dispatchPlayEvent(int eventCode, Bundle bundle);

    /** Detaches every cover. */
    void release();

    /** Told when one of its keys changes value in the shared store. */
    interface DataListener {
        String[] getKeys();

        void onDataChanged(String key, Object data);
    }
}
