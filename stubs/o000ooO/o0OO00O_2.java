// Stand-in for SmartRefreshLayout 1.x (not served): the refresh listener under the scrambled name callers use.
package o000ooO;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import o000oo0o.o0000Ooo_2;

public interface o0OO00O_2 extends OnRefreshListener {
    void OooOO0o(o0000Ooo_2 refreshLayout);

    @Override
    default void onRefresh(RefreshLayout refreshLayout) {
        OooOO0o((o0000Ooo_2) refreshLayout);
    }
}
