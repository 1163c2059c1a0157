/*
 * Allows a click only if more than 400 ms have passed since the last allowed one. State is static,
 * so all callers share it.
 */
package app.ui.util;

//点击节流
public class ClickThrottle {
    private static long lastClickTime;

    public static boolean isClickAllowed() {
        boolean  allowClick;
        long    timestamp;

    timestamp = System.currentTimeMillis();
    allowClick = (timestamp - lastClickTime ) > 400;
    if(allowClick){
       lastClickTime = timestamp ;
    }
    return allowClick;
    }
}
