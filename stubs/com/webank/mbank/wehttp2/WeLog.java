// Stand-in for the face verification SDK's HTTP log settings (com.webank.mbank.wehttp2, not served by Maven Central).
package com.webank.mbank.wehttp2;

/** How much of each request to log, whether to prefix the request's tag, and where lines go. */
public class WeLog {
    public enum Level {
        NONE, HEADERS, BODY
    }

    public interface Logger {
        void log(String line);
    }

    public Level level = Level.NONE;
    public boolean logTag;
    public Logger logger;

    public WeLog(Level level, boolean logTag, Logger logger) {
        this.level = level;
        this.logTag = logTag;
        this.logger = logger;
    }
}
