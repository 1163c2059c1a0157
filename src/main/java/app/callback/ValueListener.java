/*
 * Single callback delivering one int value.
 */
package app.callback;

public interface ValueListener {
    void onValue(int value);
}
