/*
 * Receives the stages of posting a comment: start and end notices, the posted text, the outcome
 * with its request code and error message, and dismissal.
 */
package app.callback;

import net.melteria.draw.model.result.AddCommentResult;

public interface AddCommentCallback {

    void onCommentPosted(String comment);

    void onCommentAdded(int requestCode, AddCommentResult result, String errorMsg);

    void onCommentStart();

    void onCommentEnd();

    void onDismiss();
}
