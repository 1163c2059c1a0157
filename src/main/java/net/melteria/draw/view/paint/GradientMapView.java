/*
 * Paints a horizontal multi-stop gradient from a GradientMapModel as a rounded rectangle inside
 * the view's padding, and outlines it when the model reports it is selected. init reads the
 * outline's corner radius, width and color from XML before initPaint copies them onto the outline
 * paint. onSizeChanged caches the padded content size that draw uses to place the rectangle, and
 * setGradientModel supplies the model and requests a redraw. Two helpers turn the model's colors
 * and stops into arrays, whose lengths must match for anything to be filled.
 */
package net.melteria.draw.view.paint;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;

import net.evretro.paintlib.model.gradientMap.GradientMapModel;
import net.melteria.draw.R;
import net.melteria.draw.utils.ScreenUtils;

import app.log.Logger;
import app.crypto.StringCipher;

public class GradientMapView extends View {

    /**
     * Source of colors, stop positions and selection state; null until setGradientModel is called,
     * and draw paints nothing from it while null.
     */
    private GradientMapModel model;

    private int bgCorner = ScreenUtils.dpToPx(2.67f);
    private int bgStrokeWidth = ScreenUtils.dpToPx(1f);
    private int bgStrokeColor = 0xffffffff;

    private int contentWidthPx = 0;
    private int contentHeightPx = 0;

    private RectF bgRect = new RectF();
    private Paint bgPaint = new Paint();
    private Paint colorPaint = new Paint();
    private LinearGradient mSeekbarShader = null;

    public GradientMapView(Context context) {
        this(context, null);
    }

    public GradientMapView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientMapView(Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GradientMapView(Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Copies the model's colors into an array for LinearGradient. A single color is doubled so the
     * gradient gets two entries and shows as a flat fill. An empty list yields null, so draw skips
     * painting.
     */
    private int[] calculateColors() {
        ArrayList<Integer> colors = model.getColors();
        if (colors.size() < 1) {
            return null;
        } else if (colors.size() == 1) {
            return new int[]{colors.get(0), colors.get(0)};
        } else {
            int[] result = new int[colors.size()];
            for (int i = 0; i < colors.size(); i++) {
                result[i] = colors.get(i);
            }
            return result;
        }
    }

    /**
     * Mirrors calculateColors: one stop becomes 0 and 1 so its length matches the doubled color
     * array, and longer lists pass through unchanged.
     */
    private float[] calculatePositions() {
        ArrayList<Float> positions = model.getPositions();
        if (positions.size() < 1) {
            return null;
        } else if (positions.size() == 1) {
            return new float[]{0f, 1f};
        } else {
            float[] result = new float[positions.size()];
            for (int i = 0; i < positions.size(); i++) {
                result[i] = positions.get(i);
            }
            return result;
        }
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Attribute indices 0, 1 and 2 give corner radius, stroke width and stroke color.
            // Their defaults equal the field initializers, so a view without these attributes
            // looks the same as one built in code.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GradientMap);
            bgCorner = ta.getDimensionPixelSize(0, ScreenUtils.dpToPx(2.67f));
            bgStrokeWidth = ta.getDimensionPixelSize(1, ScreenUtils.dpToPx(1f));
            bgStrokeColor = ta.getColor(2, 0xffffffff);
            ta.recycle();
        }
        initPaint();
    }

    private void initPaint() {
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setAntiAlias(true);
        bgPaint.setStrokeWidth(bgStrokeWidth);
        bgPaint.setColor(bgStrokeColor);

        colorPaint.setStyle(Paint.Style.FILL);
        colorPaint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Before onSizeChanged runs, the content sizes are 0, so the right and bottom edges fall
        // back to the view size minus padding.
        bgRect.set(getPaddingLeft(), getPaddingTop(), contentWidthPx == 0 ? (getWidth() - getPaddingRight()) : (contentWidthPx + getPaddingLeft()),
                contentHeightPx == 0 ? (getHeight() - getPaddingBottom()) : (contentHeightPx + getPaddingTop()));

        if (model == null) {
            return;
        }
        int[] colors = calculateColors();
        float[] positions = calculatePositions();
        // LinearGradient rejects color and position arrays of different lengths, so the fill is
        // skipped and only a log entry is written.
        if (colors == null || positions == null || colors.length != positions.length) {
            Logger.log(StringCipher.decrypt("CAgA"), StringCipher.decrypt("lvTeguzeiP33nM7fn8zg"));
            return;
        }

        // Both end points share the bottom y, so color changes only along x from the left edge to
        // the right; CLAMP holds the end colors beyond them.
        mSeekbarShader =
                new LinearGradient(bgRect.left, bgRect.bottom, bgRect.right, bgRect.bottom, colors, positions, Shader.TileMode.CLAMP);
        colorPaint.setShader(mSeekbarShader);
        canvas.drawRoundRect(bgRect, bgCorner, bgCorner, colorPaint);

        // A stroke is centered on its path, so insetting by half the stroke width keeps the
        // outline inside the filled area; a 3 px stroke moves each edge in by 1.5 px. The inset
        // does not build up across frames because each draw resets the rectangle from padding.
        bgRect.set(bgRect.left + bgStrokeWidth / 2f, bgRect.top + bgStrokeWidth / 2f,
                bgRect.right - bgStrokeWidth / 2f,
                bgRect.bottom - bgStrokeWidth / 2f);

        // The outline is drawn only for a selected model, and after the fill, so it sits on top of
        // the gradient's edge.
        if (model.isSelect()) {
            canvas.drawRoundRect(bgRect, bgCorner, bgCorner, bgPaint);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With a 100 px width and 8 px padding on each side this is 84, and draw then puts the
        // right edge at 84 + 8 = 92.
        contentWidthPx = w - getPaddingLeft() - getPaddingRight();
        contentHeightPx = h - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Setting null does not invalidate. Any later draw skips the model and draws nothing.
     */
    public void setGradientModel(GradientMapModel model) {
        this.model = model;
        if (model != null) {
            invalidate();
        }
    }

    public void dispose() {

    }
}
