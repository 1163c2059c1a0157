/*
 * An ImageSpan around a fixed bitmap that also carries tag and text strings set by the caller.
 * Drawing centres the image vertically within the line. Measuring sets the font metrics so the
 * line reserves the image's height, centred a quarter of the font height above the baseline, and
 * reports the image's right edge as its width.
 */
package net.melteria.draw.im.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class TaggedImageSpan extends ImageSpan {
    String tag;
    String text;

    public TaggedImageSpan(Context context, Bitmap bmp) {
        super(context, bmp);
    }

    public String getTag() {
        return tag;
    }

    public String getText() {
        return text;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        // For example, a line from top 0 to bottom 30 with an image 20 high gives an offset of (30
        // - 20) / 2 = 5.
        canvas.save();

        // center the drawable vertically within the line
        canvas.translate(x, (bottom - top - b.getBounds().bottom) / 2 + top);
        b.draw(canvas);
        canvas.restore();
    }

    //计算图片以及文字占位大小的方法
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {

        Rect rect = getDrawable().getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            int centerY = drHeight / 2;

            // For example, a 24px image and a font height of 16 give descent 12 - 4 = 8 and ascent
            // -(12 + 4) = -16, which reserves 24px in total.
            fm.descent = centerY - fontHeight / 4;
            fm.ascent = -(centerY + fontHeight / 4);
            fm.top = fm.ascent;
            fm.bottom = centerY - fontHeight / 4;

        }
        // Equals the image width when its bounds start at 0.
        return rect.right;
    }
}
