/*
 * Single callback delivering text data when an operation succeeds.
 */
package app.callback;

public interface TextSuccessListener {
    void onSuccess(String data);
}
