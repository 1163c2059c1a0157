/*
 * Formats and parses dates with SimpleDateFormat. It uses either the shared DEFAULT_FORMAT or a
 * format built per call from a pattern. Parse failures are logged and become -1 or null.
 */
package app.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Returns -1 on a parse failure, which is also the valid instant one millisecond before the
     * epoch.
     */
    public static long parseTime(String time, SimpleDateFormat format) {
        Date date = null;
        try {
            date = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
        return date.getTime();
    }

    public static String formatDate(Date date, SimpleDateFormat format) {
        return format.format(date);
    }

    /**
     * This single static instance is shared by formatTime and parseDefaultTime. SimpleDateFormat
     * keeps internal state, so those calls must not run at the same time.
     */
    public static final SimpleDateFormat DEFAULT_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public static String formatDuration(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        // GMT stops the local offset from shifting the value. 125000 ms gives "02:05". Minutes
        // wrap each hour, so 3725000 ms also gives "02:05".
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return sdf.format(time);
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatNow(String pattern) {
        return formatDateWithPattern(pattern, new Date());
    }

    public static String formatTime(long time) {
        return formatMillis(time, DEFAULT_FORMAT);
    }

    public static String formatDateWithPattern(String pattern, Date date) {

        // A null or empty pattern falls back to the default pattern. The format uses the default
        // locale.
        if (StringUtils.isEmpty(pattern)) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    public static String formatMillis(long time, SimpleDateFormat format) {
        return format.format(new Date(time));
    }

    public static Date parseDate(String pattern, String date) {

        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date date2 = null;
        try {
            date2 = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date2;
    }

    public static long parseDefaultTime(String time) {
        return parseTime(time, DEFAULT_FORMAT);
    }
}
