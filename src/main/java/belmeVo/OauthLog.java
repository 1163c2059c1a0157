/*
 * Writes to Android's Log only while the static debug flag is true, and the flag is false until
 * something sets it. buildMessage flattens the arguments into one string, and the other methods
 * pass throwables and varargs to it with a tag, defaulting to "oauth".
 */
package belmeVo;

import android.util.Log;

public class OauthLog {
    public static boolean debug;

    public static String buildMessage(String tag, Object[] args) {
        String result;
        try {
            if(args != null && args.length != 0) {
                StringBuffer buffer = new StringBuffer();
                int length = args.length;
                int index;
                for(index = 0; index < length; ++index) {
                    Object item = args[index];
                    if(item == null) {
                        continue;
                    }

                    // The separator depends on position, not on whether text was written before,
                    // so [null, "a"] yields "|a".
                    if(index != 0) {
                        buffer.append("|");
                    }

                    try {
                        if((item instanceof Throwable)) {
                            // A Throwable contributes its full stack trace. An exception from
                            // toString drops that item but keeps the rest.
                            buffer.append(Log.getStackTraceString(((Throwable)item)));
                        }
                        else {
                            buffer.append(item.toString());
                        }
                    }
                    catch(Exception ignored) {
                    }
                }

                return buffer.toString();
            }

            return "";
        }
        catch(Throwable t) {
            Log.e(tag, "converArrayToString t: " + t.toString());
            // Fallback text used when building the message itself fails.
            result = "converArrayToString null";
        }

        return result;
    }

    public static void logErrorTagged(String tag, Throwable throwable) {
        // The throwable is passed as a one-element varargs array, so it is logged as a stack
        // trace.
        OauthLog.logError(tag, throwable);
    }

    public static void logThrowable(Throwable throwable) {
        OauthLog.logErrorTagged("oauth", throwable);
    }

    public static void logDebug(String tag, Object... args) {
        if(!OauthLog.debug) {
            return;
        }

        Log.d(tag, OauthLog.buildMessage(tag, args));
    }

    public static void logError(String tag, Object... args) {
        if(!OauthLog.debug) {
            return;
        }

        Log.e(tag, OauthLog.buildMessage(tag, args));
    }
}
