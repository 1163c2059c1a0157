/*
 * Draws a scaled preview of a canvas resize. The source bitmap is cropped or padded according to a
 * crop amount per axis and an anchor cell in a 3×3 grid. setTailorX, setTailorY and setMaodian
 * first split the crop into two edges by anchor, then call calculateRect. calculateRect fits the
 * new canvas into the view, works out the bitmap source and destination rectangles, and records
 * the source and destination offsets that the getters expose. init must run first, because it
 * creates the rectangles and the paint that every later call uses.
 */
package net.melteria.draw.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class CanvasSizeChangeEffectView extends View {

    private Bitmap mBm;

    // 原图尺寸
    private int mBmWidth;
    private int mBmHeight;
    private int mOriginCanvasWidth;
    private int mOriginCanvasHeight;

    /**
     * Bitmap pixels per canvas unit, used to map canvas coordinates onto a bitmap that may be
     * smaller. For example, a 250-pixel-wide bitmap for a 1000-wide canvas gives 0.25.
     */
    private float mPixlesRate;

    // 旧矩形的起始坐标点
    private int mSrcX;
    private int mSrcY;

    // 旧矩形的宽高
    private int mSrcWidth;
    private int mSrcHeight;

    // 新矩形的起始坐标点
    private int mDstX;
    private int mDstY;

    // 新矩形的宽高
    private int mNewCanvasWidth;
    private int mNewCanvasHeight;

    // 旧矩形要裁剪掉的像素
    private int mTailorX;
    private int mTailorY;
    private int mTailorYTop;
    private int mTailorYBottom;
    private int mTailorXLeft;
    private int mTailorXRight;

    // 锚点
    // 标识 锚点在九宫格的位置 默认左上角
    private int mMaodian = 0;

    /**
     * A type of 0 crops the bitmap as set up. Any other value stretches the whole bitmap across
     * the stage.
     */
    private int type = 0;

    private RectF mDstBgRect;
    private Rect  mSrcBmRect;
    private RectF mDstBmRect;

    private Paint mPaint;

    private PaintFlagsDrawFilter mAntiAlisFilter;

    public CanvasSizeChangeEffectView(Context context) {
        super(context);
    }

    public CanvasSizeChangeEffectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CanvasSizeChangeEffectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CanvasSizeChangeEffectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Both crop amounts start at zero, so the first draw shows the bitmap unchanged. The edge crop
     * fields are only set once setTailorX, setTailorY or setMaodian runs.
     */
    public void init(Bitmap sourceBitmap, int canvasWidth, int canvasHeight, int maodian, int type) {
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);

        mAntiAlisFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        mDstBgRect = new RectF();
        mSrcBmRect = new Rect();
        mDstBmRect = new RectF();

        mBm = sourceBitmap;
        mBmWidth = sourceBitmap.getWidth();
        mBmHeight = sourceBitmap.getHeight();

        mOriginCanvasWidth = canvasWidth;
        mOriginCanvasHeight = canvasHeight;

        mNewCanvasWidth = canvasWidth;
        mNewCanvasHeight = canvasHeight;

        mPixlesRate = 1.0f * mBmWidth / mOriginCanvasWidth;

        mMaodian = maodian;

        mTailorX = 0;
        mTailorY = 0;

        this.type = type;

        // getWidth() and getHeight() are 0 until layout, so the rectangles are computed again
        // in onSizeChanged once the view has been measured.
        calculateRect();

        postInvalidate();
    }

    /**
     * 计算 Rect
     */
    private void calculateRect() {
        int targetWidth = getWidth();
        int targetHeight = getHeight();

        /* 画布舞台 */
        float stageScale = 1.0f * targetWidth / targetHeight;
        float canvasScale = 1.0f * mNewCanvasWidth / mNewCanvasHeight;
        float stageWidth ;
        float stageHeight;
        float scale;
        // Fits the new canvas into the view while keeping its aspect ratio. For example, a
        // 1000×800 view and a 500×500 canvas give scale 1.6, a stage of 800×800, gapX 100 and gapY
        // 0.
        if (stageScale > canvasScale) {
            scale = 1.0f * targetHeight / mNewCanvasHeight;
        } else {
            scale = 1.0f * targetWidth / mNewCanvasWidth;
        }
        stageWidth = scale * mNewCanvasWidth;
        stageHeight = scale * mNewCanvasHeight;
        int stageGapX = (int) ((targetWidth - stageWidth) / 2f);
        int stageGapY = (int) ((targetHeight - stageHeight) / 2f);

        mDstBgRect.set(stageGapX, stageGapY, targetWidth - stageGapX, targetHeight - stageGapY);

        // 源绘制起始坐标
        int srcX = Math.max(mTailorXLeft, 0);
        int srcY = Math.max(mTailorYTop, 0);

        // 源绘制终点坐标（右下角）
        int srcRightX = Math.min(mOriginCanvasWidth - mTailorXRight, mOriginCanvasWidth);
        int srcBottomY = Math.min(mOriginCanvasHeight - mTailorYBottom, mOriginCanvasHeight);

        // For type 0 only, the source rectangle is converted from canvas units into bitmap pixels
        // with mPixlesRate.
        if (type == 0) {
            mSrcBmRect.set((int) (srcX * mPixlesRate), (int) (srcY * mPixlesRate), (int) (srcRightX * mPixlesRate), (int) (srcBottomY * mPixlesRate));
        } else {
            mSrcBmRect.set(0, 0, mBmWidth, mBmHeight);
        }

        // 目标绘制起始坐标
        int dstX = -Math.min(mTailorXLeft, 0);
        int dstY = -Math.min(mTailorYTop, 0);

        // 目标绘制宽高
        int dstWidth = srcRightX - srcX;
        int dstHeight = srcBottomY - srcY;

        // dstScale maps canvas units to view pixels, so a positive offset leaves an uncovered
        // strip where the white stage shows through as new space.
        float dstScale = mDstBgRect.width() / mNewCanvasWidth;

        float dstLeft = mDstBgRect.left + dstScale * dstX;
        float dstTop = mDstBgRect.top + dstScale * dstY;
        float dstRight = dstLeft + dstScale * dstWidth;
        float dstBottom = dstTop + dstScale * dstHeight;

        if (type == 0) {
            mDstBmRect.set(dstLeft, dstTop, dstRight, dstBottom);
        } else {
            mDstBmRect.set(mDstBgRect);
        }

        mSrcX = srcX;
        mSrcY = srcY;
        mDstX = dstX;
        mDstY = dstY;

        // The copied region is clamped to fit inside both the original and the new canvas. For
        // example, width 1000 and new width 1200 with a centred anchor and tailorX -200 give an
        // edge of -100 each side, so srcX 0, dstX 100 and a width of min(1000, 1000, 1100) = 1000.
        mSrcWidth = Math.min(dstWidth, mOriginCanvasWidth - mSrcX);
        mSrcHeight = Math.min(dstHeight, mOriginCanvasHeight - mSrcY);

        mSrcWidth = Math.min(mSrcWidth, mNewCanvasWidth - mDstX);
        mSrcHeight = Math.min(mSrcHeight, mNewCanvasHeight - mDstY);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rectangles can only be computed once init has supplied a bitmap.
        if (mBm != null) {
            calculateRect();
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBm != null) {
            // Bitmap filtering smooths the scaled-down bitmap. The white rectangle marks the whole
            // new canvas behind the image.
            canvas.setDrawFilter(mAntiAlisFilter);

            canvas.drawRect(mDstBgRect, mPaint);

            canvas.drawBitmap(mBm, mSrcBmRect, mDstBmRect, mPaint);
        }

    }

    /**
     * Stores the horizontal crop and the new width, splits the crop across the left and right
     * edges for the current anchor, then recomputes and redraws.
     */
    public void setTailorX(int tailorX, int currentCanvasWidth) {
        this.mTailorX = tailorX;
        this.mNewCanvasWidth = currentCanvasWidth;
        calculteTailorXByMaodian(mTailorX);

        calculateRect();
        postInvalidate();
    }

    public void setTailorY(int tailorY, int currentCanvasHeight) {
        this.mTailorY = tailorY;
        this.mNewCanvasHeight = currentCanvasHeight;
        calculteTailorYByMaodian(mTailorY);

        calculateRect();
        postInvalidate();
    }

    /**
     * 计算锚点在上中下位置对Y轴的影响
     * @param mTailorY 要裁剪掉的像素高度
     */
    private void calculteTailorYByMaodian(int mTailorY) {//计算上下裁剪
        // The anchor row picks the vertical split. A top-row anchor (0 to 2) crops only from the
        // bottom, the middle row splits the crop in half, and the bottom row crops only from the
        // top. For example, a crop of 10 in the middle row gives 5 and 5.
        switch (mMaodian){
            case 0:
            case 1:
            case 2://下侧
                mTailorYTop = 0;
                mTailorYBottom = mTailorY;
                break;
            case 3:
            case 4:
            case 5:
                mTailorYBottom = mTailorYTop = mTailorY / 2;
                break;
            case 6:
            case 7:
            case 8:
                mTailorYTop = mTailorY;
                mTailorYBottom = 0;
                break;
        }

    }

    /**
     * 计算锚点在左中右位置对X轴的影响
     * @param mTailorX 要裁剪掉的像素宽度
     */
    private void calculteTailorXByMaodian(int mTailorX) {//计算左右裁剪
        // The anchor column picks the horizontal split. A left-column anchor (0, 3 or 6) crops
        // only from the right, the middle column splits the crop in half, and the right column
        // crops only from the left.
        switch (mMaodian){
            case 0:
            case 3:
            case 6:
                mTailorXLeft = 0;
                mTailorXRight = mTailorX;
                break;
            case 1:
            case 4:
            case 7:
                mTailorXRight = mTailorXLeft = mTailorX / 2;
                break;
            case 2:
            case 5:
            case 8:
                mTailorXLeft = mTailorX;
                mTailorXRight = 0;
                break;
        }
    }

    /**
     * Re-splits both stored crop amounts for the new anchor, so changing the anchor keeps the
     * chosen size.
     */
    public void setMaodian(int which) {
        this.mMaodian = which;
        calculteTailorXByMaodian(mTailorX);
        calculteTailorYByMaodian(mTailorY);
        calculateRect();
        postInvalidate();
    }

    /**
     * The getters return the values from the most recent calculateRect, in canvas units.
     */
    public int getmSrcX() {
        return mSrcX;
    }

    public int getmSrcY() {
        return mSrcY;
    }

    public int getmSrcWidth() {
        return mSrcWidth;
    }

    public int getmSrcHeight() {
        return mSrcHeight;
    }

    public int getmDstX() {
        return mDstX;
    }

    public int getmDstY() {
        return mDstY;
    }
}
