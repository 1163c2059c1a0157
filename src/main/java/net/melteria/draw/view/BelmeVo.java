package net.melteria.draw.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.melteria.draw.R;
import net.melteria.draw.activities.DrawIdeaDetailActivity;
import net.melteria.draw.model.result.idea.DrawIdea;
import net.melteria.draw.utils.ScreenUtils;

import util.common.DensityUtil;

import theme.ThemeUtils;
import theme.DrawableFactory;

import app.crypto.StringCipher;

import org.apmem.tools.layouts.FlowLayout;

public class BelmeVo extends FlowLayout {

    private boolean bInit = false;
    private Context mContext;
    private int mItemHeight;
    private int bottomPadding;

    public BelmeVo(Context context) {
        super(context);
        init();
    }

    public BelmeVo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BelmeVo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void addTag(final DrawIdea tag, boolean bCtrl) {
        if (tag == null) return;

        FrameLayout frameLayout = new FrameLayout(mContext);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.setPadding(0, 0, 0, bottomPadding);
        frameLayout.setLayoutParams(frameLayoutParams);
        frameLayout.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(4), Color.parseColor(StringCipher.decrypt(""))));

        LinearLayout view = new LinearLayout(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        frameLayout.addView(view);

        view.setOrientation(LinearLayout.HORIZONTAL);
        params.gravity = Gravity.CENTER_VERTICAL;
        view.setMinimumHeight(mItemHeight);
        view.setLayoutParams(params);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(DensityUtil.dpToPx(7), 0, DensityUtil.dpToPx(7), 0);

        int bg_color = ThemeUtils.resolveContextAttr(mContext, R.attr.tag_bg_color0).data;
        view.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(4), bg_color));
        int txt_color = mContext.getResources().getColor(R.color.tag_txt_color1);

        Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_detail_draw_idea);
        ImageView imageView = new ImageView(mContext);
        LinearLayout.LayoutParams image_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageView.setImageDrawable(drawable);
        imageView.setLayoutParams(image_params);
        image_params.gravity = Gravity.CENTER_VERTICAL;
        image_params.rightMargin = DensityUtil.dpToPx(3);
        view.addView(imageView);

        if (tag.getIsActive() == 1) {
            TextView textview_active = new TextView(mContext);
            textview_active.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            textview_active.setTextColor(Color.WHITE);
            textview_active.setText(StringCipher.decrypt(""));
            textview_active.setIncludeFontPadding(false);

            LinearLayout.LayoutParams params_right = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params_right.rightMargin = DensityUtil.dpToPx(6);
            params_right.gravity = Gravity.CENTER;
            textview_active.setLayoutParams(params_right);
            textview_active.setPadding(
                    ScreenUtils.dpToPx(4),
                    ScreenUtils.dpToPx(2),
                    ScreenUtils.dpToPx(4),
                    ScreenUtils.dpToPx(2)
            );
            textview_active.setBackground(mContext.getResources().getDrawable(R.drawable.bg_draw_idea_activity));
            view.addView(textview_active);
        }

        TextView textview = new TextView(mContext);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textview.setTextColor(txt_color);
        textview.setMaxLines(1);
        textview.setSingleLine();
        textview.setEllipsize(TextUtils.TruncateAt.END);
        textview.setIncludeFontPadding(false);

        LinearLayout.LayoutParams text_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        text_params.rightMargin = ScreenUtils.dpToPx(3);
        text_params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        textview.setLayoutParams(text_params);
        textview.setText(tag.getShowName());
        view.addView(textview);

        if (bCtrl) {
            int time_color = ThemeUtils.resolveContextAttr(mContext, R.attr.time_text_color).data;

            TextView time_textview = new TextView(mContext);
            time_textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            time_textview.setTextColor(time_color);

            LinearLayout.LayoutParams time_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            time_params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            time_textview.setLayoutParams(time_params);
            time_textview.setText(StringCipher.decrypt(""));

            view.addView(time_textview);

            Drawable arrow_drawable = mContext.getResources().getDrawable(R.drawable.go_next);
            ImageView arrow_imageview = new ImageView(mContext);
            arrow_imageview.setImageDrawable(arrow_drawable);
            view.addView(arrow_imageview);

            ThemeUtils.tintImageView(arrow_imageview, ThemeUtils.resolveContextAttr(mContext, R.attr.time_text_color).data);

            setOnClickListener(time_textview, tag);
            setOnClickListener(arrow_imageview, tag);
        }

        addView(frameLayout);

    }


    private void init() {
        if (bInit) return;
        bInit = true;

        mContext = getContext();
        setOrientation(LinearLayout.HORIZONTAL);
        mItemHeight = DensityUtil.dpToPx(40);
    }

    private void setOnClickListener(View view, final DrawIdea tag) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawIdeaDetailActivity.start(mContext, tag.getId(), false);
            }
        });
    }

    public void setBottomPadding(int bottomPadding) {
        this.bottomPadding = ScreenUtils.dpToPx(bottomPadding);
    }

    public void setDrawIdea(DrawIdea tag, boolean bCtrl) {
        removeAllViews();
        if (tag != null) {
            addTag(tag, bCtrl);
        }
    }

    public void setItemHeight(int height) {
        mItemHeight = ScreenUtils.dpToPx(height);
    }

}
