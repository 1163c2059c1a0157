/*
 * Draws a layer thumbnail: a bitmap or a solid color fitted to the view's aspect ratio, over a
 * checkerboard or white backdrop, with a border whose color follows the selected state. init reads
 * the colors, block size and XML attributes once, and onDraw does all painting itself without
 * calling the image view's own drawing. A bitmap from a BitmapDrawable takes priority. Otherwise,
 * when a content width and height are set and the background is a ColorDrawable, that color is
 * shown at the content's proportions.
 */
package net.melteria.draw.view.paint;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import net.melteria.draw.R;

import util.common.DensityUtil;

import theme.ThemeUtils;

public class LayerImageView extends AppCompatImageView {

    /**
     * When true, the fitted area gets a checkerboard of blockWidth squares instead of plain white.
     */
    private boolean showBlock = false;

    private int bgColor;

    private RectF rectF;

    private Paint paint;

    /**
     * color1 and color2 alternate in the checkerboard; color3 is the unselected border color and
     * the default selected one.
     */
    private int color1;
    private int color2;
    private int color3;

    private int selectedStrokeColor;

    private int blockWidth;

    /**
     * Proportions used only when the drawable is not a BitmapDrawable.
     */
    private int contentWidth;
    private int contentHeight;
    /**
     * Read from XML as a pixel offset but used as the border's stroke width.
     */
    private float imgOffset;

    /**
     * Guards init so the shared paint, rectangle and colors are built once per instance.
     */
    private boolean hasInit = false;

    private PaintFlagsDrawFilter mAntiAlisFilter;

    public LayerImageView(Context context) {
        super(context);
        init(null);
    }

