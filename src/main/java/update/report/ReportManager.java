/*
 * Static entry points that route reporting calls to the ReportScheduler singleton. init hands over
 * the config and the two data stores, while reportEvent, reportPerf and setConfig forward records
 * and settings.
 */
package update.report;

import android.content.Context;
import android.os.Process;

import com.xiaomi.push.g;

import app.cache.DataCallback;
import app.cache.NestedDataCallback;

import app.logging.LogUtil;

import clientreport.EventRecord;
import clientreport.PerfRecord;
import clientreport.ReportConfig;

public class ReportManager {
    public static void init(Context context, ReportConfig config, DataCallback callback, NestedDataCallback perfnCallback) {
        LogUtil.logDebug("init in process "+ g.OooO0o(context) + " pid :" + Process.myPid() + " threadId: "+ Thread.currentThread().getId());
        ReportScheduler.getInstance(context).initialize(config, callback, perfnCallback);
        // Upload jobs are scheduled only when g.OooO0oo(context) returns true. Otherwise the
        // scheduler is initialized, but no periodic upload is set up.
        if(g.OooO0oo(context)) {
            LogUtil.logDebug("init in process\u3000start scheduleJob");
            ReportScheduler.getInstance(context).scheduleUploads();
        }
    }

    public static void reportEvent(Context context, EventRecord event) {
        // Null records are dropped here, so no null reaches submitEvent through this path.
        if(event != null) {
            ReportScheduler.getInstance(context).submitEvent(event);
        }
    }

    public static void reportPerf(Context context, PerfRecord perf) {
        if(perf != null) {
            ReportScheduler.getInstance(context).submitPerf(perf);
        }
    }

    public static void setConfig(Context context, ReportConfig config) {
        // A null config is ignored. Otherwise only its two enabled flags and two intervals are
        // passed on.
        if(config == null) return;
        ReportScheduler.getInstance(context).updateConfig(config.isEventEnabled(), config.isPerfEnabled(), config.getEventInterval(), config.getPerfInterval());
    }

}
