/*
 * Draws a thin outlined rounded rectangle with the aspect ratio wRate:hRate, centred in the view,
 * with the ratio taken from XML attributes or from setRate. onDraw recomputes the rectangle from
 * the current size on every pass, but only while both ratio terms are positive; otherwise the view
 * draws as a plain image view.
 */
package net.melteria.draw.view.paint;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import net.melteria.draw.R;

import util.common.DensityUtil;

import theme.ThemeUtils;

//显示画布尺寸比例的长方形
public class CanvasRateRectView extends AppCompatImageView {
    private Paint paint;
    private RectF rect;
    private int wRate = 1;
    private int hRate = 1;
    private float cornerSize;
    private boolean hasInit = false;

    public CanvasRateRectView(Context context) {
        super(context);
        init(context, null);
    }

    public CanvasRateRectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CanvasRateRectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        if (!hasInit) {
            hasInit = true;
            if (attrs != null) {
                TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CanvasRateRectView);
                // Styleable entries are read by index, index 1 into wRate and index 0 into hRate,
                // each defaulting to 1.
                wRate = a.getInt(1, 1);
                hRate = a.getInt(0, 1);
                a.recycle();
            }
            cornerSize = DensityUtil.dpToPx(1.0F);
            paint = new Paint();
            paint.setStrokeWidth(DensityUtil.dpToPx(1.0F));
            paint.setStyle(Paint.Style.STROKE);//空心矩形
            paint.setColor(ThemeUtils.resolveContextAttr(context, R.attr.normal_text_color).data);
            rect = new RectF();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (wRate > 0 && hRate > 0) {
            int width = getWidth();
            int height = getHeight();
            // The rectangle's shorter side is a third of the view's smaller dimension, using
            // integer division.
            int size = Math.min(width, height) / 3;
            float w, h;//新矩形的尺寸
            // For a 300×240 view the size is 80. A 3:4 ratio gives w 80 and h 106.7, while 16:9,
            // or any ratio with wRate ≥ hRate, gives h 80 and w 142.2.
            if (wRate < hRate) {//短的一边取最大值
                w = size;
                h = 1f * w / wRate * hRate;
            } else {
                h = size;
                w = wRate * (1f * h / hRate);
            }
            // Centres the rectangle; in the 16:9 case above, left is (300 - 142.2) / 2 ≈ 78.9 and
            // top is (240 - 80) / 2 = 80.
            float left = (width - w) / 2f;
            float top = (height - h) / 2f;
            rect.set(left, top, left + w, top + h);
            canvas.drawRoundRect(rect, cornerSize, cornerSize, paint);
        } else {
            // A zero or negative ratio term draws the image instead. The ratio branch never calls
            // super.onDraw, so it draws no image content.
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setRate(int w, int h) {
        wRate = w;
        hRate = h;
        // Triggers a redraw with the new ratio without changing the measured size.
        invalidate();
    }
}
