/*
 * Helpers for data-collection jobs: a gate that says whether a job must yield to another holder,
 * and encrypt/decrypt that derive a key from a Base64 token before calling CipherUtil.
 */
package app.push.core;

import android.content.Context;
import android.os.Build;

import app.config4.ConfigManager;
import com.xiaomi.push.hh;

public class JobDataCipher {
    private static void markHeader(byte[] bytes) {
        // Overwrites the first two bytes of the decoded key with 'c' and 'd'; keys shorter than
        // two bytes are left as they are.
        if (bytes.length >= 2) {
            bytes[0] = 'c';
            bytes[1] = 'd';
        }
    }

    public static boolean shouldRunJob(Context context, String key, long interval) {
        // A true result means skip the job; it is false whenever the switch is off (its default)
        // or on API 29+ with target 29+.
        if (!ConfigManager.getInstance(context).getBoolean(hh.DCJobMutualSwitch.OooO0OO(), false)) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 29 && context.getApplicationInfo().targetSdkVersion >= 29) {
            return false;
        }
        return !CornerTransform.hasPriority(context, key, interval);
    }

    public static byte[] encrypt(String key, byte[] data) {
        byte[] keyBytes = Base64Codec.decode(key);
        byte[] result = null;
        try {
            markHeader(keyBytes);
            result = CipherUtil.encrypt(keyBytes, data);
            return result;
        } catch (Exception e) {
            return result;
        }
    }

    public static byte[] decrypt(String key, byte[] data) {
        byte[] keyBytes = Base64Codec.decode(key);
        byte[] result = null;
        try {
            markHeader(keyBytes);
            result = CipherUtil.decrypt(keyBytes, data);
            return result;
        } catch (Exception e) {
            return result;
        }
    }
}
