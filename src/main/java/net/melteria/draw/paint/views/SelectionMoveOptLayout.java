/*
 * Four arrow buttons that nudge a selection left, up, right or down by reporting a Gravity
 * direction and a distance to a MoveListener. A tap moves by MOVE_DIST. Holding an arrow for 300
 * ms starts a repeat that moves by 2 every 40 ms until the finger lifts, the gesture is cancelled
 * or the layout stops being visible. The touch listener and the repeat share one Handler together
 * with longTouchState and lastTouchView, and endLongTouch drops every posted task and clears the
 * flag.
 */
package net.melteria.draw.paint.views;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import net.melteria.draw.R;

public class SelectionMoveOptLayout extends RelativeLayout {
    private MoveListener listener;
    private View left_move_arrow;
    private View up_move_arrow;
    private View right_move_arrow;
    private View down_move_arrow;

    public SelectionMoveOptLayout(Context context) {
        super(context);
    }

    /**
     * Distance for a single tap; repeated moves use 2 instead.
     */
    private static final int MOVE_DIST = 1;
    private final Handler handler = new Handler();
    /**
     * True while a repeat is running; the repeating task checks it on every run and stops
     * reposting itself once it is false.
     */
    private boolean longTouchState = false;
    /**
     * The arrow that last received ACTION_DOWN; an up or cancel on any other arrow does not stop
     * the repeat.
     */
    private View lastTouchView = null;
    /**
     * Example: holding an arrow for 1 s gives the first repeated move at 300 ms and then one at
     * each 40 ms step, about 18 moves of 2 before release.
     */
    private void beginLongTouch(final View v)
    {
        longTouchState = true;
        final Handler h = handler;
        // Keep moving every 40 ms while the long touch lasts and the layout is visible
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if(!longTouchState || getVisibility() != VISIBLE)
                    return;
                onMoveEvent(v, 2);
                h.postDelayed(this, 40);
            }
        });
    }

    private void endLongTouch()
    {
        // Removing every callback also cancels a 300 ms start that is still pending, so a short
        // tap never turns into a repeat.
        handler.removeCallbacksAndMessages(null);
        longTouchState = false;
    }

    /**
     * A view that is not one of the four arrows, or a null listener, produces no move.
     */
    private void onMoveEvent(View v, int moveDist) {
        if (listener != null) {
            if (v == left_move_arrow) {
                listener.onMove(Gravity.LEFT, moveDist);
            } else if (v == up_move_arrow) {
                listener.onMove(Gravity.TOP, moveDist);
            } else if (v == right_move_arrow) {
                listener.onMove(Gravity.RIGHT, moveDist);
            } else if (v == down_move_arrow) {
                listener.onMove(Gravity.BOTTOM, moveDist);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        left_move_arrow = findViewById(R.id.left_move_arrow);
        up_move_arrow = findViewById(R.id.up_move_arrow);
        right_move_arrow = findViewById(R.id.right_move_arrow);
        down_move_arrow = findViewById(R.id.down_move_arrow);

        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoveEvent(v, MOVE_DIST);
            }
        };

        left_move_arrow.setOnClickListener(click);
        up_move_arrow.setOnClickListener(click);
        right_move_arrow.setOnClickListener(click);
        down_move_arrow.setOnClickListener(click);

        OnTouchListener touchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent e) {
                // Masking keeps only the action code and drops any pointer index bits.
                int action = e.getAction() & MotionEvent.ACTION_MASK;
                if(action == MotionEvent.ACTION_DOWN) {
                    // Any repeat that is running or pending from an earlier press is stopped
                    // before a new one is scheduled.
                    endLongTouch();
                    lastTouchView = v;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            beginLongTouch(v);
                        }
                    }, 300);
                }
                else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    if(v == lastTouchView) {
                        endLongTouch();
                    }
                }
                // Returning false leaves the event unconsumed, so the arrow still handles it and
                // the click listener can fire.
                return false;
            }
        };
        left_move_arrow.setOnTouchListener(touchListener);
        up_move_arrow.setOnTouchListener(touchListener);
        right_move_arrow.setOnTouchListener(touchListener);
        down_move_arrow.setOnTouchListener(touchListener);
    }

    public void setListener(MoveListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Hiding the layout stops the repeat at once; the running task also checks visibility
        // before each move.
        if(visibility != VISIBLE) {
            endLongTouch();
        }
    }

    public SelectionMoveOptLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectionMoveOptLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SelectionMoveOptLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public interface MoveListener {
        void onMove(int dir, int dis);
    }
}
