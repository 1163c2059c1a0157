/*
 * ReplacementSpan that draws its text on a rounded-rectangle background of its own color. getSize
 * stores the text width plus padding in width, which draw uses for the rectangle, so getSize must
 * run before draw. The constructor without padding uses 20dp.
 */
package net.melteria.draw.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.melteria.draw.utils.DeviceUtils;

public class RoundedTagSpan extends ReplacementSpan {
    private int padding = DeviceUtils.dpToPx(20); // 文本内边距
    private int width;
    private int backgroundColor;
    private int cornerRadius;
    private int textColor;

    public RoundedTagSpan(int backgroundColor, int cornerRadius, int textColor) {
        this.backgroundColor = backgroundColor;
        this.cornerRadius = cornerRadius;
        this.textColor = textColor;
    }

    public RoundedTagSpan(int backgroundColor, int cornerRadius, int textColor, int padding) {
        this.backgroundColor = backgroundColor;
        this.cornerRadius = cornerRadius;
        this.textColor = textColor;
        this.padding = padding;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        paint.setColor(backgroundColor);
        paint.setAntiAlias(true);

        // Vertically, the rectangle reaches a quarter of the padding beyond the ascent and the
        // descent. For example, padding 40 adds 10 above and 10 below.
        RectF rect = new RectF(x, y + paint.ascent() - padding / 4, x + width, y + paint.descent() + padding / 4);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        paint.setColor(textColor);
        // Half the padding on the left, with the rest left over on the right of the measured
        // width, gives equal margins. For example, padding 40 gives 20 on each side.
        canvas.drawText(text, start, end, x + padding / 2, y, paint);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // fm is left unchanged, so the span does not change the line's height.
        width = (int) (paint.measureText(text, start, end) + padding);
        return width;
    }
}
