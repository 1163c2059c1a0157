/*
 * Runnable that holds the arguments of one awake event and passes them to
 * PushEventLogger.logAwakeEvent on whatever thread runs it.
 */
package app.push.core;

import android.content.Context;

final class ReportTask implements Runnable {

    final Context context;
    final String category;
    final int code;
    final String payload;

    ReportTask(Context context, String category, int code, String payload) {
        this.context = context;
        this.category = category;
        this.code = code;
        this.payload = payload;
    }

    @Override
    public void run() {
        PushEventLogger.logAwakeEvent(context, category, code, payload);
    }
}
