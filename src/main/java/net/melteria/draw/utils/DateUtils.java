package net.melteria.draw.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.crypto.StringCipher;

import net.melteria.draw.R;

public class DateUtils {
    /**
     * 格式化日期
     *
     * @param timestamp unix时间戳，以毫秒为单位
     * @return 格式化后的时间字符串
     */
    public static String formatDateTime(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat(StringCipher.decrypt(""), Locale.getDefault());
        return format.format(timestamp);
    }

    /**
     * 格式化日期:HH:MM
     *
     * @param duration 毫秒数
     * @return 格式化后的时间字符串;
     */
    public static String formatDuration(long duration) {
        String timeFormat = ResourceHelper.getString(R.string.hh_mm);
        int minute = (int) (duration / 60 / 1000);
        int h = minute / 60;
        int m = minute % 60;
        String strH = h < 10 ? StringCipher.decrypt("") + h : "" + h;
        String strM = m < 10 ? StringCipher.decrypt("") + m : "" + m;
        return String.format(timeFormat, strH, strM);
    }


    /**
     * 格式化日期
     *
     * @param timestamp unix时间戳，以毫秒为单位
     * @return 格式化后的时间字符串；
     */
    public static String formatDate(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat(StringCipher.decrypt(""), Locale.getDefault());
        return format.format(timestamp);
    }

    public static String formatDefault(String toFormatDate) {
        return reformatDate(toFormatDate, StringCipher.decrypt(""));
    }

    public static String reformatDate(String date, String newPattern) {
        DateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date updatetime = null;
        try {
            updatetime = oldFormat.parse(date);
            return formatWithPattern(updatetime, newPattern);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String formatWithPattern(Date date, String pattern) {
        if (pattern == null || pattern.isEmpty()) {
            pattern = StringCipher.decrypt("");
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(date);
    }

    public static String formatTimestamp(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat(StringCipher.decrypt(""), Locale.getDefault());
        return format.format(timestamp);
    }

    public static long parseToMillis(String toFormatDateTime, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        try {
            Date date = simpleDateFormat.parse(toFormatDateTime);
            return date != null ? date.getTime() : 0;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String formatTime(long time) {

        SimpleDateFormat format = new SimpleDateFormat(StringCipher.decrypt(""), Locale.getDefault());
        return format.format(time);
    }

    /**
     * 格式化时间毫秒
     */
    public static String formatMillis(long timestamp, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
        return formatter.format(timestamp);
    }
}
