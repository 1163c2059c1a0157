/*
 * Static helpers for the push SDK's statistics. They build event and performance records with
 * fixed production and report-type values, and map codes and enums to numeric report codes. They
 * also read upload switches and frequencies from ConfigManager and turn cached data strings into
 * hg client reports. Inside the push service package, reports go out through MessageSender;
 * elsewhere they go through a ReportSender registered with setReportSender. scheduleUpload wires
 * ClientReportUploader and ServiceReportUploader into ReportManager; their upload calls come back
 * to uploadReports.
 */
package app.push.core;

import android.content.Context;
import android.text.TextUtils;

import app.config4.ConfigHelper;
import app.config4.ConfigManager;
import app.config4.MessageSender;
import app.logging.LogUtil;

import com.xiaomi.push.ew;
import com.xiaomi.push.hc;
import com.xiaomi.push.hg;
import com.xiaomi.push.hh;
import com.xiaomi.push.hm;

import app.stats.EventRecord;
import app.stats.PerfRecord;
import app.stats.UploadConfig;

import update.report.ReportManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportUtils {

    private static ReportSender typesByName;

    /**
     * Lower-cased name-to-type index built once on first lookup; it is assigned only after being
     * fully filled, so readers never see a partial map.
     */
    private static volatile Map<String, hm> typesByName2;

    public static PerfRecord buildPerfConfig() {
        PerfRecord perfRecord = new PerfRecord();
        perfRecord.production = 1000;
        perfRecord.reportType = 1000;
        perfRecord.interfaceId = "P100000";
        return perfRecord;
    }

    /**
     * Positive inputs move into the 1000 range, so 5 gives 1005; zero or negative input gives -1.
     */
    public static int toReportCode(int i) {
        return i > 0 ? 1000 + i : -1;
    }

    /**
     * Each enum family gets its own band by ordinal. The hc constant with ordinal 2 gives 1003,
     * the first hm gives 2001 and the first ew gives 3001. Null or any other enum gives -1.
     */
    public static int enumToCode(Enum anEnum) {
        if (anEnum == null) {
            return -1;
        } else if (anEnum instanceof hc) {
            return 1001 + anEnum.ordinal();
        } else if (anEnum instanceof hm) {
            return 2001 + anEnum.ordinal();
        } else if (anEnum instanceof ew) {
            return 3001 + anEnum.ordinal();
        } else {
            return -1;
        }
    }

    /**
     * Returns null for null or empty data. Otherwise it fills a new hg from the string, fixed
     * category and channel values, the current time in milliseconds, this app's package name, the
     * push service package and an id from ConfigHelper.
     */
    public static hg buildClientReport(Context context, String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        hg report = new hg();
        report.OooOoo("category_client_report_data");
        report.OooOO0("push_sdk_channel");
        report.OooO(1L);
        report.OooOo0(str);
        report.OooOO0o(true);
        report.OooOo00(System.currentTimeMillis());
        report.Oooo0OO(context.getPackageName());
        report.Oooo000("com.xiaomi.xmsf");
        report.Oooo0(ConfigHelper.generateId());
        report.OooOoO0("quality_support");
        return report;
    }

    public static hm findMessageType(String name) {
        if (typesByName2 == null) {
            synchronized (hm.class) {
                if (typesByName2 == null) {
                    Map<String, hm> map = new HashMap<>();
                    for (hm type : hm.values()) {
                        map.put(type.OooO00o.toLowerCase(), type);
                    }
                    typesByName2 = map;
                }
            }
        }
        // name must not be null; matching ignores case, and an unknown name yields hm.Invalid
        // rather than null.
        hm msgType = typesByName2.get(name.toLowerCase());
        return msgType == null ? hm.Invalid : msgType;
    }

    public static UploadConfig buildUploadConfig(Context context) {
        // Both switches default to off, and both frequencies default to 86400 when ConfigManager
        // has no value.
        boolean flag = ConfigManager.getInstance(context).getBooleanValue(hh.PerfUploadSwitch.OooO0OO(), false);
        boolean flag1 = ConfigManager.getInstance(context).getBooleanValue(hh.EventUploadNewSwitch.OooO0OO(), false);
        int frequencyForPerf = ConfigManager.getInstance(context).getIntValue(hh.PerfUploadFrequency.OooO0OO(), 86400);
        int frequencyForEvent = ConfigManager.getInstance(context).getIntValue(hh.EventUploadFrequency.OooO0OO(), 86400);

        return UploadConfig.newBuilder()
                .setEventUploadSwitchOpen(flag1)
                .setEventUploadFrequency(frequencyForEvent)
                .setPerfUploadSwitchOpen(flag)
                .setPerfUploadFrequency(frequencyForPerf)
                .build(context);
    }

    public static String codeToEventId(int code) {
        if (code == 1000) {
            return "E100000";
        }
        if (code == 3000) {
            return "E100002";
        }
        if (code == 2000) {
            return "E100001";
        }
        if (code == 6000) {
            return "E100003";
        }
        // Only 1000, 2000, 3000 and 6000 have event ids; any other code, such as 4000, yields an
        // empty string.
        return "";
    }

    public static EventRecord buildEventRecord(Context context, String eventId, String appId, int type, long time, String param) {
        // context is not used. The record gets the event id, production 1000 and report type 1001,
        // then the given fields.
        EventRecord eventRecord = createEventRecord(eventId);
        eventRecord.appId = appId;
        eventRecord.type = type;
        eventRecord.time = time;
        eventRecord.param = param;
        return eventRecord;
    }

    public static EventRecord createEventRecord(String str) {
        EventRecord record = new EventRecord();
        record.production = 1000;
        record.reportType = 1001;
        record.interfaceId = str;
        return record;
    }

    public static PerfRecord buildPerfRecord(Context context, int perfCode, long value, long time) {
        PerfRecord record = buildPerfConfig();
        record.code = perfCode;
        record.value = value;
        record.time = time;
        return record;
    }

    public static void uploadSettings(Context context) {
        ReportManager.updateConfig(context, buildUploadConfig(context));
    }

    private static void sendReport(Context context, hg report) {
        // Outside the push service package, with no sender registered, the report is dropped
        // without notice.
        if (isMiPushService(context.getApplicationContext())) {
            MessageSender.send(context.getApplicationContext(), report);
        } else if (typesByName != null) {
            typesByName.send(context, report);
        }
    }

    public static void scheduleUpload(Context context, UploadConfig config) {
        ReportManager.init(context, config, new ClientReportUploader(context), new ServiceReportUploader(context));
    }

    public static void uploadReports(Context context, List<String> dataList) {
        if (dataList == null) {
            return;
        }
        try {
            // A Throwable from any item stops the rest of the batch and is only logged as a
            // warning.
            for (String data : dataList) {
                hg report = buildClientReport(context, data);
                // Reports that ConfigHelper judges invalid are skipped rather than sent.
                if (!ConfigHelper.isInvalidItem(report, false)) {
                    sendReport(context, report);
                }
            }
        } catch (Throwable e) {
            LogUtil.logWarning(e.getMessage());
        }
    }

    /**
     * 设置在非推送服务进程中发送报告所用的回调
     */
    public static void setReportSender(ReportSender sender) {
        typesByName = sender;
    }

    public static boolean isMiPushService(Context context) {
        return context != null &&
                !TextUtils.isEmpty(context.getPackageName()) &&
                "com.xiaomi.xmsf".equals(context.getPackageName());
    }

    public interface ReportSender {
        void send(Context context, hg report);
    }
}
