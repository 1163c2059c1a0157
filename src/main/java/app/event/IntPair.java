/*
 * Holds two public ints, x and y, set by the constructor.
 */
package app.event;

public class IntPair {

    public int x, y;

    public IntPair(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
