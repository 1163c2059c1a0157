package app.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.melteria.draw.DrawApplication;

/**
 * Youth mode's clock: how long the app was in use today, and until when a parent's password lets
 * it be used past the limit. Usage is kept in preferences and starts from zero each day.
 */
public final class AppUsageTimer {

    /** The daily time a young user may use the app. */
    public static final long MAX_USED_MILLIS = 40L * 60 * 1000;

    private static final String PREFS = "app_usage";
    private static AppUsageTimer instance;

    private long usedTime;
    private long exceedTime;
    /**
     * Elapsed-realtime start of the running period, so wall-clock changes don't affect usage; 0
     * means the clock is stopped.
     */
    private long startedAt;

    public static synchronized AppUsageTimer getInstance() {
        if (instance == null) {
            instance = new AppUsageTimer();
        }
        return instance;
    }

    private AppUsageTimer() {
        SharedPreferences prefs = prefs();
        // Usage counts only if it was saved under today's date; the exceed time is a wall-clock
        // instant and is loaded regardless.
        if (today().equals(prefs.getString("day", ""))) {
            usedTime = prefs.getLong("used", 0);
        }
        exceedTime = prefs.getLong("exceed", 0);
    }

    public long getUsedTime() {
        return usedTime;
    }

    public long getExceedTime() {
        return exceedTime;
    }

    public void startTiming() {
        startedAt = SystemClock.elapsedRealtime();
    }

    /** Adds the time since the clock last started to today's use. */
    public void updateUsedTime() {
        if (startedAt > 0) {
            long now = SystemClock.elapsedRealtime();
            // startedAt moves to now so repeated calls never count the same span twice.
            usedTime += now - startedAt;
            startedAt = now;
        }
    }

    public void stopAndSave() {
        updateUsedTime();
        startedAt = 0;
        saveUsage();
    }

    /** Starts today's use over from now. */
    public void resetTiming() {
        usedTime = 0;
        startTiming();
    }

    /** A parent's password allows use for one more period from now. */
    public void markExceeded() {
        // Wall-clock end 40 minutes (2,400,000 ms) from now; it stays in memory until saveUsage.
        exceedTime = System.currentTimeMillis() + MAX_USED_MILLIS;
    }

    public void resetExceedTime() {
        exceedTime = 0;
    }

    public void resetAndSave() {
        usedTime = 0;
        saveUsage();
    }

    public void resetAll() {
        usedTime = 0;
        exceedTime = 0;
        startedAt = 0;
        saveUsage();
    }

    public void saveUsage() {
        // Stamps the current date, which the constructor checks before taking "used" back.
        prefs().edit().putString("day", today()).putLong("used", usedTime).putLong("exceed", exceedTime).apply();
    }

    private static SharedPreferences prefs() {
        return DrawApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
