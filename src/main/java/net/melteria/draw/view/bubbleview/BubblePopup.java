package net.melteria.draw.view.bubbleview;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import android.widget.PopupWindow;

/**
 * A popup that shows a {@link BubbleFrameLayout} next to an anchor view, its arrow pointing at
 * the anchor. A tap outside closes it.
 */
public class BubblePopup extends PopupWindow {

    private final BubbleFrameLayout bubbleView;

    public BubblePopup(View contentView, BubbleFrameLayout bubbleView) {
        super(contentView);
        this.bubbleView = bubbleView;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background is set so that a tap outside can close the popup on platforms where
        // PopupWindow needs one for that.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /** Width and height in px; 0 lets the content decide. */
    public void setSize(int width, int height) {
        setWidth(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Shows the bubble at offset's side of the anchor, moved by xOff/yOff px. */
    public void show(View anchor, BubbleOffset offset, int xOff, int yOff) {
        View content = getContentView();
        // A width of 0 or WRAP_CONTENT (negative) measures unbounded, so the content decides.
        int widthSpec = getWidth() > 0 ? View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = getHeight() > 0 ? View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // The arrow side is set before measuring because it moves the padding, and that padding
        // must be part of the measured size.
        bubbleView.setArrow(offset.vertical == BubbleOffset.BELOW, -1);
        content.measure(widthSpec, heightSpec);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int[] position = offset.position(location, anchor.getWidth(), anchor.getHeight(),
                content.getMeasuredWidth(), content.getMeasuredHeight());
        // The arrow points at the anchor's centre, taken relative to the bubble's left edge before
        // xOff. Anchor at 100 and width 40, bubble at 70: the arrow is at 50.
        bubbleView.setArrow(offset.vertical == BubbleOffset.BELOW,
                location[0] + anchor.getWidth() / 2f - position[0]);
        // With NO_GRAVITY, the coordinates are the popup's top-left corner in the anchor's window,
        // matching getLocationInWindow above.
        showAtLocation(anchor, Gravity.NO_GRAVITY, position[0] + xOff, position[1] + yOff);
    }
}
