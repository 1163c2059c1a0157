/*
 * Holds a shared, mutable default log tag string, initially "Job".
 */
package app.logging;

public final class LogTags {
    public static String tag = "Job";
}
