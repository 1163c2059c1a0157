/*
 * Reports a failure or a success, and neither carries data.
 */
package app.callback;

public interface VoidResultListener {
    void onError();

    void onResultSuccess();
}
