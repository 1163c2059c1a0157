/*
 * Holds an enabled flag, false by default, and extends ScreenUtil.
 */
package app.event;

public class ToggleState extends ScreenUtil {
    public boolean enabled=false;

    public ToggleState() {
    }

    public ToggleState(boolean enabled) {
        this.enabled = enabled;

    }
}
