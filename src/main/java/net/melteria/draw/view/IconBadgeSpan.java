/*
 * ReplacementSpan that draws its text inside a rounded background, with an optional tinted icon
 * before the text and an optional untinted icon after it. getSize measures the text and icons and
 * stores width, leftIconSpace and rightIconWidth, which draw then reads, so draw depends on
 * getSize having run for the same text first. draw centres the text and icons on a box derived
 * from the font ascent, grows the background to fit taller icons, and clamps it to the line's top
 * and bottom.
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

import net.melteria.draw.utils.DeviceUtils;

import util.common.DensityUtil;

import theme.ThemeUtils;

public class IconBadgeSpan extends ReplacementSpan {
    private Drawable leftIcon; // 左侧图标
    private Drawable rightIcon; // 右侧图标
    private int padding = DeviceUtils.dpToPx(10); // 图标与文字之间的间距
    private int width;
    private int backgroundColor;
    private int iconColor;
    private int textColor;
    /**
     * Corner radius of the background, fixed at 3dp.
     */
    private int cornerRadius = DensityUtil.dpToPx(3);
    /**
     * Amount the background rectangle is shrunk on every side within the measured width and line
     * box.
     */
    private int inset = 0;
    /**
     * Written by getSize: the left icon's width plus half the padding, or 0 with no left icon or
     * icons turned off.
     */
    private int leftIconSpace = 0;
    /**
     * Written by getSize and used as the right icon's drawn width.
     */
    private int rightIconWidth = 0;
    private int iconSize;
    private int leftIconRes;
    private boolean hasIcons;
    private Context context;

    /**
     * color becomes iconColor. The current padding field (10dp) is passed on, so padding keeps
     * that value.
     */
    public IconBadgeSpan(Context context, int color, int iconSize, int textColor, int leftIconRes, int rightIconRes, boolean hasIcons, int backgroundColor, int inset) {
        init(context, color, iconSize, textColor, padding, leftIconRes, rightIconRes, hasIcons, backgroundColor, inset);
    }

    private void init(Context context, int iconColor, int iconSize, int textColor, int px, int leftIconRes, int rightIconRes, boolean hasIcons, int backgroundColor, int inset) {
        this.context = context;
        this.iconColor = iconColor;
        this.iconSize = iconSize;
        this.textColor = textColor;
        this.padding = px;
        this.leftIconRes = leftIconRes;
        this.hasIcons = hasIcons;
        this.backgroundColor = backgroundColor;

        // Load left and right icons
        if (hasIcons) {
            if (leftIconRes != 0) {
                // The left icon is tinted with textColor, so it matches the text. The right icon
                // below keeps its own colors.
                leftIcon = ThemeUtils.tintDrawable(context, leftIconRes, textColor);
            }
            if (rightIconRes != 0) {
                rightIcon = context.getResources().getDrawable(rightIconRes);
            }
        }
        this.inset = inset;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int offsetY, int bottom, @NonNull Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        paint.setAntiAlias(true);

        // ascent is negative, so this box spans |ascent| above and below the baseline. For
        // example, baseline 50 and ascent -20 give a top of 30 and a bottom of 70.
        float newBottom = offsetY - fm.ascent;
        float newTop = offsetY + fm.ascent;

        // Shift the text box up if it extends below the line bottom
        if (newBottom > bottom) {
            // Continuing the example, with a line bottom of 60, dy is 10 and the box becomes 20 to
            // 60, keeping its height.
            float dy = newBottom - bottom;
            newTop = newTop - dy;
            newBottom = bottom;
        }

        // Baseline that centres the glyphs in the box. For example, a midpoint of 40 with ascent
        // -20 and descent 5 gives 40 + (20 - 5) / 2 = 47.5.
        float textCenterY = (newTop + newBottom) / 2 + (Math.abs(fm.ascent) - fm.descent) / 2;

        int leftIconHeight = leftIcon == null ? 0 : leftIcon.getIntrinsicHeight();
        int rightIconHeight = rightIcon == null ? 0 : rightIcon.getIntrinsicHeight();

        int centerY = (int)(newBottom - (newBottom - newTop) / 2);
        int leftIconTop = centerY - leftIconHeight / 2;
        int rightIconTop = centerY - rightIconHeight / 2;

        float newRectTop = newTop;
        // The background top grows upward to include a taller icon, but it never goes above the
        // line top.
        if (leftIconTop < newRectTop) {
            newRectTop = leftIconTop;
        }
        if (rightIconTop < newRectTop) {
            newRectTop = rightIconTop;
        }
        if (newRectTop < top) {
            newRectTop = top;
        }

        // Despite its name, this is the left icon's bottom edge. The right value below is the
        // right icon's bottom. Either can push the background down to the line bottom.
        int left = leftIconHeight + leftIconTop;
        float newRectBottom = newBottom;
        if (left > newRectBottom) {
            newRectBottom = left;
        }
        int right = rightIconHeight + rightIconTop;
        if (right > newRectBottom) {
            newRectBottom = right;
        }
        if (newRectBottom > bottom) {
            newRectBottom = bottom;
        }

        // Draw background
        RectF rectF = new RectF(x + inset, newRectTop + inset, x + width - inset, newRectBottom - inset);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        int left2 = (int)x;

        int leftIconWidth = leftIcon == null ? 0 : leftIcon.getIntrinsicWidth();

        // Draw left icon
        int leftIconLeft = left2 + padding / 2; // 左侧图标与背景边缘的距离
        paint.setColor(iconColor);
        if (hasIcons) {
            if (leftIcon != null) {
                leftIcon.setBounds(leftIconLeft, leftIconTop, leftIconLeft + leftIconWidth, leftIconTop + leftIconHeight);
                leftIcon.draw(canvas);
            }
            if (rightIcon != null) {
                // Draw right icon
                int rightIconLeft = leftIconLeft + leftIconWidth + (int)paint.measureText(text, start, end) + padding / 2; // 右侧图标与背景边缘的距离+右侧文字宽度
                rightIcon.setBounds(rightIconLeft, rightIconTop, rightIconLeft + rightIconWidth, rightIconTop + rightIconHeight);
                rightIcon.draw(canvas);
            }
        }

        // Draw text
        paint.setColor(textColor);
        // leftIconSpace already includes the gap after the left icon, so the text lines up with
        // that gap.
        float textLeft = x + padding / 2.0f + leftIconSpace;
        canvas.drawText(text, start, end, textLeft, textCenterY, paint);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        if (hasIcons) {
            rightIconWidth = rightIcon == null ? 0 : rightIcon.getIntrinsicWidth();
            leftIconSpace = leftIcon == null ? 0 : (leftIcon.getIntrinsicWidth() + (padding / 2));
            width = (int)(paint.measureText(text, start, end) + padding + rightIconWidth + leftIconSpace);
            if (rightIcon != null) {
                width += padding / 2;
            }
            return width;
        } else {
            width = (int)(paint.measureText(text, start, end) + padding);
            leftIconSpace = 0;
            return width;
        }
    }
}
