// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): the refresh layout contract its callers use.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Declares only these methods; the library's RefreshLayout has many more, such as setHeaderHeight
 * and finishRefresh(int delayed).
 */
public interface RefreshLayout {
    RefreshLayout setOnRefreshListener(OnRefreshListener listener);
    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);
    RefreshLayout setRefreshHeader(RefreshHeader header);
    RefreshLayout setRefreshFooter(RefreshFooter footer);
    RefreshLayout setEnableRefresh(boolean enabled);
    RefreshLayout setEnableLoadMore(boolean enabled);
    RefreshLayout setEnableHeaderTranslationContent(boolean enabled);
    RefreshLayout setDragRate(float rate);
    RefreshLayout setPrimaryColorsId(int... colorIds);
    boolean autoRefresh();
    boolean autoLoadMore();
    RefreshLayout finishRefresh();
    RefreshLayout finishLoadMore();
    RefreshLayout finishLoadmore();
    RefreshLayout setNoMoreData(boolean noMoreData);
    RefreshLayout setLoadmoreFinished(boolean finished);
    boolean isLoadmoreFinished();
    boolean isRefreshing();
    boolean isLoading();
}
