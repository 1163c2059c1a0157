/*
 * Static helpers around the push SDK's message types. Two builders fill a MiPushCommandMessage or
 * a MiPushMessage through their setters. dispatchCommand delivers a command message by calling a
 * PushServiceReceiver directly in this process. getPushState caches whether this package declares
 * that receiver.
 */
package app.push.assemble;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushServiceReceiver;
import com.xiaomi.push.hp;
import com.xiaomi.push.if_;

import java.util.List;

public class PushMessageUtils {

    /**
     * 0 means not yet computed; afterwards it is 1 when the receiver was found and 2 when not.
     */
    private static int pushState;

    public static MiPushCommandMessage buildCommandMessage(String command, List<String> list, long code, String detail, String reason) {
        MiPushCommandMessage miPushCommandMessage = new MiPushCommandMessage();
        // Each argument goes to one setter, in the order command, list, code, detail, reason.
        miPushCommandMessage.OooOO0(command);
        miPushCommandMessage.OooOO0O(list);
        miPushCommandMessage.OooOOO0(code);
        miPushCommandMessage.OooOO0o(detail);
        miPushCommandMessage.OooO(reason);
        return miPushCommandMessage;
    }

    public static MiPushMessage buildPushMessage(if_ source, hp xmClickAction, boolean z) {
        MiPushMessage intentService = new MiPushMessage();
        intentService.OooOOoo(source.OooO());
        // The first non-empty of the source fields OooOOo, OooOOOo and OooOo0O sets the value 1, 2
        // or 3 passed to OooOo00 and is copied into a matching setter. When all three are empty
        // the value is 0 and none is copied.
        if (!TextUtils.isEmpty(source.OooOOo())) {
            intentService.OooOo00(1);
            intentService.OooOOO0(source.OooOOo());
        } else if (!TextUtils.isEmpty(source.OooOOOo())) {
            intentService.OooOo00(2);
            intentService.OooOoO(source.OooOOOo());
        } else if (!TextUtils.isEmpty(source.OooOo0O())) {
            intentService.OooOo00(3);
            intentService.OooOoOO(source.OooOo0O());
        } else {
            intentService.OooOo00(0);
        }
        intentService.OooOOOO(source.OooOo00());
        if (source.OooO0oo() != null) {
            intentService.OooOOOo(source.OooO0oo().OooOOo0());
        }
        if (xmClickAction != null) {
            // From the click action, two fields are filled only when the source left them empty,
            // while the six after them are always overwritten.
            if (TextUtils.isEmpty(intentService.OooO0oo())) {
                intentService.OooOOoo(xmClickAction.OooOO0o());
            }
            if (TextUtils.isEmpty(intentService.OooOO0())) {
                intentService.OooOoO(xmClickAction.OooOo00());
            }
            intentService.OooOOo0(xmClickAction.OooOoo());
            intentService.OooOoO0(xmClickAction.OooOoO());
            intentService.OooOo0o(xmClickAction.OooO0oO());
            intentService.OooOo0O(xmClickAction.OooOoO0());
            intentService.OooOo(xmClickAction.OooOOoo());
            intentService.OooOOo(xmClickAction.OooOOO0());
        }
        // The flag is applied last, whether or not a click action was given.
        intentService.OooOo0(z);
        return intentService;
    }

    public static int getPushState(Context context) {
        // Computed lazily on first call and never rechecked, so the cached answer stands for the
        // rest of the process.
        if (pushState == 0) {
            setPushState(isReceiverRegistered(context) ? 1 : 2);
        }
        return pushState;
    }

    private static boolean hasReceiver(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        try {
            List<ResolveInfo> queryBroadcastReceivers = packageManager.queryBroadcastReceivers(intent, 32);
            // A null or empty result means no receiver matched.
            if (queryBroadcastReceivers == null || queryBroadcastReceivers.isEmpty()) {
                return false;
            }
            return true;
        } catch (Exception e) {
            // a failed lookup counts as registered
            return true;
        }
    }

    public static void dispatchCommand(Context context, MiPushCommandMessage miPushCommandMessage) {
        Intent intent = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE");
        // The intent is restricted to this package; message_type 3 and the key_command extra carry
        // the command.
        intent.setPackage(context.getPackageName());
        intent.putExtra("message_type", 3);
        intent.putExtra("key_command", miPushCommandMessage);
        // onReceive is invoked directly on a new receiver instance, so no broadcast is sent and
        // the handling runs on the caller's thread.
        new PushServiceReceiver().onReceive(context, intent);
    }

    public static boolean isReceiverRegistered(Context context) {
        Intent intent = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE");
        // Targets the receiver class by name within this package, so only that exact component
        // counts as registered.
        intent.setClassName(context.getPackageName(), "com.xiaomi.mipush.sdk.PushServiceReceiver");
        return hasReceiver(context, intent);
    }

    private static void setPushState(int i) {
        pushState = i;
    }
}
