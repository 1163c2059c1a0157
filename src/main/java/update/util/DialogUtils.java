/*
 * Shows and dismisses dialogs only while the Activity behind the dialog's Context is still usable.
 * That Activity is found by unwrapping the Context.
 */
package update.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

public class DialogUtils {
    /**
     * Walks getBaseContext through ContextThemeWrapper layers until it reaches an Activity. The
     * Activity test comes first because Activity itself extends ContextThemeWrapper. Any other
     * Context, or a null base, returns null.
     */
    private static Activity getActivity(Dialog dialog) {
        Context mContext = dialog.getContext();
        Activity activity = null;

        while (activity == null) {
            if (mContext instanceof Activity) {
                activity = (Activity) mContext;
            } else if (mContext instanceof ContextThemeWrapper) {
                mContext = ((ContextThemeWrapper) mContext).getBaseContext();
            } else {
                return null;
            }
        }
        return activity;
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        Activity activity = getActivity(dialog);
        // When no Activity is found, the dialog is left showing.
        if (activity != null && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }

    public static void showDialog(Dialog dialog) {
        if(dialog == null || dialog.isShowing()) {
            return;
        }
        Activity activity = getActivity(dialog);
        // A null or finishing Activity logs the reason and skips show.
        if (!UiUtils.isActivityAlive(activity)) {
            UpdateLog.debug("Dialog shown failed:%s", "The Dialog bind's Activity was recycled or finished!");
            return;
        }
        dialog.show();
    }
}
