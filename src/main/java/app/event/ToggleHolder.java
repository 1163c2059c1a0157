/*
 * Wraps one boolean active state; the no-argument constructor starts it false.
 */
package app.event;

public class ToggleHolder {
    public boolean active;

    public ToggleHolder() {
        this(false);
    }

    public ToggleHolder(boolean active) {
        this.active = active;
    }
}
