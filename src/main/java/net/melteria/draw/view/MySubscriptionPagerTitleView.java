/*
 * A pager tab title with a text label and a dot image. It tells the navigator where its text sits
 * and recolours the label as the selected tab changes. onFinishInflate binds the two children,
 * init resolves separate normal and selected colours from the theme, and onSelected and
 * onDeselected switch between them. Selection changes only the colour, so a typeface set through
 * setTextTypeface stays in place.
 */
package net.melteria.draw.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import net.melteria.draw.R;
import net.melteria.draw.utils.ThemeHelper;

import theme.ThemeUtils;

import widget.navigator.MeasurableTitleView;

public class MySubscriptionPagerTitleView extends RelativeLayout implements MeasurableTitleView {
    private TextView titleView;
    private ImageView pointView;
    private int mSelectedColor;
    private int mNormalColor;

    public MySubscriptionPagerTitleView(Context context) {
        super(context);
    }

    public MySubscriptionPagerTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySubscriptionPagerTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MySubscriptionPagerTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics fm = titleView.getPaint().getFontMetrics();
        // The vertical content extent is the font's line height minus the dot's height and bottom
        // padding, centred at half the view height. For example, height 80, line height 36, dot 8
        // and padding 0 give 28, so the top is 26 and the bottom 54.
        float contentHeight = fm.bottom - fm.top;
        contentHeight -= pointView.getHeight();
        contentHeight -= pointView.getPaddingBottom();
        return (int) (getHeight() / 2 + contentHeight / 2);
    }

    @Override
    public int getContentLeft() {
        Rect rect = new Rect();
        Paint p = titleView.getPaint();
        p.getTextBounds(titleView.getText().toString(), 0, titleView.getText().length(), rect);
        // In the parent's coordinates: this view's left plus the label's offset within it.
        return getLeft() + titleView.getLeft();
    }

    @Override
    public int getContentRight() {
        Rect rect = new Rect();
        Paint p = titleView.getPaint();
        p.getTextBounds(titleView.getText().toString(), 0, titleView.getText().length(), rect);
        // Adds the glyph-bound width of the current text, so an empty title makes the left and
        // right edges equal.
        int width = rect.width();
        return getLeft() + titleView.getLeft() + width;
    }

    @Override
    public int getContentTop() {
        Paint.FontMetrics fm = titleView.getPaint().getFontMetrics();
        float contentHeight = fm.bottom - fm.top;
        contentHeight -= pointView.getHeight();
        contentHeight -= pointView.getPaddingBottom();
        return (int) (getHeight() / 2 - contentHeight / 2);
    }

    public int getNormalColor() {
        return mNormalColor;
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    public void hidePoint() {
        if (pointView != null) {
            pointView.setVisibility(INVISIBLE);
        }
    }

    public void init(Resources.Theme theme) {
        // The normal and selected colours come from two different attributes, each passed through
        // getNavBarTitleColor with its own selected flag.
        this.mNormalColor=ThemeHelper.getNavBarTitleColor(false, ThemeUtils.resolveContextAttr(getContext(), R.attr.topbar_textColor_normal_my_subscription).data);
        this.mSelectedColor=ThemeHelper.getNavBarTitleColor(true, ThemeUtils.resolveContextAttr(getContext(), R.attr.topbar_textColor_sel_my_subscription).data);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        // Only the colour is reset; the typeface is left unchanged.
        this.titleView.setTextColor(mNormalColor);
    }

    /**
     * Empty, so no colour interpolation happens while a swipe is in progress.
     */
    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.page_title_view);
        pointView = (ImageView) findViewById(R.id.point);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        this.titleView.setTextColor(mSelectedColor);
    }

    public void setNormalColor(int normalColor) {
        // Only stored; the label changes at the next selection callback.
        mNormalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public void setText(String title) {
        titleView.setText(title);
    }

    public void setTextSize(int size) {
        titleView.setTextSize(size);
    }

    public void setTextTypeface(int textStyle) {
        titleView.setTypeface(Typeface.defaultFromStyle(textStyle));
    }

    public void showPoint() {
        // The null check means calls made before inflation has bound the dot are skipped.
        if (pointView != null) {
            pointView.setVisibility(VISIBLE);
        }
    }
}
