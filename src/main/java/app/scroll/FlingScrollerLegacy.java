/*
 * Implements FlingScroller on top of the plain android.widget.Scroller, forwarding each call one
 * to one.
 */
package app.scroll;

import android.content.Context;
import android.widget.Scroller;

import net.melteria.draw.view.photoview.FlingScroller;

public class FlingScrollerLegacy extends FlingScroller {
    private final Scroller scroller;

    public FlingScrollerLegacy(Context context) {
        this.scroller = new Scroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY,
                      int overX, int overY) {
        // Scroller.fling has no overscroll parameters, so overX and overY are dropped and flings
        // stop at the min and max bounds.
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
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
