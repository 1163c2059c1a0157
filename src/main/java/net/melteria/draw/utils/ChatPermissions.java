package net.melteria.draw.utils;

import android.app.Activity;

import net.melteria.draw.R;
import net.melteria.draw.model.result.user.BaseUser;

import app.state.AppState;

/**
 * Whether the signed-in user may open a chat with a user: signed in, not with himself, not across a
 * block, not with a frozen account; for leaving messages also from level 1 on.
 */
public class ChatPermissions {

    /** Can a chat with the user start; tells why not when showTips. */
    public static boolean check(Activity activity, BaseUser user, boolean showTips, boolean ignoreFrost) {
        int reason = 0;
        // The null checks come first so the later branches can read currentUser safely.
        if (user == null || AppState.currentUser == null || !AppState.currentUser.hasLogin()) {
            reason = R.string.im_get_user_profile_fail;
        } else if (user.getId() == AppState.currentUser.getId() || user.getIsBlack() != 0) {
            reason = R.string.im_user_invalid;
        } else if (!ignoreFrost && AppState.currentUser.getIsFrost() == 2) {
            reason = R.string.create_group_tips;
        }
        // No tip is shown over a finishing activity. The result is the same either way.
        if (reason != 0 && showTips && activity != null && !activity.isFinishing()) {
            ToastHelper.show(reason);
        }
        return reason == 0;
    }

    /** As check, and from level 1 on unless the level does not count here. */
    public static boolean canChat(Activity activity, BaseUser user, boolean showTips, boolean ignoreUserLevel) {
        // Here the frozen account is never ignored, and a failing check has already shown its own
        // tip.
        if (!check(activity, user, showTips, false)) {
            return false;
        }
        // currentUser is not null here, because check has returned true.
        if (!ignoreUserLevel && AppState.currentUser.getLevel() < 1) {
            if (showTips) {
                ToastHelper.show(R.string.need_level1_to_send_msg);
            }
            return false;
        }
        return true;
    }
}
