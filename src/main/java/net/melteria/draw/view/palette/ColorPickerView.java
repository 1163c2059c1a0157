/*
 * Picks a colour by touch and keeps it as hue, saturation and value in one shared array. The upper
 * part of the view is a saturation/value square for the current hue and the bottom part is a hue
 * bar. A touch that starts in the bar changes the hue; one that starts in the square changes
 * saturation across and value down, and the whole drag stays in that region. onDraw paints both
 * from the array and marks the current spot. After each touch change the listener hears the packed
 * colour and its three parts.
 */
package net.melteria.draw.view.palette;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picks a colour by touch: a saturation/value square for the current hue with a hue bar below it.
 * Listeners hear the colour with its hue (degrees), saturation and value.
 */
public class ColorPickerView extends View {

    public enum ColorPickerViewType {
        HSV, RGB
    }

    public interface OnColorChangedListener {
        void onColorChanged(int color, float hue, float saturation, float value);
    }

    /**
     * The bottom 15% of the height is the hue bar.
     */
    private static final float HUE_BAR_RATIO = 0.15f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Hue, saturation and value in that order; it starts as white (no saturation, full value).
     */
    private final float[] hsv = {0f, 0f, 1f};
    private ColorPickerViewType type = ColorPickerViewType.HSV;
    private OnColorChangedListener listener;
    /**
     * Chosen at touch-down, so a drag from the square into the bar keeps changing saturation and
     * value.
     */
    private boolean touchingHue;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(ColorPickerViewType type) {
        this.type = type;
        invalidate();
    }

    public ColorPickerViewType getType() {
        return type;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /** Shows the colour; notify tells the listener as if it had been picked. */
    public void setColor(int color, boolean notify) {
        // Packs the colour into the shared array; any hue the colour can't show, such as for grey,
        // comes out as Android gives it.
        Color.colorToHSV(color, hsv);
        invalidate();
        if (notify) {
            notifyColor();
        }
    }

    public void setColor(int color) {
        setColor(color, false);
    }

    /** Shows the colour given as hue (degrees), saturation and value. */
    public void setColor(float hue, float saturation, float value) {
        // Stored as given, with no clamping.
        hsv[0] = hue;
        hsv[1] = saturation;
        hsv[2] = value;
        invalidate();
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    private float squareHeight() {
        // A 200 px tall view has a 170 px square and a 30 px hue bar.
        return getHeight() * (1f - HUE_BAR_RATIO);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = squareHeight();
        int hueColor = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
        // Across the square, the colour runs from white to the pure hue, which gives saturation.
        paint.setShader(new LinearGradient(0, 0, w, 0, Color.WHITE, hueColor, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, paint);
        // Down the square, a transparent-to-black overlay darkens it, which gives value.
        paint.setShader(new LinearGradient(0, 0, 0, h, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, paint);
        // Seven stops from 0 to 360 degrees, so the bar starts and ends on red.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        }
        paint.setShader(new LinearGradient(0, 0, w, 0, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, h, w, getHeight(), paint);
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        // The marker is black on light colours and white on dark ones so it stays visible.
        paint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        // Saturation sets x and value sets y from the top. With s 0.5 and v 0.25 in a 300 x 170
        // square, the marker is at (150, 127.5).
        canvas.drawCircle(hsv[1] * w, (1f - hsv[2]) * h, 12f, paint);
        // A 6 px wide marker across the hue bar at hue/360 of the width.
        canvas.drawRect(hsv[0] / 360f * w - 3f, h, hsv[0] / 360f * w + 3f, getHeight(), paint);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no size yet, the divisions below would be by zero.
        if (getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        // A drag outside the view counts as its nearest edge.
        float x = Math.max(0f, Math.min(event.getX(), getWidth()));
        float y = Math.max(0f, Math.min(event.getY(), getHeight()));
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchingHue = y > squareHeight();
        }
        if (touchingHue) {
            // Keeps the hue below 360, in the [0, 360) range HSVToColor takes; the right edge
            // gives 359.9.
            hsv[0] = Math.min(359.9f, x / getWidth() * 360f);
        } else {
            hsv[1] = x / getWidth();
            // Value falls from top to bottom of the square. y 85 of 170 gives 0.5, and a drag down
            // into the bar is held at 0.
            hsv[2] = 1f - Math.min(y, squareHeight()) / squareHeight();
        }
        invalidate();
        notifyColor();
        return true;
    }

    private void notifyColor() {
        if (listener != null) {
            listener.onColorChanged(getColor(), hsv[0], hsv[1], hsv[2]);
        }
    }
}
