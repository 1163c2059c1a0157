// Stand-in for SmartRefreshLayout 1.x (not served): the refresh header under the scrambled name callers use.
package o000oo0o;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public interface o00000O0_2 extends RefreshHeader {
}
