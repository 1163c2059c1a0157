/*
 * Collects per-package traffic records and writes them to the SQLite "traffic" table.
 * recordTraffic scales the byte count with adjustBytes; addRecord then tags it with the cached
 * network type, plus the stored IMSI on type 0, and merges it into pendingRecords under lock. The
 * record that finds the list empty schedules a TrafficFlushTask 5000 ms later, and saveRecords
 * inserts a given list in one transaction.
 */
package app.push.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import app.logging.LogUtil;
import app.push.db.TrafficDbHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrafficRecorder {
    /**
     * Guards the empty check and the merge in addRecord, so the check and the add happen as one
     * step.
     */
    static final Object lock = new Object();
    static List<TrafficRecord> pendingRecords = Collections.synchronizedList(new ArrayList());
    private static RenderState scheduler = new RenderState(true);
    private static TrafficDbHelper dbHelper = null;
    /**
     * Time of the last received small message, read and replaced by adjustBytes to detect idle
     * gaps.
     */
    private static long lastCheckTime = System.currentTimeMillis();
    private static String imsi = "";
    /**
     * Cached result of detectNetworkType; -1 means unknown and makes the next getNetworkType call
     * detect it again.
     */
    private static volatile int networkType = -1;

    /**
     * One pending row of the traffic table; addRecord sets received to 1 or 0.
     */
    static class TrafficRecord {
        public long bytes = 0;
        public String imsi = "";
        public int networkType = -1;
        public String packageName = "";
        public int received = -1;
        public long timestamp = 0;

        public TrafficRecord(String packageName2, long timestamp2, int networkType2, int received2, String imsi2, long bytes2) {
            this.packageName = packageName2;
            this.timestamp = timestamp2;
            this.networkType = networkType2;
            this.received = received2;
            this.imsi = imsi2;
            this.bytes = bytes2;
        }

        // Records of the same kind within 5 seconds of each other are merged
        public boolean matches(TrafficRecord r) {
            // The gap is measured from the stored record's own timestamp: with a first record at
            // t=0, records at 3000 and 4500 merge into it, but one at 6000 starts a new record.
            return TextUtils.equals(r.packageName, this.packageName) && TextUtils.equals(r.imsi, this.imsi) && r.networkType == this.networkType && r.received == this.received && Math.abs(r.timestamp - this.timestamp) <= 5000;
        }
    }

    private static void addRecord(Context context, String pkg, long bytes, boolean received, long timestamp) {
        if (context != null && !TextUtils.isEmpty(pkg)) {
            // Records only when running inside com.xiaomi.xmsf and the traffic belongs to another
            // package.
            if ("com.xiaomi.xmsf".equals(context.getPackageName()) && !"com.xiaomi.xmsf".equals(pkg)) {
                int nt = getNetworkType(context);
                if (-1 != nt) {
                    boolean needStartTask;
                    synchronized (lock) {
                        // Read under the same lock as the merge, so only the add that finds the
                        // list empty schedules a flush, not every record.
                        needStartTask = pendingRecords.isEmpty();
                        mergeRecord(new TrafficRecord(pkg, timestamp, nt, received ? 1 : 0, nt == 0 ? getImsi(context) : "", bytes));
                    }
                    if (needStartTask) {
                        scheduler.scheduleDelayed(new TrafficFlushTask(context), 5000);
                    }
                }
            }
        }
    }

    public static int getNetworkType(Context context) {
        // Later calls reuse the cached value even after connectivity changes, until
        // refreshNetworkType replaces it.
        if (networkType == -1) {
            networkType = detectNetworkType(context);
        }
        return networkType;
    }

    public static int getUtf8Length(String input) {
        try {
            return input.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
            return input.getBytes().length;
        }
    }

    // Estimates the transferred size: doubled after a long idle gap, otherwise scaled by a per-network overhead factor
    private static long adjustBytes(int networkType2, long bytes, boolean received, long timestamp, boolean small) {
        // Only received small messages update lastCheckTime; e.g. last at 0, now at 40000 with
        // 2000 bytes gives 4000.
        if (received && small) {
            long lastTime = lastCheckTime;
            lastCheckTime = timestamp;
            if (timestamp - lastTime > 30000 && bytes > 1024) {
                return bytes * 2;
            }
        }
        // Otherwise adds 10% overhead, or 30% on type 0: 1000 bytes become 1100 or 1300, and
        // integer division truncates, so 5 bytes stay 5.
        long j = 11;
        if (networkType2 == 0) {
            j = 13;
        }
        return (bytes * j) / 10;
    }

    private static synchronized String getImsi(Context context) {
        synchronized (TrafficRecorder.class) {
            // Returns the value stored by setImsi, or an empty string when none was set.
            if (!TextUtils.isEmpty(imsi)) {
                String str = imsi;
                return str;
            }
            return "";
        }
    }

    private static TrafficDbHelper getDbHelper(Context context) {
        if (dbHelper != null) {
            return dbHelper;
        }
        TrafficDbHelper trafficDbHelper = new TrafficDbHelper(context);
        dbHelper = trafficDbHelper;
        return trafficDbHelper;
    }

    public static void refreshNetworkType(Context context) {
        networkType = detectNetworkType(context);
    }

    public static void recordTraffic(Context context, String pkg, long bytes, boolean received, boolean small, long timestamp) {
        // Adjusts the size first, so the merged and stored byte counts are estimates, not the raw
        // input.
        addRecord(context, pkg, adjustBytes(getNetworkType(context), bytes, received, timestamp, small), received, timestamp);
    }

    public static synchronized void setImsi(String imsi2) {
        synchronized (TrafficRecorder.class) {
            // Empty values, and any value on restricted devices, leave the stored IMSI unchanged.
            if (!DeviceChecker.isRestricted() && !TextUtils.isEmpty(imsi2)) {
                imsi = imsi2;
            }
        }
    }

    private static int detectNetworkType(Context context) {
        NetworkInfo info;
        int i = -1;
        try {
            // Yields -1 when the service or the active network is missing, or when any exception
            // is thrown.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
            if (cm != null && (info = cm.getActiveNetworkInfo()) != null) {
                i = info.getType();
            }
            return i;
        } catch (Exception e) {
            return -1;
        }
    }

    private static void mergeRecord(TrafficRecord record) {
        // The caller must hold lock; the first matching record absorbs the bytes, otherwise the
        // record is appended.
        for (TrafficRecord r : pendingRecords) {
            if (r.matches(record)) {
                r.bytes += record.bytes;
                return;
            }
        }
        pendingRecords.add(record);
    }

    static void saveRecords(Context context, List<TrafficRecord> records) {
        try {
            synchronized (TrafficDbHelper.dbLock) {
                SQLiteDatabase db = getDbHelper(context).getWritableDatabase();
                // Endtransaction in the finally block rolls back all inserts unless
                // setTransactionSuccessful was reached.
                db.beginTransaction();
                try {
                    for (TrafficRecord record : records) {
                        ContentValues cv = new ContentValues();
                        cv.put("package_name", record.packageName);
                        cv.put("message_ts", Long.valueOf(record.timestamp));
                        cv.put("network_type", Integer.valueOf(record.networkType));
                        cv.put("bytes", Long.valueOf(record.bytes));
                        cv.put("rcv", Integer.valueOf(record.received));
                        cv.put("imsi", record.imsi);
                        db.insert("traffic", (String) null, cv);
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        } catch (SQLiteException e) {
            LogUtil.logException(e);
        }
    }
}
