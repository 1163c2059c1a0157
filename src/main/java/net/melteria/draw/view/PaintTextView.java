/*
 * Displays the same text either horizontally in a plain TextView or vertically in a
 * TextViewVertical. Only one of the two is visible at a time, depending on orientation. Text,
 * colour, size and typeface are mirrored to both children, so switching orientation needs no
 * reapplying. Before each change that can affect the vertical layout, the vertical view's maximum
 * height is set to the parent's current height.
 */
package net.melteria.draw.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import util.common.DensityUtil;

import net.melteria.draw.R;

public class PaintTextView extends FrameLayout {

    private TextView horizontalTv;
    private TextViewVertical verticalTv;
    private boolean mIsHorizontal = true;

    /**
     * Requires the view to be attached to a parent view. The limit passed on is the parent's
     * laid-out height from getHeight, not the result of the unspecified measure pass just before
     * it.
     */
    private void setVerticalTvMaxHeight() {
        View parent = (View) getParent();
        parent.measure(0, 0);
        verticalTv.setmTextMaxHeight(parent.getHeight());
    }

    /**
     * Reflects the last orientation given to setTextOritation; true by default.
     */
    public boolean isIsHorizontal() {
        return mIsHorizontal;
    }

    public PaintTextView(@NonNull Context context) {
        super(context);
    }

    public PaintTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PaintTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PaintTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Both child views are looked up here, so the setters below can only be used after inflation.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        horizontalTv = findViewById(R.id.words_tv_horizontal);
        verticalTv = findViewById(R.id.words_tv_vercical);
    }

    public void setText(String text) {
        setVerticalTvMaxHeight();
        horizontalTv.setText(text);
        verticalTv.setText(text);
    }

    public void setTextColor(int color) {
        horizontalTv.setTextColor(color);
        verticalTv.setTextColor(color);
    }

    public void setTextOritation(boolean isHorizontal) {
        this.mIsHorizontal = isHorizontal;
        if (isHorizontal) {
            horizontalTv.setVisibility(View.VISIBLE);
            verticalTv.setVisibility(View.GONE);
        } else {
            setVerticalTvMaxHeight();
            verticalTv.setVisibility(View.VISIBLE);
            // The vertical view is refreshed after its height limit is updated and it has been
            // made visible.
            verticalTv.updateContent();
            horizontalTv.setVisibility(View.GONE);
        }
    }

    public void setTextSize(float sp) {
        setVerticalTvMaxHeight();
        horizontalTv.setTextSize(sp);
        // The horizontal view takes the value as sp. The vertical view receives it after
        // DensityUtil.dp2px conversion.
        verticalTv.setTextSize(DensityUtil.dp2px(getContext(), sp));
    }

    public void setTypeface(Typeface font) {
        // A null typeface is ignored, leaving both views' current typeface in place.
        if (font != null) {
            setVerticalTvMaxHeight();
            horizontalTv.setTypeface(font);
            verticalTv.setTypeface(font);
        }
    }
}
