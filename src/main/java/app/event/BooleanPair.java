/*
 * Holds two public booleans, f and s, set together by the constructor.
 */
package app.event;

public class BooleanPair {
    public boolean f, s;

    public BooleanPair(boolean f, boolean s) {
        this.f = f;
        this.s = s;
    }
}
