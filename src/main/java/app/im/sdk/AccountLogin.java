package app.im.sdk;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import app.crypto.StringCipher;

public class AccountLogin {

    private static final String lookupKey = StringCipher.decrypt("");

    public static void login(String account, String psw,V2TIMCallback v2TIMCallback) {
        if (account == null || psw == null)
            return;

        V2TIMManager.getInstance().login(account, psw, v2TIMCallback);
    }


}
