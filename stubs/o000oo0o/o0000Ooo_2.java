// Stand-in for SmartRefreshLayout 1.x (not served): the refresh layout under the scrambled name callers use.
package o000oo0o;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface o0000Ooo_2 extends RefreshLayout {
}
