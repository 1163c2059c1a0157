// Stand-in for the SMS SDK vendor's resource helper (com.mob.tools, not served by Maven Central).
// Also used by the share panel (forceCast, getBitmapRes).
package com.mob.tools.utils;

import android.content.Context;

public class ResHelper {
    /** The id of string resource name in the app, 0 when there is none. */
    public static int getStringRes(Context context, String name) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /** The id of drawable (else mipmap) resource name in the app, 0 when there is none. */
    public static int getBitmapRes(Context context, String name) {
        if (context == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id != 0 ? id : context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }

    @SuppressWarnings("unchecked")
    public static <T> T forceCast(Object o) {
        return (T) o;
    }
}
