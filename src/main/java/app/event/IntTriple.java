/*
 * Holds three public ints; the two-argument constructor leaves z at its default of zero.
 */
package app.event;

public class IntTriple {
    public int x, y, z;

    public IntTriple(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public IntTriple(int x, int y, int z){
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
