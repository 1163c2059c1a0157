/*
 * Hides which platform scroller drives a fling of a zoomed picture. getScroller picks an
 * implementation by SDK level, and callers then start a fling, poll computeScrollOffset and read
 * the current position.
 */
package net.melteria.draw.view.photoview;

import android.content.Context;
import android.os.Build;

import app.scroll.FlingScrollerGingerbread;
import app.scroll.FlingScrollerIcs;
import app.scroll.FlingScrollerLegacy;

/**
 * Drives a fling of a zoomed picture, over whichever scroller the platform has.
 */
public abstract class FlingScroller {

    /** The scroller for the running platform. */
    public static FlingScroller getScroller(Context context) {
        // Below Gingerbread the legacy scroller is used; from Ice Cream Sandwich on, the ICS one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return new FlingScrollerLegacy(context);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new FlingScrollerGingerbread(context);
        }
        return new FlingScrollerIcs(context);
    }

    public abstract boolean computeScrollOffset();

    /**
     * The fling is bounded by the min and max limits, and overX and overY allow it to run past
     * them.
     */
    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY,
                               int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);

    public abstract boolean isFinished();

    public abstract int getCurrX();

    public abstract int getCurrY();
}
