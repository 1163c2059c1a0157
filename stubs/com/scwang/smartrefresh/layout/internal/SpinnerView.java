// Stand-in for SmartRefreshLayout 1.x (not served): the spinning header/footer view its headers and footers share.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class SpinnerView extends FrameLayout {
    protected final ProgressBar progress;
    protected SpinnerStyle spinnerStyle = SpinnerStyle.Translate;

    public SpinnerView(Context context) {
        super(context);
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        addView(progress, new LayoutParams(size, size, Gravity.CENTER));
        setVisibility(INVISIBLE);
    }

    public SpinnerStyle getSpinnerStyle() {
        return spinnerStyle;
    }

    /** percent below 1: the spinner shows how far the pull is; 1 and more: it would start on release. */
    protected void showPull(float percent) {
        setVisibility(percent > 0 ? VISIBLE : INVISIBLE);
        progress.setAlpha(Math.min(1f, percent));
        progress.setRotation(percent * 270f);
    }

    protected void showWorking(boolean working) {
        setVisibility(working ? VISIBLE : INVISIBLE);
        progress.setAlpha(1f);
    }

    public void setColors(int... colors) {
        // Tints the spinner with the second colour; unlike the library, the first never sets the
        // background.
        if (colors != null && colors.length > 0) {
            progress.setIndeterminateTintList(ColorStateList.valueOf(colors[colors.length > 1 ? 1 : 0]));
        }
    }
}
