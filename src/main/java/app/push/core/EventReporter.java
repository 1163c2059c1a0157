/*
 * Turns push events and performance counters into stats records and passes them to ReportManager.
 * The public report methods stamp the current time and a fixed type code and funnel into
 * reportEventInternal or reportStatistic. Those build the record via ReportUtils and tag it with a
 * source and SDK version, and dispatchEvent then picks the report call by record class. One
 * instance, bound to the first context passed, is shared.
 */
package app.push.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import stats.BatchItem;
import stats.EventRecord;
import stats.PerfRecord;
import update.report.ReportManager;

public class EventReporter {
    private static volatile EventReporter instance;
    private Context context;

    private EventReporter(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking on the volatile field; context arguments passed after the instance
     * exists are ignored.
     */
    public static EventReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null) {
                    instance = new EventReporter(context);
                }
            }
        }
        return instance;
    }

    private void dispatchEvent(BatchItem item) {
        // Records that are neither PerfRecord nor EventRecord are dropped.
        if (item instanceof PerfRecord) {
            ReportManager.reportPerf(this.context, (PerfRecord) item);
        } else if (item instanceof EventRecord) {
            ReportManager.reportEvent(this.context, (EventRecord) item);
        }
    }

    /**
     * The first argument becomes the record's source, the third its message id and the last its
     * extra; type code 5001 is used.
     */
    public void reportEvent(String messageId, String eventName, String value, String type) {
        reportEventInternal(messageId, eventName, value, 5001, System.currentTimeMillis(), type);
    }

    public void reportStatistic(String messageId, int key, long value, long timestamp) {
        // Negative keys or timestamps and non-positive values are dropped, so a value of 0 sends
        // nothing.
        if (key < 0 || timestamp < 0 || value <= 0) {
            return;
        }
        BatchItem perfRecord = ReportUtils.buildPerfRecord(this.context, key, value, timestamp);
        perfRecord.setSource(messageId);
        perfRecord.setSdkVersion("3_7_9");
        dispatchEvent(perfRecord);
    }

    public void reportIntentEvent(String source, Intent intent, int eventType, String extra) {
        if (intent == null) {
            return;
        }
        // The event id comes from the intent's eventMessageType extra, -1 when absent, and the
        // message id from its messageId extra.
        reportEventInternal(source, ReportUtils.codeToEventId(intent.getIntExtra("eventMessageType", -1)), intent.getStringExtra("messageId"), eventType, System.currentTimeMillis(), extra);
    }

    public void reportIntentEventDefault(String source, Intent intent, String extra) {
        if (intent == null) {
            return;
        }
        reportEventInternal(source, ReportUtils.codeToEventId(intent.getIntExtra("eventMessageType", -1)), intent.getStringExtra("messageId"), 5001, System.currentTimeMillis(), extra);
    }

    public void reportEventWithCode(String messageId, String eventName, String value, int type, String extra) {
        reportEventInternal(messageId, eventName, value, type, System.currentTimeMillis(), extra);
    }

    public void reportEventInternal(String source, String eventName, String messageId, int eventType, long timestamp, String extra) {
        // Both the event name and the message id must be non-empty, otherwise the event is
        // silently discarded.
        if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(messageId)) {
            return;
        }
        BatchItem eventRecord = ReportUtils.buildEventRecord(this.context, eventName, messageId, eventType, timestamp, extra);
        eventRecord.setSource(source);
        eventRecord.setSdkVersion("3_7_9");
        dispatchEvent(eventRecord);
    }

    public void reportErrorEvent(String messageId, String eventName, String value, String type) {
        reportEventInternal(messageId, eventName, value, 5002, System.currentTimeMillis(), type);
    }

    public void reportNoticeEvent(String messageId, String eventName, String value, String type) {
        reportEventInternal(messageId, eventName, value, 4002, System.currentTimeMillis(), type);
    }
}
