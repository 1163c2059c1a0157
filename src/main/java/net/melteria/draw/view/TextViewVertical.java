/*
 * Draws text in vertical columns, with characters running top to bottom. A new column starts at a
 * newline or when the next glyph would go past the height limit. GetTextInfo walks the text to
 * work out the column width, the line height and the overall size, and onMeasure reports that
 * size. draw then walks the text again with the same break rules to place each glyph. The text,
 * size and typeface setters reset the cached widths and re-measure through updateContent, but only
 * while the view is VISIBLE. With the default RIGHT start, columns run leftwards from the right
 * edge.
 */
package net.melteria.draw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import util.common.DensityUtil;

import app.crypto.StringCipher;

public class TextViewVertical extends View {
    /**
     * 文本宽度
     */
    private int mTextWidth = -1;

    /**
     * 文本高度
     */
    private int mTextHeight = 0;
    private int mOldTextMaxHeight = 0;

    /**
     * 文本的最大高度
     */
    private int mTextMaxHeight = 0;
    /**
     * 文本的最大高度 是否改变
     */
    private boolean mTextMaxHeightChanged = false;
    /**
     * 行高
     */
    private int mFontHeight = 0;
    /**
     * 文本字号大小
     */
    private float mFontSize = 24;
    /**
     * 行宽
     */
    private int mLineWidth = 0;
    /**
     * 要显示的文本
     */
    private String text = "";
    /**
     * 文本开始位起始对齐方向（左或者右）
     */
    private Paint.Align textStartAlign = Paint.Align.RIGHT;
    /**
     * 文本画笔
     */
    private TextPaint paint;

    /**
     * Guards init so the paint is set up once.
     */
    private boolean hasInit = false;

    public TextViewVertical(Context context) {
        super(context);
        init(context, null);
    }

