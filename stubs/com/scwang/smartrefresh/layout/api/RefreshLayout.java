// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): the refresh layout contract its callers use.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    RefreshLayout setOnRefreshListener(OnRefreshListener listener);
    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);
    RefreshLayout setOnRefreshListener_2(OnRefreshListener listener);
    RefreshLayout setOnLoadMoreListener_2(OnLoadMoreListener listener);
    RefreshLayout setRefreshHeader(RefreshHeader header);
    RefreshLayout setRefreshHeader_2(RefreshHeader header);
    RefreshLayout setRefreshFooter(RefreshFooter footer);
    RefreshLayout setEnableRefresh(boolean enabled);
    RefreshLayout setEnableLoadMore(boolean enabled);
    RefreshLayout setEnableHeaderTranslationContent(boolean enabled);
    RefreshLayout setDragRate(float rate);
    RefreshLayout setDragRate_2(float rate);
    RefreshLayout setPrimaryColorsId(int... colorIds);
    boolean autoRefresh();
    boolean autoLoadMore();
    RefreshLayout finishRefresh();
    RefreshLayout finishRefresh_2();
    RefreshLayout finishLoadMore();
    RefreshLayout finishLoadMore_2();
    RefreshLayout finishLoadmore();
    RefreshLayout finishLoadmore_2();
    RefreshLayout setNoMoreData(boolean noMoreData);
    RefreshLayout setNoMoreData_2(boolean noMoreData);
    RefreshLayout setLoadmoreFinished(boolean finished);
    RefreshLayout setLoadmoreFinished_2(boolean finished);
    boolean isLoadmoreFinished();
    boolean isRefreshing();
    boolean isLoading();
}
