// Stand-in for SmartRefreshLayout 1.x (not served): a header view shown while pulling down and refreshing.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();

    /** percent: the pull so far against the distance that starts a refresh (1 and more: release refreshes). */
    void onPulling(float percent);

    void onRefreshStart();

    void onRefreshFinish();

    void setPrimaryColors(int... colors);
}
