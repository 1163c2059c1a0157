/*
 * Static entry points that each return null for a null context. Otherwise they delegate to
 * OooOo.OooO0O0 or OooO0O0_2.OooO0O0 with the given key. OooO0O0 always returns null.
 */
package com.alipay.sdk.OooO0O0.OooO0oo;

import android.content.Context;

import com.alipay.sdk.OooO0O0.OooOOO0.OooO00o_2;
import com.alipay.sdk.OooO0O0.OooOOO0.OooO0O0_2;

public class Oooo000 {

    public static String OooO0O0() {
        return null;
    }

    public static OooOOOO OooO00o(Context context, String key) {
        if (context == null) {
            return null;
        }
        return OooOo.OooO0O0(context, key);
    }

    public static OooO00o_2 OooO0OO(Context context, String encryptKey) {
        if (context == null) {
            return null;
        }
        return OooO0O0_2.OooO0O0(context, encryptKey);
    }

}
