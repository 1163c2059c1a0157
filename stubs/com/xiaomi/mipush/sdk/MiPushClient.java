// Stand-in for the push SDK's client entry point (not served by Maven Central), under the SDK's names:
// registerPush, setAlias, unsetAlias. Registration keeps a device
// registration id in the app's preferences; each call answers through LocalPushServer like the service would.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.UUID;

public final class MiPushClient {

    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_UNSET_ALIAS = "unset-alias";
    private static final String PREFS = "mipush_standin";

    private MiPushClient() {
    }

    /** Registers the app for push: answers with the registration id (the same one on every call). */
    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String regId = sp.getString("regId", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("regId", regId).putString("appId", appId).apply();
        }
        LocalPushServer.deliverCommand(context, new MiPushCommandMessage(PushMessageReceiver.COMMAND_REGISTER,
                Collections.singletonList(regId), 0L, null));
    }

    public static String getRegId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("regId", null);
    }

    public static void setAlias(Context context, String alias, String category) {
        aliasCommand(context, COMMAND_SET_ALIAS, alias, true);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        aliasCommand(context, COMMAND_UNSET_ALIAS, alias, false);
    }

    private static void aliasCommand(Context context, String command, String alias, boolean set) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (sp.getString("regId", null) == null) {
            LocalPushServer.deliverCommand(context, new MiPushCommandMessage(command,
                    Collections.singletonList(alias), 70000001L, "not registered"));
            return;
        }
        if (set) {
            sp.edit().putString("alias", alias).apply();
        } else {
            sp.edit().remove("alias").apply();
        }
        LocalPushServer.deliverCommand(context, new MiPushCommandMessage(command,
                Collections.singletonList(alias), 0L, null));
    }
}
