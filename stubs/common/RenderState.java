// Stand-in for the SMS verification SDK's debug switch (not served by Maven Central).
package common;

public class RenderState {
    /** Logs each event's result when on. */
    public static boolean debugEnabled = false;
}
