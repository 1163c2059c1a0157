/*
 * Formats log lines and forwards them to one static sink. Each public method builds a message and
 * passes it to writeLog, which adds a fixed tag and the clock time and hands the line to logSink
 * if one is set. With no sink, the line is dropped. The level-named methods all give the same
 * output. writeLog swallows its own errors, so a failing sink does not reach the caller.
 */
package app.result;

import riskWarnView.LogListener;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AlipayLogger {
    /**
     * Receives every finished log line; while it is null, writeLog discards output.
     */
    public static LogListener logSink;

    public static void logMessage(String tag, String message) {
        writeLog(formatLogMessage(tag, message));
    }

    /**
     * Nulls become empty strings, so a null tag with the message "x" gives "[][x]".
     */
    public static String formatLogMessage(String tag, String message) {
        if (tag == null) {
            tag = "";
        }
        if (message == null) {
            message = "";
        }
        return String.format("[%s][%s]", tag, message);
    }

    public static void writeLog(String message) {
        try {
            // hh is the 12-hour clock, so 13:05 prints as 01:05 with no AM/PM marker.
            String time = new SimpleDateFormat("hh:mm:ss.SSS", Locale.getDefault()).format(new Date());
            if (logSink != null) {
                logSink.onLog(String.format("[AlipaySDK] %s %s", new Object[]{time, message}));
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Appends the full stack trace after the formatted message. throwable must not be null,
     * because getStackTraceString dereferences it before writeLog's guard is reached.
     */
    public static void logError(String tag, String message, Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        sb.append(formatLogMessage(tag, message));
        sb.append(" ");
        sb.append(getStackTraceString(throwable));
        writeLog(sb.toString());
    }

    /**
     * A null throwable is ignored. The trace alone is the message, with no tag.
     */
    public static void logException(Throwable throwable) {
        if (throwable != null) {
            try {
                writeLog(getStackTraceString(throwable));
            } catch (Throwable e) {
            }
        }
    }

    public static void logDebug(String tag, String message) {
        writeLog(formatLogMessage(tag, message));
    }

    /**
     * Renders the trace as printStackTrace prints it, including any causes.
     */
    public static String getStackTraceString(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stringWriter));
        return stringWriter.toString();
    }

    public static void logWarn(String tag, String message) {
        writeLog(formatLogMessage(tag, message));
    }

    public static void logInfo(String tag, String message) {
        writeLog(formatLogMessage(tag, message));
    }
}
