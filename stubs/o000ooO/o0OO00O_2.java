// Stand-in for SmartRefreshLayout 1.x (not served): the refresh listener under the scrambled name callers use.
package o000ooO;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface o0OO00O_2 extends OnRefreshListener {
    void OooOO0o(RefreshLayout refreshLayout);

    @Override
    default void onRefresh(RefreshLayout refreshLayout) {
        OooOO0o(refreshLayout);
    }
}
