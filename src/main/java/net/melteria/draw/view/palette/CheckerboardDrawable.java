package net.melteria.draw.view.palette;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.crypto.StringCipher;

/**
 * Drawable that paints a white and light-gray checkerboard, cached in a bitmap that matches the
 * bounds.
 */
public class CheckerboardDrawable extends Drawable {
    /**
     * Размер одного квадрата шахматной доски (в пикселях).
     */
    private int cellSize = 10;

    /**
     * Используемая для рисования битмапа.
     */
    private Paint bitmapPaint = new Paint();

    /**
     * Шахматная доска.
     */
    private Bitmap cacheBitmap;

    /**
     * Используемые для рисования цвета.
     */
    private Paint lightPaint = new Paint();
    private Paint darkPaint = new Paint();

    /**
     * Количество строк и колонок шахматной доски.
     */
    private int rows, columns;

    /**
     * Конструктор.
     *
     * @param cellSize Размер квадрата (в пикселях).
     */
    public CheckerboardDrawable(int cellSize) {
        this.cellSize = cellSize;
        lightPaint.setColor(Color.WHITE);
        darkPaint.setColor(0xFFCBCBCB);
    }

    /**
     * Отрисовка паттерна шахматной доски.
     */
    private void renderPattern() {
        /** Если не заданы размеры рисования. */
        if (getBounds().width() <= 0 || getBounds().height() <= 0) {
            return;
        }
        // A fresh bitmap is allocated on each bounds change; empty bounds keep the previous one,
        // which may be null.
        cacheBitmap = Bitmap.createBitmap(getBounds().width(), getBounds().height(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(cacheBitmap);
        Rect r = new Rect();
        boolean isRowLight = true;

        // The loops run to rows and columns inclusive, so a partly covered last row and column
        // still get cells.
        for (int x = 0; x <= rows; x++) {
            boolean isLight = isRowLight;
            for (int y = 0; y <= columns; y++) {
                r.top = x * cellSize;
                r.left = y * cellSize;
                r.bottom = r.top + cellSize;
                r.right = r.left + cellSize;
                bitmapCanvas.drawRect(r, isLight ? lightPaint : darkPaint);
                isLight = !isLight;
            }
            isRowLight = !isRowLight;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws nothing if drawn before a bounds change with positive size, since the cache bitmap
        // would still be null.
        if (cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, null, getBounds(), bitmapPaint);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        int height = bounds.height();
        // Integer division runs before ceil, so ceil has no effect. Example: width 25 with cell 10
        // gives 2, and the inclusive loop still covers 30 px.
        columns = (int)Math.ceil(bounds.width() / cellSize);
        rows = (int)Math.ceil(height / cellSize);
        renderPattern();
    }

    @Override
    public void setAlpha(int alpha) {
        throw new UnsupportedOperationException(StringCipher.decrypt("MQ0eDABQCBpOGg4EUAMUHhQOAhUMClQDCVAECQcXQRQTCBkDABIcFU8="));
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        throw new UnsupportedOperationException(StringCipher.decrypt("Mw4CCxM2CAUaERNQGQNBAAsVUBIcHgQOAgQVBU4GGFAVAQcHQRQCERYZBQMcBEc="));
    }

    @Override
    public int getOpacity() {
        // Returns 0, which matches PixelFormat.UNKNOWN.
        return 0;
    }
}
