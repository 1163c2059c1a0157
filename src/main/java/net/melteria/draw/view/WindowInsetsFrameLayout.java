/*
 * FrameLayout that passes the same window insets to every child, instead of stopping once one
 * child consumes them. It remembers the latest insets so that children added later also receive
 * them. It also keeps a copy of the legacy fitSystemWindows rectangle for older releases.
 */
package net.melteria.draw.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

public class WindowInsetsFrameLayout extends FrameLayout {

    public WindowInsetsFrameLayout(Context context) {
        super(context);
    }

    public WindowInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowInsetsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WindowInsetsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private Rect windowInsets = new Rect();


    private WindowInsets tempInsets;

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (tempInsets == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // Without this, a child added after insets were applied would get none until the next
            // inset pass.
            child.dispatchApplyWindowInsets(tempInsets);
            return;
        }
        // Below API 20, the saved Rect is applied again through this layout's base
        // fitSystemWindows.
        super.fitSystemWindows(windowInsets);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        tempInsets = insets;
        int childrenCc = this.getChildCount();
        for (int i = 0; i < childrenCc; i++) {
            View child = this.getChildAt(i);
            child.dispatchApplyWindowInsets(tempInsets);
        }
        // The insets are returned as received, not consumed.
        return tempInsets;
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        windowInsets.set(insets);
        super.fitSystemWindows(insets);
        // Returning false reports the insets as not consumed, so they keep propagating.
        return false;
    }
}
