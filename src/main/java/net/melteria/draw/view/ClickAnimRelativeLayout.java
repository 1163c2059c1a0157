/*
 * Drives two float properties from 1 to 0.9 while a finger is down and back to 1 on release, using
 * two 200 ms linear animators built once in init. onTouchEvent posts each switch to a Handler,
 * ending the opposite animator before starting the next, so press and release never both drive the
 * properties. Up and cancel both play the release and notify the ClickAnimListener set through
 * setClickListener. Every touch event is consumed, so the layout keeps receiving the gesture after
 * the first down.
 */
package net.melteria.draw.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.crypto.StringCipher;

public class ClickAnimRelativeLayout extends RelativeLayout {
    /**
     * Bound to the looper of the thread that constructs the view; posted runnables run there once
     * the current touch dispatch has returned.
     */
    private Handler mHandler = new Handler();
    /**
     * Press animator; anim2 is its reverse. Both are assigned only in init, which both
     * constructors call.
     */
    private Animator anim1;
    private Animator anim2;
    private int mHeight;
    private int mWidth;
    private float mX;
    private float mY;

    //点击监听器
    private ClickAnimListener listener;

    public interface ClickAnimListener {
        //触摸抬起或取消时执行相应操作
        void onRelease();
    }

    /**
     * Builds the press and release animators; both constructors call this, so touches animate
     * however the layout is created.
     */
    private void init() {
        // 按下动画：1 -> 0.9f
        PropertyValuesHolder pvhsy1 = PropertyValuesHolder.ofFloat(StringCipher.decrypt("AwIPCAQo"), 1f, 0.9f);
        PropertyValuesHolder pvhsx1 = PropertyValuesHolder.ofFloat(StringCipher.decrypt("AwIPCAQp"), 1f, 0.9f);

        // Both holders share one animator, so the two properties change in lockstep.
        anim1 = ObjectAnimator.ofPropertyValuesHolder(this, pvhsy1, pvhsx1).setDuration(200);
        ((ObjectAnimator) anim1).setInterpolator(new LinearInterpolator());

        // 恢复动画：0.9f -> 1
        PropertyValuesHolder pvhsy2 = PropertyValuesHolder.ofFloat(StringCipher.decrypt("AwIPCAQo"), 0.9f, 1f);
        PropertyValuesHolder pvhsx2 = PropertyValuesHolder.ofFloat(StringCipher.decrypt("AwIPCAQp"), 0.9f, 1f);
        // Because anim1 is ended first, its properties sit at 0.9 when this one starts from 0.9,
        // so the release has no jump.
        anim2 = ObjectAnimator.ofPropertyValuesHolder(this, pvhsy2, pvhsx2).setDuration(200);
        ((ObjectAnimator) anim2).setInterpolator(new LinearInterpolator());
    }

    /**
     * One listener is kept; a later call replaces it, and null stops notification.
     */
    public void setClickListener(ClickAnimListener listener) {
        this.listener = listener;
    }

    public ClickAnimRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClickAnimRelativeLayout(Context context) {
        super(context);
        init();
    }

    /**
     * 始终返回 true
     *
     * @param x
     * @param y
     * @return
     */
    protected boolean innerImageView(float x, float y) {
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Content size inside padding, e.g. a 300 px tall view with 10 px top and bottom padding
        // gives 280.
        mHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        mWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        mX = getX();
        mY = getY();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // getAction is compared unmasked, so move and secondary-pointer events match no case and
        // only the first down, final up and cancel animate.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 如果正在恢复
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (anim2 != null) {
                            anim2.end();
                        }
                        if (anim1 != null) {
                            anim1.start();
                        }
                    }
                });
                break;
            case MotionEvent.ACTION_UP:
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (anim1 != null) {
                            anim1.end();
                        }
                        if (anim2 != null) {
                            anim2.start();
                        }
                    }
                });
                // The listener runs before the posted release animation starts, while the
                // properties still hold their pressed values.
                if (listener != null) {
                    listener.onRelease();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (anim1 != null) {
                            anim1.end();
                        }
                        if (anim2 != null) {
                            anim2.start();
                        }
                    }
                });
                if (listener != null) {
                    listener.onRelease();
                }
                break;
        }
        // True for every action, including unmatched ones, so this view keeps the whole gesture.
        return true;
    }
}
