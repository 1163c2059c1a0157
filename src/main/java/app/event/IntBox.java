/*
 * Holds one public int, val, assigned by the constructor.
 */
package app.event;

public class IntBox {
    public int val;

    public IntBox(int val) {
        this.val = val;
    }
}
