/*
 * Draws a span of text as a tag: a rounded, filled box with an optional border, an optional icon
 * before the text and an optional mark after it. The platform calls getSize first, which measures
 * the text plus padding and icons and stores the width; draw then uses that stored width for the
 * box. Icons are squares as tall as the font's ascent-to-descent height, so they line up with the
 * text. The paint's colour is put back after drawing.
 */
package net.melteria.draw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import net.melteria.draw.utils.DeviceUtils;

/**
 * A tag (topic, album) drawn as a rounded box: an optional icon on the left (when the tag has one
 * and icons are shown), the text, an optional mark on the right (a boutique topic), over the
 * background colour, with a border when borderWidth is above 0.
 */
public class TagSpan extends ReplacementSpan {
    /**
     * Space between the box edge and its first and last content, on each side.
     */
    private final int padding = DeviceUtils.dpToPx(6);
    /**
     * Space after each icon and after the text; it also grows the box by this much above and below
     * the text.
     */
    private final int gap = DeviceUtils.dpToPx(2);
    private final int textColor;
    private final int radius;
    private final int borderColor;
    private final int bgColor;
    private final int borderWidth;
    private final Drawable leftIcon;
    private final Drawable rightIcon;
    /**
     * Written by getSize and read by draw, which uses the width from the last measure rather than
     * measuring again.
     */
    private int width;

    public TagSpan(Context context, int textColor, int radius, int borderColor, int leftIconId, int rightIconId,
                   boolean showIcon, int bgColor, int borderWidth) {
        this.textColor = textColor;
        this.radius = radius;
        this.borderColor = borderColor;
        this.bgColor = bgColor;
        this.borderWidth = borderWidth;
        // The left icon is loaded only when icons are shown and an id is given; a zero id means no
        // icon.
        this.leftIcon = showIcon && leftIconId != 0 ? ContextCompat.getDrawable(context, leftIconId) : null;
        this.rightIcon = rightIconId != 0 ? ContextCompat.getDrawable(context, rightIconId) : null;
    }

    /**
     * Side of a square icon, equal to the font height. With ascent -30 and descent 8 it is 38 px.
     */
    private int iconSize(Paint paint) {
        return (int) (paint.descent() - paint.ascent());
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        int icon = iconSize(paint);
        // Worked case: text measuring 40 px with 12 px padding gives 64; with a left icon of 38
        // and a gap of 4 it becomes 106.
        width = (int) paint.measureText(text, start, end) + padding * 2;
        if (leftIcon != null) width += icon + gap;
        if (rightIcon != null) width += icon + gap;
        return width;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        int color = paint.getColor();
        Paint.Style style = paint.getStyle();
        paint.setAntiAlias(true);
        // The box runs from the stored left edge to left + width, and from one gap above the
        // ascent to one gap below the descent of the baseline y.
        RectF rect = new RectF(x, y + paint.ascent() - gap, x + width, y + paint.descent() + gap);
        paint.setColor(bgColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The border is stroked over the filled box only when it has a width. The fill style is
        // restored afterwards so the text is drawn filled.
        if (borderWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
            paint.setStyle(style);
        }
        int icon = iconSize(paint);
        // Icons start at the ascent line, so each spans the text's full height.
        int iconTop = (int) (y + paint.ascent());
        float cx = x + padding;
        if (leftIcon != null) {
            leftIcon.setBounds((int) cx, iconTop, (int) cx + icon, iconTop + icon);
            leftIcon.draw(canvas);
            cx += icon + gap;
        }
        paint.setColor(textColor);
        canvas.drawText(text, start, end, cx, y, paint);
        // Moves past the text and its gap so the right mark sits just after it.
        cx += paint.measureText(text, start, end) + gap;
        if (rightIcon != null) {
            rightIcon.setBounds((int) cx, iconTop, (int) cx + icon, iconTop + icon);
            rightIcon.draw(canvas);
        }
        // Puts back the caller's colour so the text after this span keeps its own colour.
        paint.setColor(color);
    }
}
