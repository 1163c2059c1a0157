/*
 * Holds two public booleans; the one-argument constructor leaves ok at its false default.
 */
package app.event;

public class BoolPair {
    public boolean ok = false;
    public boolean enabled;

    public BoolPair(boolean enabled){
        this.enabled = enabled;
    }

    public BoolPair(boolean enabled, boolean ok){
        this.enabled = enabled;
        this.ok = ok;
    }
}
