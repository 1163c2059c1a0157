/*
 * A text view that cancels a pending long press once the finger moves more than 20 px on either
 * axis from where it went down. The check runs at most once per gesture, and each event is then
 * handed straight to the inherited onTouchEvent, whose result is returned.
 */
package net.melteria.draw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LongPressTextView extends AtTextView {

    public LongPressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int mLastMotionX;
    private int mLastMotionY;
    private boolean isMoved;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Fixed pixel threshold, not scaled by screen density.
        final int touch_slop = 20;
        int x = (int) event.getX();
        int y = (int) event.getY();

        //下面这几行代码用于处理移动时取消长按事件
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                mLastMotionY = y;
                isMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                //移动超过了touch_slop的大小，则取消长按操作
                if (!isMoved && (Math.abs(mLastMotionX - x) > touch_slop || Math.abs(mLastMotionY - y) > touch_slop)) {
                    isMoved = true;
                    super.cancelLongPress();
                }
                break;
            default:
                break;
        }

        return super.onTouchEvent(event);
    }
}
