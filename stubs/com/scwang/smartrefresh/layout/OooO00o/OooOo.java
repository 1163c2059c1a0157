// Stand-in for SmartRefreshLayout 1.x (not served): the refresh layout under the scrambled name a caller uses.
package com.scwang.smartrefresh.layout.OooO00o;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OooOo extends RefreshLayout {
}
