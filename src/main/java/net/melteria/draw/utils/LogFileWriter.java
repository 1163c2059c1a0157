package net.melteria.draw.utils;

import app.util.FileUtils2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends lines to the app's log file while logging to file is switched on (the factory screen's
 * switch).
 */
public final class LogFileWriter {

    /** Whether lines are written; off by default. */
    public static volatile boolean enabled = false;

    private LogFileWriter() {
    }

    public static void writeLog(String message) {
        if (!enabled) {
            return;
        }
        // SimpleDateFormat keeps state while formatting, so a new one is made per call rather than
        // shared across threads.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // true appends to the log file instead of replacing it.
        FileUtils2.writeToFile(FileHelper.getLogPath(), time + " " + message + "\n", true);
    }
}
