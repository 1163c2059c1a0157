/*
 * Static logging front end: level helpers prefix each message with the current thread id and pass
 * it to logMessage. logMessage drops anything below logLevel and hands the rest to the pluggable
 * Logger. By default that Logger writes to Android's log under a per-process tag. A separate timer
 * pair records start times by id and logs elapsed milliseconds, active only at level 1 or lower.
 */
package app.logging;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.push.core.DeviceChecker;

public abstract class LogUtil {
    private static String tag;
    private static Logger logger;
    // messages with a level below this one are dropped
    private static int logLevel = 2;
    private static boolean useAndroidLog = false;
    /**
     * Timer ids come from incrementAndGet, so the first id handed out is 2.
     */
    private static AtomicInteger timerIds = new AtomicInteger(1);

    private static final HashMap<Integer, Long> startTimes = new HashMap<Integer, Long>();
    private static final HashMap<Integer, String> timerNames = new HashMap<Integer, String>();
    private static final Integer invalidId = -1;
    private static Context appContext;

    static {
        // Assigned before the logger is built because LogcatLogger copies the tag in its
        // constructor; a later assignment would not reach the default logger.
        tag = "XMPush-" + android.os.Process.myPid();
        logger = new LogcatLogger();
    }

    private static String getThreadPrefix() {
        return "[Tid:" + Thread.currentThread().getId() + "] ";
    }

    private static String formatMessage(String category, String message) {
        return getThreadPrefix() + "[" + category + "] " + message;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static void setLogLevel(int level) {
        // Values outside 0 to 5 are only reported at level 2; the value is stored regardless.
        if (level < 0 || level > 5) {
            logMessage(2, "set log level as " + level);
        }
        logLevel = level;
    }

    public static void setLogger(Logger customLogger) {
        logger = customLogger;
    }

    /**
     * Levels used by the helpers are verbose 0, debug 1, info 2, and warning and error 4, so with
     * the default logLevel of 2 only info and above pass.
     */
    public static void logVerbose(String message) {
        logMessage(0, withTag(message));
    }

    public static void logMessage(int level, String message) {
        if (level >= logLevel) {
            logger.log(message);
        }
    }

    public static void logMessageWithThrowable(int level, String message, Throwable t) {
        if (level >= logLevel) {
            logger.log(message, t);
        }
    }

    public static void logThrowable(int level, Throwable t) {
        if (level >= logLevel) {
            logger.log("", t);
        }
    }

    public static void logDebug(String message) {
        logMessage(1, withTag(message));
    }

    public static void logInfo(String message) {
        logMessage(2, withTag(message));
    }

    public static void logWarning(String message) {
        logMessage(4, withTag(message));
    }

    public static void logError(String message, Throwable t) {
        logMessageWithThrowable(4, withTag(message), t);
    }

    private static String withTag(String message) {
        // Example: on thread 12, "up" becomes "[Tid:12] up"; formatMessage also adds the category,
        // giving "[Tid:12] [net] up".
        return getThreadPrefix() + message;
    }

    public static void logException(Throwable t) {
        logThrowable(4, t);
    }

    public static void logTagged(String category, String message) {
        logMessage(2, formatMessage(category, message));
    }

    public static void logPreferAndroid(String message) {
        // When init has flagged the device, messages take the regular info path with its level
        // filter and pluggable logger; otherwise they go straight to Log.i under the process tag,
        // skipping both.
        if (useAndroidLog) {
            logInfo(message);
        } else {
            Log.i(tag, withTag(message));
        }
    }

    static class LogcatLogger implements Logger {
        private String tag;

        LogcatLogger() {
            tag = LogUtil.tag;
        }

        @Override
        public void log(String content) {
            // Every message goes out at verbose priority, because level filtering already happened
            // in LogUtil.
            Log.v(tag, content);
        }

        @Override
        public void log(String content, Throwable t) {
            Log.v(tag, content, t);
        }
    }

    public static void init(Context context) {
        appContext = context;
        // Only ever switches useAndroidLog on; a later init with a context that fails the check
        // leaves it true.
        if (DeviceChecker.checkDevice(context)) {
            useAndroidLog = true;
        }
    }

    public static Integer startTimer(String timerName) {
        // Timers are live only at debug level or lower; otherwise the caller gets invalidId, which
        // endTimer ignores because no start time is recorded under it.
        if (logLevel <= 1) {
            int timerId = timerIds.incrementAndGet();
            startTimes.put(timerId, System.currentTimeMillis());
            timerNames.put(timerId, timerName);
            // Start and end lines go straight to the logger, without the level check or the thread
            // prefix.
            logger.log(timerName + " starts");
            return timerId;
        }
        return invalidId;
    }

    public static void endTimer(Integer timerId) {
        if (logLevel <= 1) {
            if (!startTimes.containsKey(timerId)) {
                return;
            }
            long startTime = startTimes.remove(timerId);
            String timerName = timerNames.remove(timerId);
            // Example: a timer started at 1,000 ms and ended at 1,250 ms logs "<name> ends in 250
            // ms".
            long elapsed = System.currentTimeMillis() - startTime;
            logger.log(timerName + " ends in " + elapsed + " ms");
        }
    }
}
