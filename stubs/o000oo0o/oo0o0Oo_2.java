// Stand-in for SmartRefreshLayout 1.x (not served): makes the header of every refresh layout that sets none.
package o000oo0o;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface oo0o0Oo_2 {
    RefreshHeader OooO00o(Context context, RefreshLayout layout);
}
