/*
 * Single no-argument callback signalling success.
 */
package app.callback;

public interface SuccessListener {
    void onSuccess();
}
