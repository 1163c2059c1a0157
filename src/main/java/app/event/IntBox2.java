/*
 * Holds one public int, id, assigned by the constructor.
 */
package app.event;

public class IntBox2 {
    public int id;

    public IntBox2(int id) {
        this.id = id;
    }
}
