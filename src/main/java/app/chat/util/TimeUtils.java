package app.chat.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the chat shows them. Message times are seconds since the epoch.
 */
public class TimeUtils {

    /** "HH:mm" today, "MM-dd HH:mm" this year, "yyyy-MM-dd HH:mm" before. */
    public static String formatDateTime(long seconds) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        // Calendars use the device's default time zone, so "today" is the local day.
        then.setTimeInMillis(seconds * 1000);
        String pattern;
        // Year is checked first, so the same day of year in another year never reads as today.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        // A new formatter per call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /** "HH:mm" today, the date alone before; empty for no time. */
    public static String formatTime(long seconds) {
        // Zero or less means no time; formatDateTime has no such check and would show the epoch's
        // date.
        if (seconds <= 0) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(seconds * 1000);
        boolean today = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
        return new SimpleDateFormat(today ? "HH:mm" : "yyyy-MM-dd", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /** A span of milliseconds as "HH:mm:ss" (hours may pass 24). */
    public static String formatDuration(long millis) {
        // E.g. 3,725,000 ms is 3725 s, shown as "01:02:05"; negative spans show "00:00:00".
        long total = Math.max(0, millis / 1000);
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", total / 3600, total / 60 % 60, total % 60);
    }
}
