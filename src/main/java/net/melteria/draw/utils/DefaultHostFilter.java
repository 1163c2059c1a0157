/*
 * Decides whether the signed-in user may open a chat with another user, by reading that user's
 * profile entries and the current user's state from AppState, and can show a dialog explaining a
 * refusal.
 */
package net.melteria.draw.utils;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import app.state.AppState;
import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.model.result.user.HHUser;

public class DefaultHostFilter {

    /**
     * Returns false at the first matching rule, checked in the order private message, youth mode,
     * chat ban, and true otherwise; isHint only controls whether the reason dialog is shown, and
     * ignoreTravel true skips the private-message rule.
     */
    public static boolean canChat(final Activity activity, BaseUser user, boolean isHint, boolean ignoreTravel) {
        boolean isForbiddenPrivate = false;
        boolean isForbiddenYouth = false;
        boolean isForbiddenChat = false;
        if (user != null && user.getProfile() != null) {
            ArrayList<HHUser.UserPrivateItem> profileList = user.getProfile();
            if (profileList != null) {
                for (HHUser.UserPrivateItem profile : profileList) {
                    if (profile != null) {
                        if (profile.getType() == 5) { //type 5 禁止私信
                            // Values go through Integer.parseInt, so a non-numeric val throws
                            // NumberFormatException out of this method.
                            if (Integer.parseInt(profile.getVal()) == 2) {
                                isForbiddenPrivate = true;
                            }
                        } else if (profile.getType() == 17) { // type 17 青少年模式
                            if (Integer.parseInt(profile.getVal()) == 1) {
                                isForbiddenYouth = true;
                            }
                        } else if (profile.getType() == 44) { // type 44 禁止聊天
                            // Unlike the two flags above, which once true stay true, this one is
                            // overwritten by each type 44 entry, so the last one wins; vals "2"
                            // then "1" leave it false.
                            isForbiddenChat = Integer.parseInt(profile.getVal()) == 2;
                        }
                    }
                }
            }
        }
        // Blocks only when ignoreTravel is false, the current user's identity level is below 101,
        // the private flag is set and isFollow is neither 2 nor 3; user is non-null here because
        // the flag can only come from its profile.
        if ((!ignoreTravel && AppState.currentUser.getIdentityLevel() < 101) && isForbiddenPrivate && user.getIsFollow() != 2 && user.getIsFollow() != 3) {
            if (isHint) {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.hint)
                        .setMessage(R.string.can_not_chat_cause_private)
                        .setCancelable(true)
                        .setPositiveButton(R.string.ok, null)
                        .create().show();
            }
            return false;
        } else if (isForbiddenYouth) {
            if (isHint) {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.hint)
                        .setMessage(R.string.can_not_chat_cause_youth)
                        .setCancelable(true)
                        .setPositiveButton(R.string.ok, null)
                        .create().show();
            }
            return false;
        } else if (isForbiddenChat) {
            // When the current user's id is 76 this rule does not block, and the method falls
            // through to true.
            if (AppState.currentUser.getId() != 76) {
                if (isHint) {
                    new CommonDialog.Builder(activity)
                            .setMessage(R.string.can_not_chat_cause_user_setting)
                            .setCancelable(true)
                            .setSureButton(R.string.ok, null).create().show();
                }
                return false;
            }
        }

        return true;
    }

}
