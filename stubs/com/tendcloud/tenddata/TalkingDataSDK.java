// Stand-in for the TalkingData analytics SDK (not served by Maven Central): written from its callers.
// Nothing leaves this machine: events are kept in memory, in the order they were sent.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TalkingDataSDK {

    /** One recorded call: an event or a page begin/end. */
    public static final class Record {
        public final String id;
        public final double value;
        public final Map<String, Object> params;

        Record(String id, double value, Map<String, ?> params) {
            this.id = id;
            this.value = value;
            this.params = params == null ? null : new HashMap<String, Object>(params);
        }
    }

    private static final List<Record> RECORDS = Collections.synchronizedList(new ArrayList<Record>());
    private static volatile boolean started;
    private static volatile int disabledConfig;
    private static volatile boolean reportUncaught;

    private TalkingDataSDK() {
    }

    public static void initSDK(Context context, String appId, String channel, String custom) {
        started = false;
    }

    public static void startA(Context context) {
        started = true;
    }

    public static void setConfigurationDisable(int flags) {
        disabledConfig = flags;
    }

    /**
     * Only stores the flag, and nothing shown reads it. Unlike the real SDK, no crash reporting is
     * set up.
     */
    public static void setReportUncaughtExceptions(boolean report) {
        reportUncaught = report;
    }

    /**
     * The context is ignored, and the event is only added to RECORDS in memory. The real SDK sends
     * events to TalkingData's servers.
     */
    public static void onEvent(Context context, String eventId, double value, Map<String, ?> params) {
        RECORDS.add(new Record(eventId, value, params));
    }

    public static void onEvent(Context context, String eventId, Map<String, ?> params) {
        onEvent(context, eventId, 0, params);
    }

    public static void onPageBegin(Context context, String page) {
        RECORDS.add(new Record("page_begin:" + page, 0, null));
    }

    public static void onPageEnd(Context context, String page) {
        RECORDS.add(new Record("page_end:" + page, 0, null));
    }

    public static boolean isStarted() {
        return started;
    }

    public static List<Record> records() {
        synchronized (RECORDS) {
            return new ArrayList<Record>(RECORDS);
        }
    }
}
