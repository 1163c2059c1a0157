package net.melteria.draw.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

import util.common.DensityUtil;

import net.melteria.draw.R;
import net.melteria.draw.utils.ThemeHelper;

import theme.ThemeUtils;

/**
 * 自定义滑动条
 */
public class CustomSeekbar extends FrameLayout {

    private LayerDrawable mBg;
    private SeekBar mSeekbar;

    public CustomSeekbar(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        init(context, attrs, false);
    }

    private void init(Context context, @Nullable AttributeSet attrs, boolean reset) {
        int bg;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomSeekbar);
            int theme = a.getInt(0, 0);
            if (theme == 0) {
                bg = ThemeUtils.resolveContextAttr(context, R.attr.progressbar_bg).data;
            } else if (theme == 1) {
                bg = context.getResources().getColor(R.color.progressbar_bg_color);
            } else {
                bg = context.getResources().getColor(R.color.progressbar_bg_color_night);
            }
            a.recycle();
        } else {
            bg = ThemeUtils.resolveContextAttr(context, R.attr.progressbar_bg).data;
        }
        setGradientColors(new int[]{bg, bg}, true, reset);
    }

    public CustomSeekbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomSeekbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void refreshDrawable() {
        int strokeWidth = getResources().getDimensionPixelSize(R.dimen.thumb_stroke_width);
        int width = getResources().getDimensionPixelSize(R.dimen.thumb_solid_width) + strokeWidth;
        int accent = ThemeHelper.getAccentColor(getContext());
        int translucentAccent = Color.argb(100, Color.red(accent), Color.green(accent), Color.blue(accent));
        //设置drawable
        StateListDrawable thumb = new StateListDrawable();

        //按下时，边框和内部原色都显示
        GradientDrawable pressedThumb = new GradientDrawable();
        pressedThumb.setShape(GradientDrawable.OVAL);
        pressedThumb.setColor(accent);
        pressedThumb.setSize(width, width);
        pressedThumb.setStroke(strokeWidth, translucentAccent);
        pressedThumb.setCornerRadius(width / 2);
        thumb.addState(new int[]{android.R.attr.state_pressed}, pressedThumb);

        GradientDrawable defaultThumb = new GradientDrawable();
        defaultThumb.setShape(GradientDrawable.OVAL);
        defaultThumb.setColor(accent);
        defaultThumb.setSize(width, width);
        defaultThumb.setStroke(strokeWidth, Color.TRANSPARENT);
        defaultThumb.setCornerRadius(width / 2);
        thumb.addState(new int[]{}, defaultThumb);

        mSeekbar.setThumb(thumb);
        mSeekbar.setThumbOffset(strokeWidth);

        Rect oldBounds = mSeekbar.getProgressDrawable().getBounds();
        mSeekbar.setProgressDrawable(mBg);
        mSeekbar.getProgressDrawable().setBounds(oldBounds);
    }

    public int getMax() {
        return mSeekbar.getMax();
    }

    public int getProgress() {
        return mSeekbar.getProgress();
    }

    public SeekBar getSeekBar() {
        return mSeekbar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mSeekbar = findViewById(R.id.hsj_seek_bar);
        if (mSeekbar == null) {
            // A layout that gives this view no SeekBar child gets one.
            mSeekbar = new SeekBar(getContext());
            mSeekbar.setId(R.id.hsj_seek_bar);
            addView(mSeekbar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER_VERTICAL));
        }
        refreshDrawable();

        //计算手指触摸合法区域为seekbar上下100像素区域
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Rect rect = new Rect();
                mSeekbar.getHitRect(rect);
                if (event.getY() >= rect.top - 100 && event.getY() <= rect.bottom + 100) {
                    //产生一个新的event
                    float x = event.getX() - rect.left;
                    float y = rect.top + rect.height() / 2;
                    //x, y修正
                    if (x < 0) {
                        x = 0;
                    } else if (x > rect.width()) {
                        x = rect.width();
                    }
                    MotionEvent seekEvent = MotionEvent.obtain(
                            event.getDownTime(),
                            event.getEventTime(),
                            event.getAction(),
                            x, y,
                            event.getMetaState());
                    return mSeekbar.onTouchEvent(seekEvent);
                }
                return false;
            }
        });
    }

    //刷新内部drawable
    public void refresh() {
        init(getContext(), null, true);
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mSeekbar.setEnabled(enabled);
    }

    public void setGradientColors(int[] colors, boolean shouldLightTop, boolean resetData) {
        if (colors == null || colors.length == 0) {
            return;
        }

        Context context = getContext();
        //背景
        GradientDrawable mBackground = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                colors);
        mBackground.setCornerRadius(DensityUtil.dp2px(context, 3));
        mBackground.setGradientCenter(0, 0.75f);

        //进度渐变条
        int currSelColor = ThemeHelper.getAccentColor(context);
        GradientDrawable mGradBar = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{
                        shouldLightTop ? currSelColor : 0x00000000,
                        shouldLightTop ? currSelColor : 0x00000000
                });
        mGradBar.setGradientCenter(0, 0.75f);
        mGradBar.setCornerRadius(DensityUtil.dp2px(context, 3));
        ClipDrawable gradLevel = new ClipDrawable(mGradBar, Gravity.START, ClipDrawable.HORIZONTAL);

        Drawable[] mCtlDrawables = new Drawable[]{mBackground, gradLevel};

        mBg = new LayerDrawable(mCtlDrawables);
        mBg.setId(0, android.R.id.secondaryProgress);
        mBg.setId(1, android.R.id.progress);
        if (resetData) {
            refreshDrawable();
        }
    }

    public void setMax(int max) {
        mSeekbar.setMax(max);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        mSeekbar.setOnSeekBarChangeListener(listener);
    }

    public void setProgress(int progress) {
        mSeekbar.setProgress(progress);
    }

    public void setSecondaryProgress(int secondaryProgress) {
        mSeekbar.setSecondaryProgress(secondaryProgress);
    }

    public void setThumb(Drawable thumb) {
        mSeekbar.setThumb(thumb);
    }

}
