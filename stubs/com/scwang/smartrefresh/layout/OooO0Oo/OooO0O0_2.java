// Stand-in for SmartRefreshLayout 1.x (not served): the load-more listener under the scrambled name a caller uses.
package com.scwang.smartrefresh.layout.OooO0Oo;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public interface OooO0O0_2 extends OnLoadMoreListener {
    void OooO0Oo(RefreshLayout refreshLayout);

    @Override
    default void onLoadMore(RefreshLayout refreshLayout) {
        OooO0Oo(refreshLayout);
    }
}
