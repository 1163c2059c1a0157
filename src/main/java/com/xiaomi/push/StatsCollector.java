/*
 * Singleton that queues stat records and, when uploading is switched on, fills an ez object with
 * as many of them as fit within a byte limit. Records come in through addStat. Queue entries are
 * either ready ey objects or counters that toStatData turns into ey records via newStat. Uploading
 * is gated by a time-limited switch set by enableDot, which canUpload turns off once it has run
 * out. init must run before newStat or flushBatch, because both read connectionStats.service.
 */
package com.xiaomi.push;

import com.xiaomi.push.service.XMPushService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

import app.push.core.ConfigUtils;
import app.util.NetworkUtils;
import app.push.core.PayloadLimit;
import app.push.core.RequestPacket;
import app.logging.LogUtil;

public class StatsCollector {

    private ConnectionStats connectionStats;

    private String connectionPoint;

    private boolean dotEnabled = false;

    private int dotDurationMs;

    private long dotStartTime;

    private OooO0O0_2 queue = OooO0O0_2.OooO0O0();

    private ey toStatData(OooO0O0_2.OooO00o_2 entry) {
        ey statsData;
        // An entry whose OooO00o is zero must carry an ey in OooO0OO, otherwise it becomes null
        // and is dropped; any other entry becomes a counter record built from OooO00o and OooO0O0.
        if (entry.OooO00o == 0) {
            Object obj = entry.OooO0OO;

            if (obj instanceof ey) {
                statsData = (ey) obj;
            } else {
                statsData = null;
            }
        } else {
            statsData = newStat();
            statsData.OooO(ex.CHANNEL_STATS_COUNTER.OooO0OO());
            statsData.OooOOoo(entry.OooO00o);
            statsData.OooOo00(entry.OooO0O0);
        }
        return statsData;
    }

    private ez buildBatch(int maxSize) {
        List<ey> emptyList = new ArrayList<>();
        ez histogram = new ez(connectionPoint, emptyList);
        boolean isWifi = NetworkUtils.isWifi(this.connectionStats.service);

        if (!isWifi) {
            histogram.OooO0oo(
                    ConfigUtils.getOperator(this.connectionStats.service));
        }

        PayloadLimit sizeLimit = new PayloadLimit(maxSize);
        je.a_2 builder = new je.a_2();
        RequestPacket Packet = builder.OooO0O0(sizeLimit);
        try {
            // The header is written first so that its size counts against maxSize; a failure here
            // is ignored and records are still collected.
            histogram.OooO0o0(Packet);
        } catch (is ignored) {
        }

        LinkedList<OooO0O0_2.OooO00o_2> reversed = queue.OooO0OO();
        try {
            while (reversed.size() > 0) {
                // Records are taken from the end of the list, and an entry is removed only once it
                // fits; a null record is removed without being added.
                ey stat = toStatData(reversed.getLast());
                if (stat != null) {
                    stat.OooO0o0(Packet);
                }
                // The check comes after the write, so the record that crosses the limit is written
                // but neither kept nor removed. For example, with maxSize 375 and 360 bytes
                // written, a 30-byte record reaches 390 and stops the loop.
                if (sizeLimit.getWrittenLength() > maxSize) {
                    break;
                }
                if (stat != null) {
                    emptyList.add(stat);
                }
                reversed.removeLast();
            }
        } catch (NoSuchElementException | is e2) {
        }
        // A NoSuchElementException or is failure ends the loop and returns whatever was collected
        // so far.
        return histogram;
    }

    public static StatsCollector getInstance() {
        return Holder.instance;
    }

    /**
     * The instance is built when Holder is first loaded, on the first getInstance call, and class
     * initialization makes it one instance across threads.
     */
    static class Holder {
        static final StatsCollector instance = new StatsCollector();
    }

    public synchronized void init(XMPushService service) {
        this.connectionStats = new ConnectionStats(service);
        this.connectionPoint = "";
        com.xiaomi.push.service.o00Ooo_2.OooO0O0().OooOO0(new o000oOoO_2(this));
    }

    public static ConnectionStats getConnectionStats() {
        StatsCollector collector = getInstance();
        synchronized (collector) {
            return collector.connectionStats;
        }
    }

    private void checkDotExpired() {
        // Measured on wall-clock time: with a duration of 60000, a check at start + 60001 turns
        // the switch off.
        if (this.dotEnabled && System.currentTimeMillis() - this.dotStartTime > this.dotDurationMs) {
            this.dotEnabled = false;
            this.dotStartTime = 0L;
        }
    }

    synchronized void addStat(ey data) {
        this.queue.OooO0o0(data);
    }

    synchronized ey newStat() {
        ey data;
        data = new ey();
        data.OooOO0(NetworkUtils.getConnectionPoint(this.connectionStats.service));
        data.OooO00o = 0;
        data.OooO0OO = 1;
        data.OooOo0o((int) (System.currentTimeMillis() / 1000L));
        return data;
    }

    synchronized ez flushBatch() {
        if (!canUpload()) {
            return null;
        }
        boolean isWifi = NetworkUtils.isWifi(this.connectionStats.service);
        // Wi-Fi allows a 750-byte batch, any other network 375.
        return buildBatch(isWifi ? 750 : 375);
    }

    public void enableDot(int durationSeconds) {
        // Zero or a negative value leaves the current state unchanged.
        if (durationSeconds > 0) {
            int durationMs = durationSeconds * 1000;
            // Seconds become milliseconds, capped at 604,800,000 ms (seven days).
            if (durationMs > 604800000) {
                durationMs = 604800000;
            }

            // Calling again with the same duration while the switch is on keeps the original
            // start, so repeated calls do not extend the window.
            if (dotDurationMs != durationMs || !dotEnabled) {
                dotEnabled = true;
                dotStartTime = System.currentTimeMillis();
                dotDurationMs = durationMs;
                LogUtil.info("enable dot duration = " + durationMs + " start = " + dotStartTime);
            }
        }
    }

    public boolean isDotEnabled() {
        return dotEnabled;
    }

    boolean canUpload() {
        checkDotExpired();

        // Needs both an unexpired switch and a nonzero OooO00o() from the queue.
        return dotEnabled && queue.OooO00o() > 0;
    }
}
