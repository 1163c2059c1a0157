/*
 * Builds a compound form from one inflated layout: a vertical step indicator on the left, and on
 * the right a column holding a file label, a cover image, two themed text inputs and an end label,
 * all inside a nested scroll view. Construction inflates the layout and caches each child, and the
 * getters hand those children to callers. indicatorRequestLayout reads the laid-out tops of five
 * right-column views and passes them to the indicator as step positions, so the steps line up with
 * the form rows. Most of the chained setters forward style and progress settings to the indicator
 * and return this.
 */
package net.melteria.draw.album.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import util.common.DensityUtil;

import net.melteria.draw.R;
import net.melteria.draw.view.MaskImageView;

import theme.ThemeUtils;

public class DrawIdeaVerticalStepView extends LinearLayout implements VerticalStepViewIndicator.OnDrawListener{
    private VerticalStepViewIndicator left_vsvi;
    private MaskImageView cover_iv;
    private TextView file_tv;
    private TextView end_tv;
    private EditText name_et;
    private EditText introduce_et;
    private LinearLayout right_ll;
    private View layout_cover;
    private NestedScrollView scrollView;

    public DrawIdeaVerticalStepView(Context context) {
        this(context, null);
    }

    public DrawIdeaVerticalStepView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain to this one, so init runs exactly once whichever constructor
     * the inflater or caller uses.
     */
    public DrawIdeaVerticalStepView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout, and the lookups below search that tree.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.draw_idea_vertival_stepview, this);
        scrollView=(NestedScrollView)view.findViewById(R.id.scrollview);
        layout_cover=view.findViewById(R.id.layout_cover);
        right_ll=(LinearLayout)view.findViewById(R.id.right_ll);
        left_vsvi=(VerticalStepViewIndicator)view.findViewById(R.id.left_vsvi);
        // Registers this view as the indicator's draw listener, so the indicator can call back
        // into this class.
        left_vsvi.setOnDrawListener(this);
        cover_iv=(MaskImageView) view.findViewById(R.id.cover_iv);
        name_et=(EditText)view.findViewById(R.id.name_et);
        // The cast requires the layout to give name_et a GradientDrawable background; any other
        // drawable type throws ClassCastException here.
        GradientDrawable nDrawable = (GradientDrawable) name_et.getBackground();
        // theme.data holds the resolved value of the theme attribute, used below as a color int
        // for both the fill and the 1 dp stroke, so the border matches the fill.
        final TypedValue theme = ThemeUtils.resolveContextAttr(getContext(), R.attr.item_clor);
        nDrawable.setColor(theme.data);
        nDrawable.setStroke(DensityUtil.dp2px(getContext(), 1.0F),theme.data);
        name_et.setBackgroundDrawable(nDrawable);
        introduce_et=(EditText)view.findViewById(R.id.introduce_et);
        // Same precondition as name_et: introduce_et's background must also be a GradientDrawable,
        // and it gets the same color and stroke.
        GradientDrawable mDrawable = (GradientDrawable) introduce_et.getBackground();
        mDrawable.setColor(theme.data);
        mDrawable.setStroke(DensityUtil.dp2px(getContext(), 1.0F),theme.data);
        introduce_et.setBackgroundDrawable(mDrawable);
        file_tv=(TextView)view.findViewById(R.id.file_tv);
        end_tv=(TextView)view.findViewById(R.id.end_tv);
    }

    public ImageView getCover_iv() {
        return cover_iv;
    }

    public TextView getEnd_tv() {
        return end_tv;
    }

    public TextView getFile_tv() {
        return file_tv;
    }


    public EditText getIntroduce_et() {
        return introduce_et;
    }

    public VerticalStepViewIndicator getLeft_vsvi() {
        return left_vsvi;
    }

    public EditText getName_et() {
        return name_et;
    }

    public LinearLayout getRight_ll() {
        return right_ll;
    }

    public NestedScrollView getScrollView() {
        return scrollView;
    }

    /**
     * Checks the name input before the introduction input and returns null when neither has focus,
     * so callers must handle null.
     */
    public EditText getFocusEditTextView(){
        if(name_et.isFocused()){
            return name_et;
        }else if(introduce_et.isFocused()){
            return introduce_et;
        }
        return null;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public float[] ondrawIndicator() {
        return null;
    }

    /**
     * Only meaningful after layout, since getTop() is 0 for every view before that. Each position
     * is a view's top within its parent plus right_ll's bottom padding; for example, a top of 40
     * px with 16 px of padding gives 56. The array order file, cover, name, introduce, end is the
     * top-to-bottom step order the indicator receives.
     */
    public void indicatorRequestLayout() {
        float file_y= file_tv.getTop()+right_ll.getPaddingBottom();
        float cover_y= layout_cover.getTop()+right_ll.getPaddingBottom();
        float name_y= name_et.getTop()+right_ll.getPaddingBottom();
        float introduce_y= introduce_et.getTop()+right_ll.getPaddingBottom();
        float end_y= end_tv.getTop()+right_ll.getPaddingBottom();
        Float[] positions = {file_y,cover_y,name_y,introduce_y,end_y};
        left_vsvi.setStepsPosition(positions);
    }


    private int mComplectedTextColor = ContextCompat.getColor(getContext(), android.R.color.white);

    public DrawIdeaVerticalStepView setStepViewUnComplectedTextColor(int unComplectedTextColor) {
        return this;
    }

    public DrawIdeaVerticalStepView setStepViewComplectedTextColor(int complectedTextColor) {

        mComplectedTextColor = complectedTextColor;
        return this;
    }

    /**
     * Despite its name, this passes a step count to the indicator and not any texts.
     */
    public DrawIdeaVerticalStepView setStepViewTexts(int step) {
        left_vsvi.setStepNum(step);
        return this;
    }


    public DrawIdeaVerticalStepView setStepsViewIndicatorDefaultIcon(Drawable defaultIcon) {
        left_vsvi.setDefaultIcon(defaultIcon);
        return this;
    }

    public DrawIdeaVerticalStepView setStepsViewIndicatorAttentionIcon(Drawable attentionIcon) {
        left_vsvi.setAttentionIcon(attentionIcon);
        return this;
    }

    public DrawIdeaVerticalStepView setStepsViewIndicatorCompleteIcon(Drawable completeIcon) {
        left_vsvi.setCompleteIcon(completeIcon);
        return this;
    }

    public DrawIdeaVerticalStepView setStepsViewIndicatorComplectingPosition(int complectingPosition) {
        left_vsvi.setComplectingPosition(complectingPosition);
        return this;
    }

    /**
     * The proportion goes to the indicator unchanged, and the indicator decides how it spaces the
     * line.
     */
    public DrawIdeaVerticalStepView setLinePaddingProportion(float linePaddingProportion) {
        left_vsvi.setIndicatorLinePaddingProportion(linePaddingProportion);
        return this;
    }
    public DrawIdeaVerticalStepView setStepsViewIndicatorUnCompletedLineColor(int unCompletedLine) {
        left_vsvi.setUnCompletedLineColor(unCompletedLine);
        return this;
    }

    public DrawIdeaVerticalStepView setStepsViewIndicatorCompletedLineColor(int completedLine) {
        left_vsvi.setCompletedLineColor(completedLine);
        return this;
    }

}
