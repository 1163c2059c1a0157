/*
 * Wraps a single integer value in a mutable public field.
 */
package app.event;

public class ValueHolder {
    public int value;

    public ValueHolder(int value) {
        this.value = value;
    }
}