    public TextViewVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TextViewVertical(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * 进行测量，计算出文本整体的高度及宽度
     */
    private void GetTextInfo() {
        // Any exception is printed, and the fields set before it keep their new values.
        try {
            paint.setTextSize(mFontSize);
            // The column width is measured only once per updateContent: the width of the first
            // glyph of a sample string times 1.2, rounded up. For example, a glyph 40px wide gives
            // 48.
            if (mLineWidth == 0) {
                float[] widths = new float[1];
                paint.getTextWidths(StringCipher.decrypt("lszN"), widths);
                double wd = widths[0];
                wd *= 1.2;
                mLineWidth = (int) Math.ceil(wd);
            }

            Paint.FontMetrics fm = paint.getFontMetrics();
            double td = fm.descent - fm.ascent;
            // The ascent is negative, so the difference is the full glyph height. For example, an
            // ascent of -37.1 and a descent of 9.8 round up to 47.
            mFontHeight = (int) Math.ceil(td);
            int ht=-2;
            int height = 0;
            int line = 1;
            int strLen = text.length();

            for (int i = 0; i < strLen; i++) {
                int uc = Character.codePointAt(text, i);
                String tmpEmoji = null;
                boolean isEmoji = isEmojiCharacter(uc);
                // A supplementary code point takes two chars, so i skips the low surrogate.
                if (isEmoji) {
                    tmpEmoji = new String(Character.toChars(uc));
                    i += tmpEmoji.length() - 1;
                }

                if (uc == '\n') {
                    // 换行符
                    line++;
                    if (height > ht) {
                        ht = height;
                    }
                    height = 0;
                } else {
                    // Variation selectors FE00 to FE0F add no height.
                    if (!isIgnoreCharacter(uc)) {
                        height += mFontHeight;
                    }
                    // The limit is mTextMaxHeight, but never less than one line. With the default
                    // 0 and a line height of 47, the second glyph reaches 94, which is over 47, so
                    // every column holds a single glyph.
                    if (height > Math.max(mTextMaxHeight, mFontHeight)) {
                        line++;
                        int backoffset = 1;
                        if (isEmoji) {
                            backoffset = 1 + tmpEmoji.length() - 1;
                        }
                        // Steps i back so that the loop's i++ processes the overflowing glyph
                        // again at the top of the new column. For an emoji the step is 2, which
                        // undoes both chars.
                        i -= backoffset;

                        // Any overflow fixes the total height at the maximum, or one line if that
                        // is less.
                        ht = Math.max(mTextMaxHeight, mFontHeight);

                        height = 0;
                    } else {
                        // The last character closes the final column, so its height counts toward
                        // ht.
                        if (i == text.length() - 1) {
                            // 最后一个结束除了
                            if (height > ht) {
                                ht = height;
                            }
                        }
                    }
                }
            }

            // One extra column width is added as margin. For example, 3 columns of 48 give 192,
            // which leaves half a column free on each side of the glyph centres.
            mTextWidth = line * mLineWidth+mLineWidth;
            mTextHeight =ht;
            // onMeasure ignores its specs, so this yields exactly mTextWidth by mTextHeight.
            measure(mTextWidth, mTextHeight);
            requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将文本竖版显示到画布上
     * 
     * @param canvas Canvas实例
     * @param testString 需要绘制的文本
     */
    private void draw(Canvas canvas, String testString) {
        try {
            // mTextWidth is -1 until a measurement succeeds, and nothing is drawn until then.
            if (mTextWidth > 0) {
                // 计算出X轴起点
                int left = mTextWidth - mLineWidth;
                if (textStartAlign == Paint.Align.LEFT) {
                    left = mLineWidth;
                }

                int strLen = testString.length();
                // 逐字计算
                Paint.FontMetrics fm = paint.getFontMetrics();
                int height = 0;
                for (int i = 0; i < strLen; i++) {
                    int uc = Character.codePointAt(testString, i);
                    String tmpEmoji = null;
                    boolean isEmoji = isEmojiCharacter(uc);
                    if (isEmoji) {
                        // This is an emoji character.
                        tmpEmoji = new String(Character.toChars(uc));
                        i += tmpEmoji.length() - 1;
                    }

                    if (uc == '\n') {
                        // 碰到换行符了
                        left = left
                                + (textStartAlign == Paint.Align.LEFT ? mLineWidth
                                        : -mLineWidth);
                        height = 0;
                    } else {
                        if (!isIgnoreCharacter(uc)) {
                            height += mFontHeight;
                        }
                        // mTextHeight is the height that measurement settled on, so the columns
                        // break where GetTextInfo broke them.
                        if (height > mTextHeight) {
                            // 要换行显示
                            height = 0;
                            left = left
                                    + (textStartAlign == Paint.Align.LEFT ? mLineWidth
                                            : -mLineWidth);

                            int backoffset = 1;
                            if (isEmoji) {
                                backoffset = 1 + tmpEmoji.length() - 1;
                            }
                            i -= backoffset;
                        } else {
                            if (isEmoji) {
                                //  是Emoji表情，要使用StaticLayout绘制
                                StaticLayout textLayout = new StaticLayout(tmpEmoji, paint, mLineWidth,
                                        Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
                                canvas.save();
                                canvas.translate(left, height - mFontHeight);
                                textLayout.draw(canvas);
                                canvas.restore();
                            } else {
                                // The baseline sits one descent above the bottom of the current
                                // cell.
                                canvas.drawText(String.valueOf((char) uc),
                                        left, height - fm.descent, paint);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init(Context context, AttributeSet attrs) {
        if (hasInit) {
            return;
        }
        hasInit = true;

        // The font size is 40sp in pixels, which replaces the field's initial 24.
        mFontSize = DensityUtil.sp2px(context, 40);
        paint = new TextPaint();
        // Centre alignment lets draw pass the middle of a column as the x position.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setTextSize(mFontSize);
        paint.setColor(Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        draw(canvas, text);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mTextWidth, mTextHeight);
    }

    /**
     * 设置文本的最大高度
     */
    public void setmTextMaxHeight(int h) {
        // This does not re-measure, so the new limit takes effect at the next updateContent.
        this.mTextMaxHeight = h;
    }

    public final void setText(String paramString) {
        text = paramString;
        // While the view is hidden, the text is stored, but the size and drawing are not updated
        // until updateContent runs.
        if (getVisibility() == View.VISIBLE) {
            updateContent();
        }
    }

    public final void setTextColor(int color) {
        // A colour change does not affect size, so the view is only redrawn.
        if (paint.getColor() != color) {
            paint.setColor(color);
            if (getVisibility() == View.VISIBLE) {
                invalidate();
            }
        }
    }

    public final void setTextSize(float size) {
        // mFontSize reaches the paint only when GetTextInfo applies it.
        if (size != paint.getTextSize()) {
            mFontSize = size;
            if (getVisibility() == View.VISIBLE) {
                updateContent();
            }
        }
    }

    public void setTypeface(Typeface tf) {
        if (paint.getTypeface() != tf) {
            paint.setTypeface(tf);

            if (getVisibility() == View.VISIBLE) {
                updateContent();
            }
        }
    }

    public void updateContent() {
        // Resetting the column width to 0 forces it to be measured again with the current size and
        // typeface.
        mLineWidth = 0;
        mTextWidth = -1;
        GetTextInfo();
        invalidate();
    }

    private boolean isEmojiCharacter(int codePoint) {
        // Code points above 0x10000 are handled as two-char glyphs and drawn through StaticLayout.
        return codePoint > 0x10000;
    }

    private boolean isIgnoreCharacter(int codePoint) {
        return (codePoint >= 0xfe00 && codePoint <= 0xfe0f);
    }
}
