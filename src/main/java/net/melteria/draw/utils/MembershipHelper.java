package net.melteria.draw.utils;

import android.content.Context;

import net.melteria.draw.R;
import net.melteria.draw.activities.VipCenterActivity;

/**
 * What a user below the needed level sees, and the way to the membership page.
 */
public class MembershipHelper {

    /** Sharing into chats needs a higher level. */
    public static void showChatDisabledToast() {
        // Only a warning toast; nothing is opened.
        ToastHelper.show(R.string.level_limit_chat, ToastHelper.ToastType.WARNING);
    }

    /** The level is too low for this; membership lifts the limit. */
    public static void showLevelLimitDialogWithVip() {
        // Also only a warning toast; it does not lead to the membership page.
        ToastHelper.show(R.string.level_limit_vip, ToastHelper.ToastType.WARNING);
    }

    public static void openMembershipPage(Context context) {
        VipCenterActivity.launch(context, 0);
    }
}
