/*
 * Reports success, or failure with an error message string.
 */
package app.callback;

public interface OutcomeCallback {
    void onError(String error);

    void onSuccess();
}
