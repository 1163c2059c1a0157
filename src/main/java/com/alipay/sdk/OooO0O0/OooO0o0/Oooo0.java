/*
 * Returns an identifier string for a context only when OooOO0O.OooO0O0 reports support, otherwise
 * null.
 */
package com.alipay.sdk.OooO0O0.OooO0o0;

import android.content.Context;

import com.alipay.sdk.OooO0O0.OooO0OO.OooO00o_2;
import com.alipay.sdk.OooO0O0.OooO0oO.OooOOO;
import com.alipay.sdk.OooO0O0.OooOoOO.OooOO0O;

public class Oooo0 implements OooO00o_2 {

    @Override
    public String a(Context context) {
        if (context == null) {
            return null;
        }
        boolean isSupported = OooOO0O.OooO0O0(context);
        // The tags and the support result go to OooOOO.OooO0OO before branching, so this happens
        // whether or not a value is read.
        OooOOO.OooO0OO("getOAID", "isSupported", isSupported);
        if (isSupported) {
            return OooOO0O.OooO00o(context);
        }
        return null;
    }

}
