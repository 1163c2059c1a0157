/*
 * Single callback carrying a string result.
 */
package app.callback;

public interface StringResultListener {
    void onStringResult(String data);
}
