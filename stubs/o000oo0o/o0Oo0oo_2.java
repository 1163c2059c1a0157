// Stand-in for SmartRefreshLayout 1.x (not served): makes the footer of every refresh layout that sets none.
package o000oo0o;

import android.content.Context;

public interface o0Oo0oo_2 {
    o00000_2 OooO00o(Context context, o0000Ooo_2 layout);
}
