// Stand-in for the video player library (com.kk.taurus playerbase, not served by Maven Central), written from
// its callers under the names they use: carries out the covers' requests on the player host. Subclasses call
// super first and then add their own handling.
package host;

import android.os.Bundle;

public class PlayerEventAdapter {

    /** A pause request. */
    public void onPlayerEvent(PlayerEvent event, Bundle bundle) {
        event.getHost().pause();
    }

    /** A start, resume, retry or replay request. */
    public void onExtraEvent(PlayerEvent event, Bundle bundle) {
        PlayerHost host = event.getHost();
        switch (event) {
            case RETRY:
                host.retry(bundle == null ? 0 : bundle.getInt("int_data"));
                break;
            case REPLAY:
                host.seekTo(0, false);
                host.start();
                break;
            case RESUME:
                host.resume();
                break;
            default:
                if (host.getState() == 4) host.resume(); else host.start();
                break;
        }
    }

    /** A seek request: to "int_data", or back to the start (and play) without a bundle. */
    public void onBufferEvent(PlayerEvent event, Bundle bundle) {
        PlayerHost host = event.getHost();
        if (bundle == null) {
            host.seekTo(0, false);
            host.start();
        } else {
            host.seekTo(bundle.getInt("int_data"), false);
        }
    }
}
