// Stand-in for SmartRefreshLayout 1.x (not served): a footer view shown while pulling up and loading more.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    View getView();

    void onLoadStart();

    void onLoadFinish();

    void setNoMoreData(boolean noMoreData);
}
