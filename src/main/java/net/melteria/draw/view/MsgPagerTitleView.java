/*
 * A pager tab title made of a text label and a dot image. It reports its content bounds to the
 * navigator through MeasurableTitleView and recolours the label on selection. onFinishInflate
 * binds titleView and pointView, and init resolves the colours from the theme. onSelected and
 * onDeselected then apply those colours together with a bold or normal typeface. Horizontally the
 * bounds span the drawn text width; vertically they span the font height minus the dot, centred in
 * the view.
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

public class MsgPagerTitleView extends RelativeLayout implements MeasurableTitleView {
    private TextView titleView;
    private ImageView pointView;
    private int mSelectedColor;
    private int mNormalColor;

    public MsgPagerTitleView(Context context) {
        super(context);
    }

    public MsgPagerTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgPagerTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MsgPagerTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics fm = titleView.getPaint().getFontMetrics();
        // Font line height minus the dot's height and bottom padding, centred on the view's
        // midline. For example, height 100, line height 40 and a dot of 10 with padding 2 give 28,
        // so the top is 36 and the bottom 64.
        float contentHeight = fm.bottom - fm.top;
        // Needs both children to have been bound by onFinishInflate.
        contentHeight -= pointView.getHeight();
        contentHeight -= pointView.getPaddingBottom();
        return (int) (getHeight() / 2 + contentHeight / 2);
    }

    @Override
    public int getContentLeft() {
        Rect rect = new Rect();
        Paint p = titleView.getPaint();
        p.getTextBounds(titleView.getText().toString(), 0, titleView.getText().length(), rect);
        // This view's left plus the label's offset inside it, so the value is in the parent's
        // coordinates.
        return getLeft() + titleView.getLeft();
    }

    @Override
    public int getContentRight() {
        Rect rect = new Rect();
        Paint p = titleView.getPaint();
        p.getTextBounds(titleView.getText().toString(), 0, titleView.getText().length(), rect);
        // Width of the measured glyph bounds: with getLeft 200, a titleView left of 16 and text 50
        // wide, the right edge is 266.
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
        // Both colours come from the same topbar_textColor_normal_new attribute and differ only in
        // the boolean passed to getNavBarTitleColor.
        this.mNormalColor=ThemeHelper.getNavBarTitleColor(false, ThemeUtils.resolveContextAttr(getContext(), R.attr.topbar_textColor_normal_new).data);
        this.mSelectedColor=ThemeHelper.getNavBarTitleColor(true, ThemeUtils.resolveContextAttr(getContext(), R.attr.topbar_textColor_normal_new).data);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        this.titleView.setTextColor(mNormalColor);
        // Deselecting also returns to the normal typeface, undoing the bold set in onSelected.
        this.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    /**
     * Left empty, so colour and weight change only in onSelected and onDeselected, not gradually
     * during a swipe.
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
        this.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    public void setNormalColor(int normalColor) {
        // The setters only store the colour; the label changes at the next onSelected or
        // onDeselected.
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
        // Overwritten by the next onSelected or onDeselected, which each set their own typeface.
        titleView.setTypeface(Typeface.defaultFromStyle(textStyle));
    }

    public void showPoint() {
        if (pointView != null) {
            pointView.setVisibility(VISIBLE);
        }
    }
}
