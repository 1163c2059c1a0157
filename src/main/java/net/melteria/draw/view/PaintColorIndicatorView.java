/*
 * Draws a colour-picker indicator: a thick ring in the chosen colour, framed by two thin rings,
 * with a small cross at the centre. setColor stores the colour and requests a redraw. onDraw then
 * sets the paint's width and colour for each shape in turn, so the values set in init are
 * overwritten on every draw. The ring radius comes from the measured width and the centre from
 * both measured sizes, so a square view is assumed.
 */
package net.melteria.draw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import net.melteria.draw.utils.DeviceUtils;

public class PaintColorIndicatorView extends View {

    Paint paint;
    int color = Color.RED;

    public PaintColorIndicatorView(Context context) {
        super(context);
        init();
    }

    public PaintColorIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaintColorIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Always returns false, so the frame rings and cross are always drawn in black.
     */
    private boolean isBlackColor(int color) {
        return false;
    }

    public int getColor() {
        return color;
    }

    public void init() {
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(0xFFFFFF00);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(DeviceUtils.dpToPx(32));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int innerStrokeWidth = DeviceUtils.dpToPx(2);
        int centerStrokeWidth = DeviceUtils.dpToPx(32); //中心的线宽
        int outerStrokeWidth = DeviceUtils.dpToPx(2);

        // Worked example at width 100dp: centerRadius is 50 - 1 - 2 = 47dp. The colour stroke is
        // 32 + 1 + 1 = 34dp wide, centred at 47 - 16 - 1 = 30dp, so it covers 13dp to 47dp. The
        // thin rings sit at 47dp and at 47 - 1 - 32 - 1 = 13dp, exactly on the band's edges.
        float centerRadius = getMeasuredWidth() / 2f - innerStrokeWidth / 2f - DeviceUtils.dpToPx(2);
        paint.setStrokeWidth(centerStrokeWidth + innerStrokeWidth / 2f + outerStrokeWidth / 2f);
        paint.setColor(color);
        canvas.drawCircle(getMeasuredWidth() / 2f, getMeasuredHeight() / 2f, centerRadius - centerStrokeWidth / 2f - innerStrokeWidth / 2f, paint);

        if (isBlackColor(color)) {
            paint.setColor(0xFFFFFFFF);
        } else {
            paint.setColor(0xFF000000);
        }
        paint.setStrokeWidth(innerStrokeWidth);
        canvas.drawCircle(getMeasuredWidth() / 2f, getMeasuredHeight() / 2f, centerRadius, paint);
        paint.setStrokeWidth(outerStrokeWidth);
        canvas.drawCircle(getMeasuredWidth() / 2f, getMeasuredHeight() / 2f, centerRadius - innerStrokeWidth / 2f - centerStrokeWidth - outerStrokeWidth / 2f, paint);

        // Each cross arm runs from 7/16 to 9/16 of the size, which is one eighth of the view,
        // centred, and drawn with the 2dp black stroke.
        canvas.drawLine(getMeasuredWidth() * 7 / 16f, getMeasuredHeight() / 2f, getMeasuredWidth() * 9 / 16f, getMeasuredHeight() / 2f, paint);
        canvas.drawLine(getMeasuredWidth() / 2f, getMeasuredHeight() * 7 / 16f, getMeasuredWidth() / 2f, getMeasuredHeight() * 9 / 16f, paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }


}
