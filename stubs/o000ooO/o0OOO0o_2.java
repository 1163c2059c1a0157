// Stand-in for SmartRefreshLayout 1.x (not served): the load-more listener under the scrambled name callers use.
package o000ooO;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public interface o0OOO0o_2 extends OnLoadMoreListener {
    void OooO0oo(RefreshLayout refreshLayout);

    @Override
    default void onLoadMore(RefreshLayout refreshLayout) {
        OooO0oo(refreshLayout);
    }
}
