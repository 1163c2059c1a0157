/*
 * Replaces a run of text with a fixed-size badge. getSize reserves badgeWidth plus padding on the
 * line, and draw paints a rounded background centred vertically on the line's text. It then draws
 * the replaced characters centred inside the badge with a private TextPaint. The background is a
 * drawable resource, a filled rounded rectangle or an outlined one, chosen from backgroundRes and
 * fillColor. Appearance is set through setters that return the span so calls can be chained.
 */
package net.melteria.draw.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RoundedBackgroundSpan extends ReplacementSpan {
    private TextPaint textPaint;
    private int badgeWidth = 0;
    private int badgeHeight = 0;
    private float cornerRadius = 0f;

    @DrawableRes
    private int backgroundRes = 0;
    private float strokeWidth;
    private int strokeColor;
    private int fillColor = 0;
    private Context context;

    private int horizontalPadding ;
    private int endPadding;

    public RoundedBackgroundSpan(Context context, int badgeWidth, int badgeHeight) {

        this.context = context;
        this.badgeWidth = badgeWidth;
        this.badgeHeight = badgeHeight;

        // The badge text has its own paint, so its size and colour do not depend on the
        // surrounding text. CENTER alignment makes drawText's x the horizontal centre.
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public int getSize(@NonNull final Paint paint, final CharSequence text, final int start, final int end,
                       @Nullable final Paint.FontMetricsInt fm) {

        // Only the width is reported and fm is left untouched, so the badge does not change the
        // line's height even when badgeHeight is larger than the text.
        return badgeWidth + horizontalPadding + endPadding;
    }

    @Override
    public void draw(@NonNull final Canvas canvas, final CharSequence text, final int start, final int end,
                     final float x, final int top, final int y, final int bottom, @NonNull final Paint paint) {
        canvas.save();

        Rect rect = drawBackground(canvas,x,y,paint);

        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();

        // Horizontal centre of the badge. badgeWidth/2 is integer division, so a width of 45 gives
        // 22.
        var dx = x + horizontalPadding+  badgeWidth/2;
        // Baseline that centres the text's ascent-to-descent box in the badge. With badgeHeight
        // 40, ascent -30 and descent 8 it is rect.top + 20 + 11 = rect.top + 31, so glyph tops
        // fall at rect.top + 1 and bottoms at rect.top + 39.
        var dy = (badgeHeight / 2) + (Math.abs( fm.ascent ) - fm.descent) / 2 + rect.top ;

        // Draws the replaced characters themselves, so the badge shows the span's own text.
        String str = text.subSequence(start, end).toString();
        canvas.drawText(str, dx, dy, textPaint);

        canvas.restore();
    }

    private Rect drawBackground(Canvas canvas, float x, int y, Paint paint){

        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Top of the badge, centred on the host paint's text box around baseline y. With y 100,
        // ascent -30, descent 8 and badgeHeight 24 it is 100 + 7 - 30 = 77, so the badge spans 77
        // to 101 inside the text's 70 to 108.
        var dy = y + (fm.descent - fm.ascent - badgeHeight) / 2 + fm.ascent;

        Rect rect = new Rect((int) x + horizontalPadding, dy, (int) (x +horizontalPadding+ badgeWidth), dy + badgeHeight);
        // Resources.ID_NULL is 0, the field's default, so the drawable is used only when a
        // resource id is stored. Otherwise a non-transparent fillColor fills the rounded
        // rectangle, and the default transparent fillColor draws only the outline with strokeColor
        // and strokeWidth.
        if (backgroundRes != Resources.ID_NULL) {
            Drawable drawable = context.getResources().getDrawable(backgroundRes);
            drawable.setBounds(rect);
            drawable.draw(canvas);

        } else {

            if (fillColor != Color.TRANSPARENT) {
                paint.setColor(fillColor);
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                canvas.drawRoundRect(new RectF(rect), cornerRadius, cornerRadius, paint);
            } else {

                paint.setColor(strokeColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                paint.setAntiAlias(true);
                canvas.drawRoundRect(new RectF(rect), cornerRadius, cornerRadius, paint);
            }
        }

        return rect;
    }

    public RoundedBackgroundSpan setFillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public RoundedBackgroundSpan setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public RoundedBackgroundSpan setEndPadding(int endPadding) {
        this.endPadding = endPadding;
        return this;
    }

    public RoundedBackgroundSpan setTextSize(float textSize) {
        this.textPaint.setTextSize(textSize);
        return this;
    }

    public RoundedBackgroundSpan setTextColor(@ColorInt int textColor) {
        this.textPaint.setColor(textColor);
        return this;
    }
}
