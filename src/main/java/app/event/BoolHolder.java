/*
 * Wraps a single boolean value in a mutable public field.
 */
package app.event;

public class BoolHolder {
    public boolean value;

    public BoolHolder(boolean value) {
        this.value = value;
    }

}
