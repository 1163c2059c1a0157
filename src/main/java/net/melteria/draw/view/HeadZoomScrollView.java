/*
 * Makes the first child of the scroll view's content stretch when the user keeps pulling down
 * while already scrolled to the top, then springs it back on release. onFinishInflate picks the
 * zoom target. onInterceptTouchEvent takes over downward vertical drags. onTouchEvent records the
 * target's first measured size, turns finger travel into a width increase and passes it to
 * setZoom. On finger-up, replyView animates the increase back to zero through setZoom. Every step
 * shares zoomViewWidth/zoomViewHeight as the base size and mScaling as the pull-in-progress flag.
 */
package net.melteria.draw.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Desc   : 顶部缩放的srollview
 */
public class HeadZoomScrollView extends ScrollView {

    public interface ScrollListener {
        void onScrolled(int left, int top, int oldLeft, int oldTop);
    }

    /**
     * Finger Y at which the current pull began; pull distance is measured from here.
     */
    private float y = 0;
    private float mTouchSlop;
    private float mInitialMotionX; // 按下时的坐标x
    private float mInitialMotionY; // 按下时的坐标y
    private float mLastMotionX; // 上一次滑动的坐标x
    private float mLastMotionY; // 上一次滑动的坐标y
    private boolean mIsBeingDragged; // 是否拖动状态
    private ScrollListener onScrollListener;

    private View zoomView;
    /**
     * Base size of zoomView, read lazily in onTouchEvent because measured sizes are still zero
     * before layout; once both are positive they are kept for the life of the view.
     */
    private int zoomViewWidth = 0;
    private int zoomViewHeight = 0;
    /**
     * zoomView的初始宽高
     */

    private boolean mScaling = false;
    // 是否正在放大

    private float mScaleRatio = 0.5f;
    // 默认缩放比例
    private float mScaleTimes = 2f;
    // 默认最大放大倍数为2倍
    private float mReplyRatio = 0.5f;
    // 恢复动画时长与回弹距离的比例


    private void replyView() {
        // Extra width still applied, i.e. current measured width minus the base width; the
        // animation runs it down to 0.
        final float targetWidth = zoomView.getMeasuredWidth() - zoomViewWidth;

        // Duration in ms scales with the distance to recover: 50 px of extra width at the default
        // ratio 0.5 gives 25 ms.
        ValueAnimator anim = ObjectAnimator.ofFloat(targetWidth, 0F).setDuration((long) (targetWidth * mReplyRatio));
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 这里获取到渐变过程中的值，并且应用到View上，就可以出现动画效果了。
                setZoom((Float) animation.getAnimatedValue());
            }
        });
        anim.start();
    }

    /**
     * 设置缩放倍数
     *
     * @param distance 宽度增量
     */
    private void setZoom(float distance) {
        // 缩放倍数
        if ((float) ((zoomViewWidth + distance) / (zoomViewWidth * 1d)) > mScaleTimes) {
            // 不能超过最大缩放倍数
            return;
        }

        /**
         * 设置宽高
         */
        ViewGroup.LayoutParams layoutParams = zoomView.getLayoutParams();

        // Example: base 400 px and distance 50 give width 450, height scaled by 450/400 = 1.125,
        // and a left margin of -25 so the growth is split evenly on both sides. A distance above
        // 400 at the default max of 2x fails the ratio check above and leaves the last size in
        // place.
        final int zoomWidth = (int) (zoomViewWidth + distance);

        layoutParams.width = zoomWidth;
        layoutParams.height = (int) (zoomViewHeight * ((zoomViewWidth + distance) / zoomViewWidth));

        // 设置控件水平居中
        ((MarginLayoutParams) layoutParams).setMargins(-(zoomWidth - zoomViewWidth) / 2, 0, 0, 0);
        zoomView.setLayoutParams(layoutParams);
    }

    public HeadZoomScrollView(Context context) {
        super(context);
    }

    public HeadZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadZoomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Picks the first child of the single content ViewGroup as the zoom target, but only if
        // none was set already; otherwise zoomView stays null and touches fall through to normal
        // scrolling.
        if (getChildAt(0) != null) {
            if (getChildAt(0) instanceof ViewGroup) {
                if (this.zoomView == null) {
                    ViewGroup viewGroup = (ViewGroup) getChildAt(0);
                    if (viewGroup.getChildCount() > 0) {
                        this.zoomView = viewGroup.getChildAt(0);
                    }
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                final float deltaY = y - mLastMotionY;
                final float deltaX = x - mLastMotionX;
                final float yDiff = Math.abs(deltaY);
                // Intercepts only a downward move (deltaY >= 1) that passes the touch slop and is
                // more vertical than horizontal; the last-motion point moves only when this fires,
                // so small moves add up against the DOWN position.
                if (yDiff > mTouchSlop && yDiff > Math.abs(deltaX) && deltaY >= 1.0f) {
                    mLastMotionY = y;
                    mLastMotionX = x;
                    mIsBeingDragged = true;
                }
                break;

            case MotionEvent.ACTION_DOWN:
                this.mInitialMotionX = mLastMotionX = x;
                this.mInitialMotionY = mLastMotionY = y;

                mIsBeingDragged = false;

                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScrolled(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Re-reads the base size on each event until both dimensions are positive.
        if (zoomView != null && (zoomViewWidth <= 0 || zoomViewHeight <= 0)) {

            zoomViewWidth = zoomView.getMeasuredWidth();
            zoomViewHeight = zoomView.getMeasuredHeight();

        }

        if (zoomView == null || zoomViewWidth <= 0 || zoomViewHeight <= 0) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (!mScaling) {
                    // Until a pull starts, each move at scroll position 0 resets the baseline to
                    // the current finger Y, so the first move yields distance 0 and starts the
                    // pull without a jump.
                    if (getScrollY() == 0) {
                        y = event.getY();
                        // 滚动到顶部记录位置,否则正常返回
                    } else {
                        break;
                    }
                }

                // Finger travel is damped by mScaleRatio: 100 px of drag at 0.5 widens the view by
                // 50 px.
                int distance = (int) ((event.getY() - y) * mScaleRatio);
                // An upward drag past the baseline gives a negative distance and falls through to
                // normal scrolling.
                if (distance < 0) {
                    break;
                }
                mScaling = true;
                setZoom(distance);
                return true;
            case MotionEvent.ACTION_UP:
                mScaling = false;
                // Springs back from whatever size the pull left.
                replyView();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setOnScrollListener(ScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * 设置目标View
     *
     * @param view 缩放的目标View
     */
    public void setZoomView(View view) {
        this.zoomView = view;
    }

    /**
     * 设置恢复时间
     *
     * @param replyRatio 时间
     */
    public void setmReplyRatio(float replyRatio) {
        this.mReplyRatio = replyRatio;
    }

    /**
     * 设置缩放比例
     *
     * @param scaleRatio 数值越大拉的距离就越短
     */
    public void setmScaleRatio(float scaleRatio) {
        this.mScaleRatio = scaleRatio;
    }

    /**
     * 设置最大缩放倍数
     *
     * @param scaleTimes 数值
     */
    public void setmScaleTimes(int scaleTimes) {
        // The int maximum is stored as a float and compared against the width ratio in setZoom.
        this.mScaleTimes = scaleTimes;
    }
}
