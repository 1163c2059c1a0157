/*
 * Lets taps and long presses land on the pinned folder header that a PinnedHeader decoration draws
 * over the list. On each touch-down it checks whether the point lies inside the bounds the
 * decoration reports. If it does, the whole gesture is taken from the list and children and fed to
 * a GestureDetector, which turns it into a click or long-click carrying the header's adapter
 * position. The flag set at touch-down is shared by the intercept and touch handlers, and it is
 * cleared when the gesture ends.
 */
package net.melteria.draw.view.cloud;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import net.melteria.draw.view.emptyview.EmptyRecyclerView;

/**
 * List of the cloud desk whose folder header stays pinned at the top (drawn by a {@link PinnedHeader}
 * decoration): a tap or a long press on the pinned header goes to the listener with the header's position.
 */
public class PinnedHeaderRecyclerView extends EmptyRecyclerView {

    /** Callers implement either name of each (onPinnedHeaderClick or onHeaderClick, ...). */
    public interface OnPinnedHeaderClickListener {
        /**
         * Forwards to onHeaderClick, so a listener can override either name. One that overrides
         * this method replaces the forwarding.
         */
        default void onPinnedHeaderClick(int position) {
            onHeaderClick(position);
        }

        default void onPinnedHeaderLongClick(int position) {
            onHeaderLongClick(position);
        }

        /**
         * Does nothing by default, so a listener that overrides neither click method ignores taps.
         */
        default void onHeaderClick(int position) {
        }

        default void onHeaderLongClick(int position) {
        }
    }

    private OnPinnedHeaderClickListener pinnedHeaderClickListener;
    private final GestureDetector gestureDetector;
    /**
     * True from a touch-down inside the header until that gesture's up or cancel, so the rest of
     * the gesture follows where it started.
     */
    private boolean touchOnHeader;

    public PinnedHeaderRecyclerView(Context context) {
        this(context, null);
    }

    public PinnedHeaderRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claims the down event; without this the detector gives up on the gesture and
                // never reports a tap or a long press.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Checks the header again where the finger lifts, so a tap that slides off the
                // header reports nothing.
                int position = headerPositionAt(e);
                if (position != RecyclerView.NO_POSITION && pinnedHeaderClickListener != null) {
                    pinnedHeaderClickListener.onPinnedHeaderClick(position);
                    return true;
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int position = headerPositionAt(e);
                if (position != RecyclerView.NO_POSITION && pinnedHeaderClickListener != null) {
                    pinnedHeaderClickListener.onPinnedHeaderLongClick(position);
                }
            }
        });
    }

    public void setOnPinnedHeaderClickListener(OnPinnedHeaderClickListener listener) {
        this.pinnedHeaderClickListener = listener;
    }

    /** The pinned header's position when the event lies on the header the decoration draws, else NO_POSITION. */
    private int headerPositionAt(MotionEvent e) {
        // Checks every decoration and returns the first PinnedHeader whose bounds hold the point.
        // The header must have bounds and a valid pinned position.
        for (int i = 0; i < getItemDecorationCount(); i++) {
            if (getItemDecorationAt(i) instanceof PinnedHeader) {
                PinnedHeader header = (PinnedHeader) getItemDecorationAt(i);
                if (header.getHeaderBounds() != null && header.getPinnedPosition() != RecyclerView.NO_POSITION
                        && header.getHeaderBounds().contains((int) e.getX(), (int) e.getY())) {
                    return header.getPinnedPosition();
                }
            }
        }
        return RecyclerView.NO_POSITION;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Only a touch-down decides whether the gesture belongs to the header; later events
            // keep that choice.
            touchOnHeader = headerPositionAt(e) != RecyclerView.NO_POSITION;
        }
        if (touchOnHeader) {
            gestureDetector.onTouchEvent(e);
            // Returning true takes the gesture away from the child views, so an item under the
            // header gets no click.
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (touchOnHeader) {
            gestureDetector.onTouchEvent(e);
            if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                // Ends header handling once the gesture is over, so the next gesture scrolls the
                // list normally.
                touchOnHeader = false;
            }
            return true;
        }
        // Touches that started off the header scroll and fling as usual.
        return super.onTouchEvent(e);
    }
}
