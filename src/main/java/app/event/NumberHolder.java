/*
 * Wraps a single integer value in a mutable public field.
 */
package app.event;

public class NumberHolder {
    public int value;

    public NumberHolder(int value) {
        this.value = value;
    }
}
