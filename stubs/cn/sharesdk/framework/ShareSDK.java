// Stand-in for the share SDK entry point (not served by Maven Central): written from its callers in this app.
// Shares and panel events are recorded in memory on this machine; no platform client is installed.
package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class ShareSDK {

    /** One recorded share: the platform ("" for the share panel itself) and its parameters. */
    public static final class Share {
        public final String platform;
        public final HashMap<String, Object> params;

        Share(String platform, HashMap<String, Object> params) {
            this.platform = platform;
            this.params = params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params);
        }
    }

    private static final List<Share> SHARES = Collections.synchronizedList(new ArrayList<Share>());
    private static final List<Integer> EVENTS = Collections.synchronizedList(new ArrayList<Integer>());

    private ShareSDK() {
    }

    /** The platforms whose client is installed here: none. */
    public static Platform[] getPlatformList() {
        return new Platform[0];
    }

    public static void logDemoEvent(int event, Object data) {
        EVENTS.add(event);
    }

    public static void record(String platform, HashMap<String, Object> params) {
        SHARES.add(new Share(platform, params));
    }

    public static List<Share> shares() {
        synchronized (SHARES) {
            return new ArrayList<Share>(SHARES);
        }
    }

    public static List<Integer> events() {
        synchronized (EVENTS) {
            return new ArrayList<Integer>(EVENTS);
        }
    }
}
