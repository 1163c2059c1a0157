/*
 * Single callback delivering text data when an operation succeeds.
 */
package app.callback;

public interface TextResultListener {
    void onSuccess(String data);
}
