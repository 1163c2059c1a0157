/*
 * Wraps a single integer offset in a mutable public field.
 */
package app.event;

public class OffsetHolder {
    public int offset;

    public OffsetHolder(int offset) {
        this.offset = offset;
    }

}
