/*
 * Lets the user drag a round colour marker out of the colour picker area. A touch that lands
 * inside choose_color and then moves vertically past START_OFF becomes a drag, and during it
 * colorView follows the finger through its layout margins. On release, onDragRelease receives the
 * up event unless the finger is over bottom_menu_layout; in that case the marker is hidden and
 * reset. dispatchTouchEvent and onTouchEvent run the same state machine over the shared fields
 * isDraging, mCanProcessTouchEvent, moveX and moveY. onFinishInflate must run first so that the
 * three child views are found.
 */
package net.melteria.draw.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import net.melteria.draw.R;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.DeviceUtils;

import util.common.DensityUtil;

import theme.DrawableFactory;

import app.state.AppState;

public class MoveColorViewParent extends RelativeLayout {

    private View bottom_menu_layout;
    private View choose_color;
    private View colorView;
    private boolean isMoveing = false;
    private float firstMoveX;
    private float firstMoveY;
    private float moveX;
    private float moveY;
    private boolean isForceShowDragView = false;
    /**
     * Set on an ACTION_DOWN inside choose_color or by notifyProcessTouchEvent, and cleared on
     * every up or cancel. MOVE events are ignored while it is false.
     */
    private boolean mCanProcessTouchEvent = false;

    private boolean isDraging = false;
    private boolean showDragView = false;

    /**
     * Vertical travel a touch must exceed before a drag begins, in pixels converted from 40dp.
     */
    private final float START_OFF = DensityUtil.dpToPx(40);
    private DragOperationListener operaListener;

    public interface DragOperationListener {
        void onDragStart();

        void onDragRelease(MotionEvent event);
    }

    public MoveColorViewParent(Context context) {
        super(context);
    }

    public MoveColorViewParent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MoveColorViewParent(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MoveColorViewParent(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Only the vertical distance from the touch-down point starts a drag
    private boolean canDrag(float x, float y) {
        return Math.abs(y - firstMoveY) > START_OFF;
    }

    private void onMove() {
        LayoutParams layoutParams = (LayoutParams) colorView.getLayoutParams();
        // The margins centre colorView on the finger: with width 60 and moveX 200, leftMargin
        // becomes 170. Integer division halves the size first, so an odd width of 61 also
        // subtracts 30.
        layoutParams.leftMargin = (int) (this.moveX - colorView.getWidth() / 2);
        layoutParams.topMargin = (int) (this.moveY - colorView.getHeight() / 2);
        colorView.setLayoutParams(layoutParams);
    }

    private void showDragViewForce() {
        // The body runs once per drag. showDragView(false) clears the flag so the next drag can
        // show the marker again.
        if (isForceShowDragView) {
            return;
        }
        isForceShowDragView = true;
        colorView.setVisibility(VISIBLE);
    }

    private boolean touchInChooseColorRect(MotionEvent motionEvent) {
        Rect rect = DeviceUtils.getRelativeRect(choose_color, this);
        // Compared with getX and getY, which are local to this view and are truncated to int here.
        if (rect.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
            return true;
        }
        return false;
    }

    private boolean tounchInBottomView(MotionEvent motionEvent) {
        Rect rect = DeviceUtils.getRelativeRect(bottom_menu_layout, this);
        if (rect.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Captured before the switch, so it records whether a drag was already running when this
        // event arrived. The MOVE that starts a drag is still dispatched normally.
        boolean consume = isDraging;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                firstMoveX = x;
                firstMoveY = y;
                if (this.touchInChooseColorRect(event)) {
                    mCanProcessTouchEvent = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCanProcessTouchEvent) {
                    if (!isDraging) {
                        if (canDrag(x, y)) {
                            isDraging = true;
                            startDrag();
                            if (this.operaListener != null) {
                                this.operaListener.onDragStart();
                            }
                        }
                    }
                    if (isDraging) {
                        moveX = x;
                        moveY = y;
                        onMove();

                        showDragViewForce();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release over the bottom menu is handled like a cancel: the marker is hidden
                // and no onDragRelease is sent. After a release that goes to the listener, the
                // marker is left visible here.
                if (isDraging && this.operaListener != null && !this.tounchInBottomView(event)) {
                    this.operaListener.onDragRelease(event);
                } else {
                    showDragView(false);
                }
                isDraging = false;
                mCanProcessTouchEvent = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                showDragView(false);
                isDraging = false;
                mCanProcessTouchEvent = false;
                break;
        }
        // While a drag was already in progress, the event is not passed to super. Neither the
        // children nor this view's onTouchEvent see it, and false is returned.
        if (consume) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        boolean consume = isDraging;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                firstMoveX = x;
                firstMoveY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCanProcessTouchEvent) {
                    if (!isDraging) {
                        if (canDrag(x, y)) {
                            isDraging = true;
                            startDrag();
                        }
                    }
                    if (isDraging) {
                        moveX = x;
                        moveY = y;
                        onMove();

                        showDragViewForce();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDraging && operaListener != null && !this.tounchInBottomView(event)) {
                    operaListener.onDragRelease(event);
                } else {
                    showDragView(false);
                }
                isDraging = false;
                mCanProcessTouchEvent = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                showDragView(false);
                isDraging = false;
                mCanProcessTouchEvent = false;
                break;
        }
        if (consume) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public boolean isMoveing() {
        return isMoveing;
    }

    /**
     * Lets outside code enable drag detection for a gesture that did not start inside
     * choose_color. It stays on until the next up or cancel.
     */
    public void notifyProcessTouchEvent() {
        mCanProcessTouchEvent = true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bottom_menu_layout = findViewById(R.id.bottom_menu_layout);
        choose_color = findViewById(R.id.choose_color);
        colorView = findViewById(R.id.colorView);
    }

    public void setOperaListener(DragOperationListener operaListener) {
        this.operaListener = operaListener;
    }

    public void showDragView(boolean show) {
        showDragView = show;
        if (show) {
            // moveY is 0 at first and after showDragView(false), so a fresh startDrag leaves
            // colorView INVISIBLE. showDragViewForce, in the same MOVE, then makes it visible.
            if (moveY > 0) {
                colorView.setVisibility(VISIBLE);
            } else {
                colorView.setVisibility(INVISIBLE);
            }
        } else {
            moveX = 0;
            moveY = 0;
            isMoveing = false;
            isForceShowDragView = false;
            colorView.setVisibility(INVISIBLE);
        }
    }

    public void startDrag() {
        isMoveing = true;
        if (colorView == null) {
            colorView = findViewById(R.id.colorView);
        }
        colorView.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(30), AppState.defaultColor));
        // Runs before moveX and moveY are updated for the current event, so it places the marker
        // at the previous coordinates.
        onMove();
        showDragView(true);
    }
}
