package net.melteria.draw.im.view.face;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import util.common.DensityUtil;

/**
 * The dots under the emoji pages: one per page, the current one darker.
 */
public class EmojiIndicatorView extends LinearLayout {

    private static final int SELECTED = 0xFF888888;
    private static final int NORMAL = 0xFFDDDDDD;

    public EmojiIndicatorView(Context context) {
        this(context, null);
    }

    public EmojiIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** One dot per page, the first selected. */
    public void init(int pages) {
        removeAllViews();
        int size = DensityUtil.dp2px(6);
        int margin = DensityUtil.dp2px(4);
        for (int i = 0; i < pages; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            dot.setBackground(dotDrawable(i == 0));
            addView(dot, lp);
        }
    }

    /** Moves the selection from page last to page current. */
    public void playBy(int last, int current) {
        if (last >= 0 && last < getChildCount()) {
            getChildAt(last).setBackground(dotDrawable(false));
        }
        if (current >= 0 && current < getChildCount()) {
            getChildAt(current).setBackground(dotDrawable(true));
        }
    }

    private static GradientDrawable dotDrawable(boolean selected) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(selected ? SELECTED : NORMAL);
        return d;
    }
}
