/*
 * Builds a push client for a d value by looking up its registered class and method names, then
 * invoking that static method reflectively with the context.
 */
package app.push.assemble;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.d;

import app.push.core.ReflectUtils;

public class AssemblePushClientFactory {

    public static AssemblePushClient createClient(Context context, d pushType) {
        return createClientInternal(context, pushType);
    }

    private static AssemblePushClient createClientInternal(Context context, d pushType) {
        AssemblePushRegistry.ManagerInfo managerInfo = AssemblePushRegistry.getManagerInfo(pushType);
        // Returns null when the type is unregistered or either name is empty; a non-null result of
        // another type would fail the cast with ClassCastException.
        if (managerInfo != null && !TextUtils.isEmpty(managerInfo.className) && !TextUtils.isEmpty(managerInfo.methodName)) {
            return (AssemblePushClient) ReflectUtils.invokeStatic(managerInfo.className, managerInfo.methodName, context);
        }
        return null;
    }
}
