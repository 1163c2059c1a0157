/*
 * Wraps a single integer index in a mutable public field.
 */
package app.event;

public class IndexHolder {
    public int index;

    public IndexHolder(int index) {
        this.index = index;
    }
}
