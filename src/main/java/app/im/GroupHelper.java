package app.im;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import app.crypto.StringCipher;

public class GroupHelper {

    public static String key = StringCipher.decrypt("");

    public static class GroupConfig {
        public static String keyFirst = StringCipher.decrypt("");
        public static String keySecond = StringCipher.decrypt("");
        public static String keyThird = StringCipher.decrypt("");
        public static String keyFourth = StringCipher.decrypt("");
        public static String keyFifth = StringCipher.decrypt("");
    }

    /**
     * Joins the group; an empty error description is replaced by a default text.
     */
    public static void joinGroup2(@NonNull String groupID, String message, V2TIMCallback listener) {
        V2TIMManager.getInstance().joinGroup(groupID, message, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                if (TextUtils.isEmpty(desc)) {
                    desc = StringCipher.decrypt("");
                }
                if (null != listener) {
                    listener.onError(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                if (null != listener) {
                    listener.onSuccess();
                }
            }
        });
    }

    public static void quitGroup2(String groupID, V2TIMCallback listener) {
        V2TIMManager.getInstance().quitGroup(groupID, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                if (null != listener) {
                    listener.onError(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                if (null != listener) {
                    listener.onSuccess();
                }
            }
        });
    }
}
