/*
 * Ice Cream Sandwich variant of the OverScroller-backed scroller; it keeps the parent's fling and
 * position methods and replaces only computeScrollOffset.
 */
package app.scroll;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class FlingScrollerIcs extends FlingScrollerGingerbread {
    public FlingScrollerIcs(Context context) {
        super(context);
    }

    @Override
    public boolean computeScrollOffset() {
        // reads the scroller directly, without the pending-restart step
        return scroller.computeScrollOffset();
    }
}
