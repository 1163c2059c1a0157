/*
 * Shows one course as a rounded tag inside a FlowLayout: a small badge, the course name and, when
 * clickable, a caption plus an arrow that open the course detail screen. setCourseView clears any
 * previous tag and rebuilds it from either model type, turning a CourseModel into a
 * CourseModelParcelable carrying just the id and name. setItemHeight and setBottomPadding take dp
 * and affect only tags built after them, since addTag reads both values while building. The
 * Activity passed to setCourseView is kept for the click handlers to navigate with.
 */
package net.melteria.draw.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.melteria.draw.R;
import net.melteria.draw.model.course.CourseModel;
import net.melteria.draw.model.course.CourseModelParcelable;
import net.melteria.draw.utils.ScreenUtils;

import util.common.DensityUtil;

import theme.ThemeUtils;
import theme.DrawableFactory;

import app.crypto.StringCipher;

import app.collect.CourseNavigator;

import org.apmem.tools.layouts.FlowLayout;

public class CourseView extends FlowLayout {
    /**
     * init runs its setup only while this is false; each constructor resets it just before calling
     * init.
     */
    private boolean bInit;
    private Activity activity;
    private Context mContext;
    // 控制view高度
    private int mItemHeight;
    // 下边距
    private int bottomPadding;

    public CourseView(Context context) {
        super(context);
        bInit = false;
        init();
    }

    public CourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bInit = false;
        init();
    }

    public CourseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bInit = false;
        init();
    }


    private void init(){
        if(!bInit) {
            bInit = true;
            mContext = getContext();
            // Horizontal orientation makes FlowLayout place children left to right and wrap onto
            // new lines.
            setOrientation(LinearLayout.HORIZONTAL);
            // Default row height of 40 dp, converted to pixels by DensityUtil; setItemHeight
            // overrides it.
            mItemHeight = DensityUtil.dp2px(40);
        }
    }

    /**
     * @param courseModelParcelable
     * @param isClick 是否响应点击效果
     */
    private void addTag(final CourseModelParcelable courseModelParcelable, boolean isClick){

        if(courseModelParcelable == null)
            return;

        // The inner row fills the frame except its bottom padding, so that padding shows a strip
        // of the frame's own background below the row.
        FrameLayout frameLayout = new FrameLayout(mContext);
        FrameLayout.LayoutParams frameLayoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.setPadding(0, 0, 0, bottomPadding);
        frameLayout.setLayoutParams(frameLayoutParam);

        // Both frame and row use a 4 dp corner radius so their edges line up.
        frameLayout.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp2px(4),
                Color.parseColor(StringCipher.decrypt("U1FeVFFAUVle"))));

        LinearLayout linearLayout = new LinearLayout(mContext);
        FrameLayout.LayoutParams linearLayoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.addView(linearLayout);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutParam.gravity = Gravity.CENTER_VERTICAL;
        linearLayout.setMinimumHeight(mItemHeight);
        linearLayout.setLayoutParams(linearLayoutParam);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setPadding(DensityUtil.dp2px(7), 0, DensityUtil.dp2px(7), 0);
        // The row color comes from a theme attribute and follows the active theme, while the frame
        // color is fixed.
        int tagBgColor = ThemeUtils.resolveContextAttr(mContext, R.attr.tag_bg_color0).data;
        linearLayout.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp2px(4), tagBgColor));

        int tagTextColor = mContext.getResources().getColor(R.color.tag_txt_color1);
        TextView radioName = new TextView(mContext);
        radioName.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
        radioName.setTextColor(Color.WHITE);
        // Badge text is a fixed decrypted string, drawn in white on the bg_course_activity
        // drawable.
        radioName.setText(StringCipher.decrypt("lvT3g8n7"));
        radioName.setIncludeFontPadding(false);
        LinearLayout.LayoutParams radioNameParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        radioNameParam.rightMargin = DensityUtil.dp2px(6);
        radioNameParam.gravity = Gravity.CENTER;
        radioName.setLayoutParams(radioNameParam);
        radioName.setPadding(ScreenUtils.dpToPx(4),ScreenUtils.dpToPx(2), ScreenUtils.dpToPx(4),ScreenUtils.dpToPx(2));
        Resources resources = mContext.getResources();
        Drawable drawable = resources.getDrawable(R.drawable.bg_course_activity);
        radioName.setBackground(drawable);
        linearLayout.addView(radioName);

        TextView textView = new TextView(mContext);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        textView.setTextColor(tagTextColor);
        textView.setIncludeFontPadding(false);
        // Weight 1 lets the name take the leftover width, pushing the caption and arrow to the
        // right edge in clickable mode.
        LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        tvParam.rightMargin = ScreenUtils.dpToPx(3);
        tvParam.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(tvParam);
        textView.setText(courseModelParcelable.getName());
        linearLayout.addView(textView);
        // Only the caption and arrow get click listeners; the badge and name do not respond to
        // taps.
        if (isClick) {
            int timeTextColor = ThemeUtils.resolveContextAttr(mContext, R.attr.time_text_color).data;
            TextView courseTextView = new TextView(mContext);
            courseTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            courseTextView.setTextColor(timeTextColor);
            LinearLayout.LayoutParams cvParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            cvParam.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            courseTextView.setLayoutParams(cvParam);
            courseTextView.setText(StringCipher.decrypt("lczIgNjQ"));
            linearLayout.addView(courseTextView);


            Drawable back = resources.getDrawable(R.drawable.go_next);
            ImageView backView = new ImageView(mContext);
            backView.setImageDrawable(back);
            linearLayout.addView(backView);
            // Tinted with the same theme color as the caption so the two read as one control.
            ThemeUtils.tintImageView(backView, ThemeUtils.resolveContextAttr(mContext, R.attr.time_text_color).data);
            setOnClickListener(courseTextView,courseModelParcelable);
            setOnClickListener(backView,courseModelParcelable);
        }
        // Each call appends one tag; setCourseView clears old children first, so a single tag is
        // shown.
        addView(frameLayout);
    }


    private void setOnClickListener(View view,final CourseModelParcelable courseModelParcelable){
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the activity field at tap time, so it uses the activity from the latest
                // setCourseView call.
                CourseNavigator.openCourseDetail(activity,courseModelParcelable.getId(),true);
            }
        });
    }

    /**
     * Stored in pixels and read by addTag, so it changes only tags built afterwards.
     */
    public void setBottomPadding(int dpPadding) {
        bottomPadding = ScreenUtils.dpToPx(dpPadding);
    }

    public void setItemHeight(int dpHeight) {
        mItemHeight = ScreenUtils.dpToPx(dpHeight);
    }

    public void setCourseView(Activity mActivity , CourseModelParcelable courseModelParcelable, boolean isClick) {
        this.activity = mActivity;
        // Runs even when the model is null, so passing null leaves the view empty.
        this.removeAllViews();
        if(courseModelParcelable !=null) {
            addTag(courseModelParcelable,isClick);
        }
    }

    public void setCourseView(Activity mActivity, CourseModel courseModel, boolean isClick) {
        this.activity = mActivity;
        this.removeAllViews();
        if(courseModel!=null) {
            // Only id and name are copied, which is all addTag and the click handler read.
            CourseModelParcelable courseModelParcelable = new CourseModelParcelable();
            courseModelParcelable.setId(courseModel.getId());
            courseModelParcelable.setName(courseModel.getName());
            addTag(courseModelParcelable,isClick);
        }
    }

}
