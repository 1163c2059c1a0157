package app.config3;

public class StatisticConstants {
    public static long ONE_HOUR_MILLIS = 60 * 60 * 1000L;
    public static int UPLOAD_MESSAGE_WHAT = 23;
    public static long THIRTY_DAYS_MILLIS = 30 * 24 * 60 * 60 * 1000L;
}
