// Stand-in for SmartRefreshLayout 1.x (not served): makes the footer of every refresh layout that sets none.
package o000oo0o;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface o0Oo0oo_2 {
    RefreshFooter OooO00o(Context context, RefreshLayout layout);
}
