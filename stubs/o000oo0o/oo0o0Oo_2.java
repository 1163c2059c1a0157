// Stand-in for SmartRefreshLayout 1.x (not served): makes the header of every refresh layout that sets none.
package o000oo0o;

import android.content.Context;

public interface oo0o0Oo_2 {
    o00000O0_2 OooO00o(Context context, o0000Ooo_2 layout);
}
