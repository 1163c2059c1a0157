/*
 * Draws a segmented selector: a rounded background split into equal slots, one per entry in names,
 * with a thumb rectangle that slides under the selected slot's label. Layout in onSizeChanged
 * fixes bgRect, itemWidth and the thumb's center xPosition, and onDraw paints the background,
 * thumb, labels and optional dividers from that state. A touch down inside the background, or a
 * call to changeOpenState or reset, goes through showTurnState. showTurnState updates selectIndex,
 * animates xPosition between slot centers and calls the ChangeListener. Names must be supplied
 * before the view is sized, because itemWidth is derived from their count only on a size change.
 */
package net.melteria.draw.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;

/**
 * 切换控件，支持动画切换和XML属性配置
 */
public class ToggleSwitchView extends View {

    private RectF bgRect;
    private Paint bgPaint;
    private Paint thumbPaint;
    private Paint linePaint;
    private RectF thumbRect;
    /**
     * Index of the highlighted slot; it picks the label paint and, through xPosition, where the
     * thumb is drawn.
     */
    private int selectIndex = 0;
    private Paint textPaint;
    private Paint selectTextPaint;
    /**
     * Duration in milliseconds of the thumb slide; XML can override it.
     */
    private int animatorTime = 500;
    private int bgColor = ResourceHelper.getColor(R.color.divider);//背景颜色
    private int thumbColor = ResourceHelper.getColor(R.color.white);//滑块颜色
    private float corner = ScreenUtils.dpToPx(4);//圆角半径
    private int fontSize = ScreenUtils.spToPx(12);//字体大小
    private int fontColor = ResourceHelper.getColor(R.color.name_text_color);//字体颜色
    private int selectFontColor = ResourceHelper.getColor(R.color.name_text_color);//选择后的字体颜色
    private int lineColor = ResourceHelper.getColor(R.color.small_divider);//分割线的颜色
    private boolean showLine = false;//是否需要显示切换项之间的分割线
    private ChangeListener changeListener;
    private boolean clickable = true;//是否可点击，为false时，禁用点击监听

    private ArrayList<String> names = new ArrayList<>();//控件文字集合
    /**
     * Horizontal center of the thumb in view pixels; it is set on layout and by each animator
     * frame, and read by onDraw.
     */
    private float xPosition;
    private float itemWidth = 0;//单项宽度
    private boolean inRect = false;
    /**
     * Also decides whether changeOpenState animates or only stores the index.
     */
    boolean isFocus;//尺寸确定后为true

    public ToggleSwitchView(Context context) {
        super(context);
        init();
    }



