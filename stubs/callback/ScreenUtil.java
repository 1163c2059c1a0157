// Stand-in for the SMS verification SDK's screen helper (not served by Maven Central).
package callback;

/** The SDK's screen setup; the stand-in shows no SDK screens, so there is nothing to set up. */
public class ScreenUtil {
    public static void init() {
    }
}
