/*
 * Holds one public int, val, assigned by the constructor.
 */
package app.event;

public class IntBox3 {
    public int val;

    public IntBox3(int val) {
        this.val = val;
    }
}
