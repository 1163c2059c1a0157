/*
 * Wraps a single boolean enabled state in a public field.
 */
package app.event;

public class FlagHolder {
    public boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }

}
