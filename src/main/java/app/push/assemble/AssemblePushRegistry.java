/*
 * Static lookup tables for the d values of assembled push types. Each supported type maps to the
 * class name and static factory method that AssemblePushClientFactory invokes reflectively, and to
 * the ap value used for its token. The map is filled once in the static initializer and only read
 * afterwards.
 */
package app.push.assemble;

import com.xiaomi.mipush.sdk.ap;
import com.xiaomi.mipush.sdk.d;
import com.xiaomi.push.hh;

import java.util.HashMap;

public class AssemblePushRegistry {
    private static HashMap<d, ManagerInfo> managers;

    static {
        managers = new HashMap<>();
        // Four entries are registered; getManagerInfo returns null for any other d value.
        putManagerInfo(d.ASSEMBLE_PUSH_HUAWEI, new ManagerInfo("com.xiaomi.assemble.control.HmsPushManager", "newInstance"));
        putManagerInfo(d.ASSEMBLE_PUSH_FCM, new ManagerInfo("com.xiaomi.assemble.control.FCMPushManager", "newInstance"));
        putManagerInfo(d.ASSEMBLE_PUSH_COS, new ManagerInfo("com.xiaomi.assemble.control.COSPushManager", "newInstance"));
        putManagerInfo(d.ASSEMBLE_PUSH_FTOS, new ManagerInfo("com.xiaomi.assemble.control.FTOSPushManager", "newInstance"));
    }

    public static ap getTokenType(d pushType) {
        switch (pushType) {
            case ASSEMBLE_PUSH_HUAWEI:
                return ap.UPLOAD_HUAWEI_TOKEN;
            case ASSEMBLE_PUSH_COS:
                return ap.UPLOAD_COS_TOKEN;
            case ASSEMBLE_PUSH_FCM:
                return ap.UPLOAD_FCM_TOKEN;
            case ASSEMBLE_PUSH_FTOS:
                return ap.UPLOAD_FTOS_TOKEN;
            default:
                // Other d values have no token type and yield null.
                return null;
        }
    }

    public static hh getSwitchType(d pushType) {
        // The argument is not consulted; every type shares hh.AggregatePushSwitch.
        return hh.AggregatePushSwitch;
    }

    public static ManagerInfo getManagerInfo(d pushType) {
        return managers.get(pushType);
    }

    private static void putManagerInfo(d pushType, ManagerInfo managerInfo) {
        // Null infos are skipped so the map holds no null values, and a null from get means the
        // type is not registered.
        if (managerInfo != null) {
            managers.put(pushType, managerInfo);
        }
    }

    static class ManagerInfo {

        public String className;
        public String methodName;

        public ManagerInfo(String className, String methodName) {
            this.className = className;
            this.methodName = methodName;
        }
    }
}
