/*
 * Implements FlingScroller on top of android.widget.OverScroller, forwarding each call to it.
 * computeScrollOffset first advances the scroller one extra step while restartPending is set, then
 * clears the flag.
 */
package app.scroll;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;

import net.melteria.draw.view.photoview.FlingScroller;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class FlingScrollerGingerbread extends FlingScroller {
    /**
     * Protected so that FlingScrollerIcs can call it directly.
     */
    protected final OverScroller scroller;
    private boolean restartPending = false;

    public FlingScrollerGingerbread(Context context) {
        this.scroller = new OverScroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
        // when a restart is pending, one extra step is consumed before the result is returned
        if (restartPending) {
            scroller.computeScrollOffset();
            restartPending = false;
        }
        return scroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY,
                      int overX, int overY) {
        // overX and overY go to the scroller as the distance a fling may travel past the min and
        // max bounds.
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }

    @Override
    public void forceFinished(boolean finished) {
        scroller.forceFinished(finished);
    }

    @Override
    public int getCurrX() {
        return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return scroller.getCurrY();
    }

    @Override
    public boolean isFinished() {
        return scroller.isFinished();
    }
}
