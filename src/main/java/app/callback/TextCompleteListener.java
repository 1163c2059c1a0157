/*
 * Single callback delivering text data when an operation succeeds.
 */
package app.callback;

public interface TextCompleteListener {
    void onSuccess(String data);
}
