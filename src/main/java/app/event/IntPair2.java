/*
 * Holds two integers, first and second, as mutable public fields.
 */
package app.event;

public class IntPair2 {
    public int first;
    public int second;

    public IntPair2(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
