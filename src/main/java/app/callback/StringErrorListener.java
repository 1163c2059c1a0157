/*
 * Single callback carrying an error message string.
 */
package app.callback;

public interface StringErrorListener {
    void onError(String error);
}