    public ToggleSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attrs runs before init because init copies the color, size and font fields into the
        // paints; in the other order the XML values would never reach the paints.
        attrs(context, attrs);
        init();
    }

    public ToggleSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attrs(context, attrs);
        init();
    }

    private void attrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ToggleView);
            // Attributes are read by position in the ToggleView styleable. When XML is present,
            // colors not set there fall back to gray and green rather than the resource colors
            // used in the field initializers.
            bgColor = typedArray.getColor(7, Color.GRAY);
            thumbColor = typedArray.getColor(8, Color.GREEN);
            animatorTime = typedArray.getInteger(0, 500);
            corner = typedArray.getDimension(1, ScreenUtils.dpToPx(4));
            fontSize = typedArray.getDimensionPixelSize(3, ScreenUtils.spToPx(12));
            fontColor = typedArray.getColor(2, ResourceHelper.getColor(R.color.name_text_color));
            selectFontColor = typedArray.getColor(5, ResourceHelper.getColor(R.color.name_text_color));
            lineColor = typedArray.getColor(4, ResourceHelper.getColor(R.color.small_divider));
            showLine = typedArray.getBoolean(6, false);
            typedArray.recycle();
        }
    }

    /**
     * Draws 1-pixel-wide dividers at the inner slot boundaries, only when there are more than two
     * names. It skips the two boundaries touching the selected slot so the thumb stays unbroken.
     * With four names and selectIndex 1, boundaries 1 to 3 are candidates, 1 and 2 are skipped,
     * and one divider is drawn at 3 * w.
     */
    private void drawLines(Canvas canvas) {
        if (names != null && names.size() > 2) {
            float w = bgRect.width() / names.size();
            // Dividers are 8dp shorter than the background at both top and bottom and are centered
            // vertically.
            float height = bgRect.height() - ScreenUtils.dpToPx( 8) * 2;
            for (int i = 0; i <= names.size(); i++) {
                if (i != selectIndex && i != selectIndex + 1 && i != 0 && i != names.size()) {
                    RectF rectF = new RectF();
                    rectF.left = i * w - 0.5f;
                    rectF.right = i * w + 0.5f;
                    rectF.top = bgRect.top + (bgRect.height() - height) / 2;
                    rectF.bottom = rectF.top + height;
                    canvas.drawRoundRect(rectF, 0.5f, 0.5f, linePaint);
                }
            }
        }
    }

    private void init() {
        isFocus = false;
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);// 抗锯齿
        bgPaint.setColor(bgColor);
        bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);// 抗锯齿
        thumbPaint.setColor(thumbColor);
        thumbPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);// 抗锯齿
        textPaint.setColor(fontColor);
        textPaint.setTextSize(fontSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        selectTextPaint = new Paint();
        selectTextPaint.setAntiAlias(true);// 抗锯齿
        selectTextPaint.setColor(selectFontColor);
        selectTextPaint.setTextSize(fontSize);
        selectTextPaint.setTextAlign(Paint.Align.CENTER);
        selectTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);// 抗锯齿
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * Returns the slot whose column contains the touch point, checking slots left to right; a
     * point outside every slot yields 0.
     */
    private int onTouchIndex(MotionEvent event) {
        int index = 0;
        for (int i = 0; i < names.size(); i++) {
            RectF text = new RectF();
            text.left = bgRect.left + i * itemWidth;
            text.top = bgRect.top;
            text.right = text.left + itemWidth;
            text.bottom = bgRect.bottom;
            if (text.contains(event.getX(), event.getY())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 判断是否在区域内
     */
    private boolean pointInRect(MotionEvent event) {
        return bgRect.contains(event.getX(), event.getY());
    }

    /**
     * With animator false, a tap on the current item does nothing. With animator true it always
     * runs and notifies, even when index equals the current index.
     */
    private void showTurnState(int index, boolean animator) {
        if (selectIndex == index && !animator) return;
        // Before the first layout there is no geometry to animate, so the call is dropped and
        // selectIndex stays unchanged.
        if (bgRect == null) return;
        float w = itemWidth;
        float left = bgRect.left;
        int lastIndex = this.selectIndex;
        this.selectIndex = index;
        // Both ends are slot centers: with left 10, itemWidth 100 and a move from slot 0 to 2, the
        // thumb slides from 60 to 260.
        float start = w / 2 + lastIndex * w + left;

        float end = w / 2 + index * w + left;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
        valueAnimator.setDuration(animatorTime);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                xPosition = (float) animation.getAnimatedValue();
                ToggleSwitchView.this.invalidate();
            }
        });
        valueAnimator.start();
        // The listener fires with the new index right after the animation starts, not when it
        // ends.
        if (changeListener != null)
            changeListener.onIndexChanged(selectIndex);
    }

    /**
     * 设置某个索引状态
     *
     * @param index
     */
    public void changeOpenState(int index) {
        changeOpenState(index, false);
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(bgRect, corner, corner, bgPaint);
        int inset = ScreenUtils.dpToPx( 1);
        thumbRect = new RectF(xPosition - itemWidth / 2 + inset, bgRect.top + inset,
                xPosition + itemWidth / 2 - inset, bgRect.bottom - inset);
        canvas.drawRoundRect(thumbRect, corner, corner, thumbPaint);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Offset from the vertical center to the text baseline, so that glyphs are centered. With
        // top -30 and bottom 8 it is 38 / 2 - 8 = 11, so text sits on centerY + 11.
        float baseline = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        float bl = bgRect.centerY() + baseline;
        for (int j = 0; j < names.size(); j++) {
            // Null or empty labels are drawn as empty strings. Each label is centered in its slot,
            // and the selected one uses selectTextPaint.
            String nameString = TextUtils.isEmpty(names.get(j)) ? "" : names.get(j);
            canvas.drawText(nameString, bgRect.left + j * itemWidth + itemWidth / 2, bl, selectIndex == j ? selectTextPaint : textPaint);
        }
        if (showLine)
            drawLines(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the spec sizes as given, so wrap_content takes all the space the parent offers.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        isFocus = true;
        bgRect = new RectF(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        thumbRect = new RectF();
        // Slot width is the padded width divided by the current names count; with 300px and three
        // names each slot is 100px. The thumb is then placed on the center of the selected slot.
        itemWidth = bgRect.width() / names.size();
        xPosition = bgRect.left + selectIndex * itemWidth + itemWidth / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickable) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                // Only the press is handled, so the selection changes as soon as the finger goes
                // down; other actions go straight to the base class.
                case MotionEvent.ACTION_DOWN:
                    if (pointInRect(event)) {
                        showTurnState(onTouchIndex(event), false);
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 重置状态
     */
    public void reset() {
        // Passes animator true, so it animates and notifies the listener even when slot 0 is
        // already selected.
        showTurnState(0, true);
    }

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public void setClickable(boolean clickable) {
        // Stores only this view's flag, which onTouchEvent reads; it does not call the View
        // implementation.
        this.clickable = clickable;
    }

    public void setNames(ArrayList<String> names) {
        // Triggers only a redraw; itemWidth and xPosition keep the values from the last size
        // change.
        this.names = names;
        invalidate();
    }

    public void setSelectIndex(int index) {
        // Changes the highlighted label without animating or notifying; the thumb moves to the
        // slot only on the next size change.
        this.selectIndex = index;
    }

    public interface ChangeListener {
        void onIndexChanged(int select);
    }

    /**
     * 设置开关状态
     *
     * @param index 控件索引
     * @param isAll 为true时直接执行切换动画
     */
    public void changeOpenState(int index, boolean isAll) {
        // The same index is ignored. isAll forces an animated switch once the view is laid out.
        // Otherwise an animation runs only after sizing (isFocus); before that the index is just
        // stored, so onSizeChanged can place the thumb there.
        if (selectIndex != index) {
            if (isAll) {
                showTurnState(index, true);
            } else {
                if (isFocus) {
                    showTurnState(index, false);
                } else {
                    selectIndex = index;
                }
            }
        }
    }
}
