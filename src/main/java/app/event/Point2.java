/*
 * Holds two public ints, x and y, set by the constructor.
 */
package app.event;

public class Point2 {
    public int x, y;

    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
