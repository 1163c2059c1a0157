/*
 * Reports a general failure, or a failure tied to a given index.
 */
package app.callback;

public interface IndexErrorListener {
    void onError();

    void onIndexError(int index);
}
