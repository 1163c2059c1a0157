// Stand-in for SmartRefreshLayout 1.x (not served): the load-more listener under the scrambled name callers use.
package o000ooO;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import o000oo0o.o0000Ooo_2;

public interface o0OOO0o_2 extends OnLoadMoreListener {
    void OooO0oo(o0000Ooo_2 refreshLayout);

    @Override
    default void onLoadMore(RefreshLayout refreshLayout) {
        OooO0oo((o0000Ooo_2) refreshLayout);
    }
}
