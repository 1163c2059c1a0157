// Stand-in for the older TalkingData analytics entry point (not served by Maven Central): written from its callers.
// Events go to the same in-memory record as TalkingDataSDK.
package com.tendcloud.tenddata;

import android.content.Context;

public final class TCAgent {

    private TCAgent() {
    }

    public static void onEvent(Context context, String eventId) {
        TalkingDataSDK.onEvent(context, eventId, 0, null);
    }

    public static void onEvent(Context context, String eventId, String label) {
        java.util.Map<String, Object> params = new java.util.HashMap<String, Object>();
        params.put("label", label);
        TalkingDataSDK.onEvent(context, eventId, 0, params);
    }
}
