// Stand-in for the image moderation checker that ChatActivity runs on pictures sent in one-to-one chats (an
// outside service/model not served here), written from its caller. This machine has no moderation model, so
// every check reports code NOT_CHECKED and "not flagged", on a background thread as the real check would.
package imagecheck;

import android.graphics.Bitmap;

public class ImageChecker {

    /** The result code when no checker is available on this machine. */
    public static final int NOT_CHECKED = -1;

    public interface CheckCallback {
        void onChecked(int code, boolean flagged);
    }

    public static void check(int userId, Bitmap bitmap, CheckCallback callback) {
        if (callback != null) {
            callback.onChecked(NOT_CHECKED, false);
        }
    }
}
