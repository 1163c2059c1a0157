/*
 * Shows one pager tab title, built from an inflated layout that holds a text view and an arrow
 * image. The indicator calls onSelected and onDeselected to switch the text colour, weight and
 * alpha, and calls onEnter and onLeave to show or stop the arrow on the tab at index 0. The
 * selection callbacks read the two colour fields directly, so setNormalColor and setSelectedColor,
 * or init, must run before the first selection. The four getContent methods report the text's box
 * to the indicator. They, and every text method, need onFinishInflate to have found the child
 * views first.
 */
package net.melteria.draw.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import net.melteria.draw.R;
import net.melteria.draw.utils.ThemeHelper;

import theme.ThemeUtils;

import widget.navigator.MeasurableTitleView;

public class FocusPagerTitleView extends RelativeLayout implements MeasurableTitleView {

    /**
     * Found by id in onFinishInflate and null before that; the methods that use it do not check
     * for null.
     */
    private TextView mTitleView;
    /**
     * Null when the layout has no arrow id. showSign, hideSign, showArrow and init check for that,
     * but getContentTop and getContentBottom need it to be present.
     */
    private ImageView mArrowView;
    private int mSelectedColor;
    private int mNormalColor;
    /**
     * Gate for showSign and hideSign; it starts false, so onEnter and onLeave affect the arrow
     * only after shouldShowSign(true).
     */
    private boolean mShowSign;

    public FocusPagerTitleView(Context context) {
        super(context);
    }

    public FocusPagerTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusPagerTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FocusPagerTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Stops any animation on the arrow and leaves its visibility as it is; showArrow(false) is the
     * call that makes it invisible.
     */
    public void hideSign() {
        if (mArrowView != null && mShowSign) {
            mArrowView.clearAnimation();
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        // Unselected tabs get the normal colour, plain weight and half alpha on the whole view;
        // onSelected restores bold and full alpha.
        mTitleView.setTextColor(mNormalColor);
        mTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        setAlpha(0.5f);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // Only the tab at index 0 reacts, and only when it is fully entered: enterPercent must
        // equal exactly 1, so a scroll fraction such as 0.8 does nothing.
        if (index == 0) {
            if (enterPercent == 1) {
                showSign();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleView = (TextView) findViewById(R.id.page_title_view);
        mArrowView = (ImageView) findViewById(R.id.arrow);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // Same rule as onEnter: only index 0, and only once leavePercent reaches exactly 1.
        if (index == 0) {
            if (leavePercent == 1) {
                hideSign();
            }
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        mTitleView.setTextColor(mSelectedColor);
        mTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        setAlpha(1.0f);
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public void setText(String text) {
        mTitleView.setText(text);
    }

    public void setTextSize(int size) {
        mTitleView.setTextSize(size);
    }

    public void setTextTypeface(int style) {
        mTitleView.setTypeface(Typeface.defaultFromStyle(style));
    }

    public void shouldShowSign(boolean should) {
        mShowSign = should;
    }

    /**
     * Unlike showSign, this ignores mShowSign and sets visibility directly, using INVISIBLE rather
     * than GONE so the layout keeps the arrow's space.
     */
    public void showArrow(boolean show) {
        if (mArrowView != null) {
            mArrowView.setVisibility(show ? VISIBLE : INVISIBLE);
        }
    }

    public void showSign() {
        if (mArrowView != null && mShowSign) {
            mArrowView.setVisibility(VISIBLE);
        }
    }

    @Override
    public int getContentBottom() {
        // The text height is the font's top-to-bottom span minus the arrow's height and bottom
        // padding, centred on this view. With a height of 100, a span of 40, an arrow of 10 and
        // padding of 2, textHeight is 28 and the bottom is 50 + 14 = 64.
        TextPaint mTextPaint = mTitleView.getPaint();
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float textHeight = metrics.bottom - metrics.top - mArrowView.getHeight() - mArrowView.getPaddingBottom();
        return (int) (getHeight() / 2 + textHeight / 2);
    }

    @Override
    public int getContentLeft() {
        Rect bound = new Rect();
        mTitleView.getPaint().getTextBounds(mTitleView.getText().toString(), 0, mTitleView.getText().length(), bound);
        // The left edge is the title view's offset inside this view plus this view's own left, so
        // it is in the parent's coordinates.
        return getLeft() + mTitleView.getLeft();
    }

    @Override
    public int getContentRight() {
        Rect bound = new Rect();
        mTitleView.getPaint().getTextBounds(mTitleView.getText().toString(), 0, mTitleView.getText().length(), bound);
        // The right edge adds the measured width of the current text to that left edge, so it
        // follows the drawn glyphs rather than the title view's full width.
        int width = bound.width(); // same as bound.right - bound.left
        return getLeft() + mTitleView.getLeft() + width;
    }

    @Override
    public int getContentTop() {
        TextPaint mTextPaint = mTitleView.getPaint();
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float textHeight = metrics.bottom - metrics.top - mArrowView.getHeight() - mArrowView.getPaddingBottom();
        // Mirrors getContentBottom: with the same numbers, the top is 50 - 14 = 36.
        return (int) (getHeight() / 2 - textHeight / 2);
    }

    public int getNormalColor() {
        return mNormalColor;
    }

    public ImageView getPointView() {
        return mArrowView;
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    public void init(Resources.Theme theme) {
        // The normal colour comes from topbar_textColor_normal and the selected colour from
        // topbar_textColor_normal_new, both resolved against the view's context and passed to
        // ThemeHelper with false and true respectively.
        mNormalColor = ThemeHelper.getNavBarTitleColor(false, ThemeUtils.resolveContextAttr(getContext(), R.attr.topbar_textColor_normal).data);
        mSelectedColor = ThemeHelper.getNavBarTitleColor(true, ThemeUtils.resolveContextAttr(getContext(), R.attr.topbar_textColor_normal_new).data);
        if (null != mArrowView) {
            // The arrow is tinted with the normal colour, not the selected one.
            ThemeHelper.setImageTint(mArrowView, mNormalColor);
        }
    }
}
