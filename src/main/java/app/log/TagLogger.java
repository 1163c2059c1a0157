package app.log;

import android.util.Log;

import java.util.Date;

public class TagLogger {

    private String tag;

    public TagLogger(String tag) {
        this.tag = tag;
    }

    public void logMessage(String message) {
        Log.v(tag, message);
    }

    public void logDetail(String message) {
        Log.v(tag, message);
    }

    public void logError(String message, Throwable throwable) {
        Log.v(tag, message);
    }

    public void logText(String message) {
        Log.v(tag, message);
    }

    public void logPair(String key, String value) {
        Log.v(tag, key);
    }

    public void logLine(String key) {
        Log.v(tag, key);
    }

    public void logTimed(String label, Date time, String suffix) {
        Log.v(tag,  label);
    }
}
