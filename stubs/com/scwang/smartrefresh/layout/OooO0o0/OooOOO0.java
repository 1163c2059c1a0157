// Stand-in for SmartRefreshLayout 1.x (not served): its density helper under the scrambled name a caller uses.
package com.scwang.smartrefresh.layout.OooO0o0;

import android.content.res.Resources;

public class OooOOO0 {
    /** dp to px. */
    public static int OooO0O0(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
