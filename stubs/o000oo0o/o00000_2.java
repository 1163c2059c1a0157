// Stand-in for SmartRefreshLayout 1.x (not served): the refresh footer under the scrambled name callers use.
package o000oo0o;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public interface o00000_2 extends RefreshFooter {
}