    public LayerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LayerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (hasInit) return;
        hasInit = true;
        rectF = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);

        color1 = 0xFFDDDDDD;
        color2 = 0xFFFFFFFF;
        color3 = ThemeUtils.resolveContextAttr(getContext(),R.attr.all_line_gray).data;

        // Adds anti-aliasing and bitmap filtering to everything drawn on the canvas during onDraw,
        // including the scaled bitmap.
        mAntiAlisFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        bgColor = ThemeUtils.resolveContextAttr(getContext(),R.attr.add_layer_bg_color).data;
        blockWidth = DensityUtil.dpToPx(8);

        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs,R.styleable.LayerImageView);
            // Styleable indices are 3 for the block flag, 1 for width, 0 for height, 4 for stroke
            // width and 2 for the selected border color.
            showBlock = ta.getBoolean(3,false);
            contentWidth = ta.getDimensionPixelSize(1,0);
            contentHeight = ta.getDimensionPixelSize(0,0);
            imgOffset = ta.getDimensionPixelOffset(4,1);
            selectedStrokeColor = ta.getColor(2,color3);
            ta.recycle();
        } else {
            showBlock = false;
            contentWidth = 0;
            contentHeight = 0;
            imgOffset = 1;
            selectedStrokeColor = color3;
        }

        paint.setStrokeWidth(imgOffset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int canvasWidth = getWidth();
        int canvasHeight = getHeight();
        // Before layout the size is 0 and the ratio below would divide by zero, so nothing is
        // painted.
        if (canvasWidth == 0 || canvasHeight == 0) return;

        canvas.setDrawFilter(mAntiAlisFilter);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawColor(bgColor);

        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();

        float left,top,right,bottom;
        float width = 0;
        float height = 0;
        float imgRatio = 0;
        float vw = canvasWidth;
        float vh = canvasHeight;
        float vRatio = 1 * vw / vh;

        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap srcBmp = ((BitmapDrawable) drawable).getBitmap();
            if (srcBmp != null) {
                width = srcBmp.getWidth();
                height = srcBmp.getHeight();
                if (width == 0 || height == 0) return;
                imgRatio = 1 * width / height;

                // Fits inside the view: a relatively wider image fills the width and is centered
                // vertically, otherwise it fills the height and is centered horizontally. For a
                // 200 x 100 view and a 400 x 100 bitmap, 4 > 2, so height becomes 200 / 400 * 100
                // = 50, top 25 and bottom 75.
                if (imgRatio > vRatio) {
                    left = 0;
                    right = canvasWidth;
                    height = right * 1f / width * height;
                    top = (canvasHeight - height )/ 2;
                    bottom = canvasHeight - top;
                } else {
                    top = 0;
                    bottom = canvasHeight;
                    width = bottom * 1f / height * width;
                    left = (canvasWidth - width) / 2;
                    right = canvasWidth - left;
                }
            } else {
                // With no bitmap, the backdrop covers the whole view.
                left = 0;
                top = 0;
                width = canvasWidth;
                height = canvasHeight;
                right = width;
                bottom = height;
            }

            if (showBlock) {
                int index = 0;
                float x = left;
                // Each column starts with the opposite color to its neighbor, and each block flips
                // the color, so adjacent squares differ. Math.min trims the last row and column to
                // the fitted edge.
                while (x < right) {
                    int color = index % 2 == 0 ? color1 : color2;
                    float y = top;
                    while (y < bottom) {
                        rectF.set(x,y, Math.min(right,x + blockWidth),Math.min(bottom,y + blockWidth));
                        paint.setColor(color);
                        canvas.drawRect(rectF,paint);
                        color = color == color1 ? color2 : color1;
                        y += blockWidth;
                    }
                    index++;
                    x += blockWidth;
                }
            } else {
                paint.setColor(0xFFFFFFFF);
                rectF.set(left,top,right,bottom);
                canvas.drawRect(rectF,paint);
            }

            if (srcBmp != null) {
                // The bitmap is inset by padding from the fitted area and skipped when the padding
                // leaves no room.
                rectF.set(left + paddingLeft,top + paddingTop,right - paddingRight,bottom - paddingBottom);
                if (!rectF.isEmpty()) {
                    canvas.drawBitmap(srcBmp,null,rectF,paint);
                }
            }

            // The border runs around the full view bounds, not just the fitted area.
            paint.setColor(isSelected() ? selectedStrokeColor : color3);
            paint.setStyle(Paint.Style.STROKE);
            rectF.set(0,0,getWidth(),getHeight());
            canvas.drawRect(rectF,paint);

        } else if (contentWidth != 0 && contentHeight !=0) {
            // This branch runs only when both content sizes are nonzero. With no BitmapDrawable
            // and a zero size, only bgColor is painted and no border is drawn; the same holds when
            // the background is not a ColorDrawable.
            Drawable background = getBackground();
            if (background instanceof ColorDrawable) {
                ColorDrawable drawable1 = (ColorDrawable) background;
                int color = drawable1.getColor();

                width = contentWidth;
                height = contentHeight;
                imgRatio = 1f * contentWidth / contentHeight;
                if (imgRatio > vRatio) {
                    left = 0;
                    right = canvasWidth;
                    height = right * 1f / width * height;
                    top = (canvasHeight - height )/ 2;
                    bottom = canvasHeight - top;
                } else {
                    top = 0;
                    bottom = canvasHeight;
                    width = bottom * 1f / height * width;
                    left = (canvasWidth - width) / 2;
                    right = canvasWidth - left;
                }

                if (showBlock) {
                    int index = 0;
                    float x = left;
                    while (x < right) {
                        // This local shadows the field, which is why the field is read through
                        // this.color2.
                        int color2 = index % 2 == 0 ? color1 : this.color2;
                        float y = top;
                        while (y < bottom) {
                            rectF.set(x,y, Math.min(right,x + blockWidth),Math.min(bottom,y + blockWidth));
                            paint.setColor(color2);
                            canvas.drawRect(rectF,paint);
                            color2 = color2 == color1 ? this.color2 : color1;
                            y += blockWidth;
                        }
                        index++;
                        x += blockWidth;
                    }
                } else {
                    paint.setColor(0xFFFFFFFF);
                    rectF.set(left,top,right,bottom);
                    canvas.drawRect(rectF,paint);
                }

                // The background color is painted over the backdrop, so a translucent color lets
                // the checkerboard show through.
                paint.setColor(color);
                rectF.set(left,top,right,bottom);
                canvas.drawRect(rectF,paint);

                paint.setColor(isSelected() ? selectedStrokeColor : color3);
                paint.setStyle(Paint.Style.STROKE);
                rectF.set(0,0,getWidth(),getHeight());
                canvas.drawRect(rectF,paint);
            }
        }
    }

    /**
     * Neither content setter invalidates; the new size appears on the next draw.
     */
    public void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
    }

    public void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
    }

    public void setShowBlock(boolean showBlock) {
        this.showBlock = showBlock;
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }
}
