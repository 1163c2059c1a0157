package net.melteria.draw.view.bubbleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame drawn as a speech bubble: a rounded box with a small arrow on its top or bottom edge
 * that points at the view the bubble belongs to. The content sits inside the box.
 */
public class BubbleFrameLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF box = new RectF();
    private final float radius;
    private final int arrowSize;
    private boolean arrowUp = true;
    private float arrowX = -1;

    public BubbleFrameLayout(Context context) {
        this(context, null);
    }

    public BubbleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 6 * density;
        arrowSize = (int) (8 * density);
        paint.setColor(0xCC000000);
        // FrameLayout skips onDraw by default, so without this the bubble shape is never painted.
        setWillNotDraw(false);
        updatePadding();
    }

    public void setFillColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Arrow on the top edge (bubble below its anchor) or the bottom edge, at x (-1: centred). */
    public void setArrow(boolean up, float x) {
        arrowUp = up;
        arrowX = x;
        updatePadding();
        invalidate();
    }

    /**
     * Every side gets arrowSize of padding, and the arrow's edge gets arrowSize more, so content
     * stays inside the box and off the arrow. At density 2 with the arrow up: 16 px on the sides
     * and bottom, 32 px on top.
     */
    private void updatePadding() {
        int inner = arrowSize;
        setPadding(inner, inner + (arrowUp ? arrowSize : 0), inner, inner + (arrowUp ? 0 : arrowSize));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        box.set(0, arrowUp ? arrowSize : 0, w, arrowUp ? h : h - arrowSize);
        // Any negative arrowX centres the arrow. Otherwise x is clamped to [radius + arrowSize, w
        // - radius - arrowSize], so the arrow's base never runs onto a rounded corner.
        float x = arrowX < 0 ? w / 2f : Math.max(radius + arrowSize, Math.min(arrowX, w - radius - arrowSize));
        path.reset();
        path.addRoundRect(box, radius, radius, Path.Direction.CW);
        if (arrowUp) {
            path.moveTo(x - arrowSize, box.top);
            path.lineTo(x, 0);
            path.lineTo(x + arrowSize, box.top);
        } else {
            path.moveTo(x - arrowSize, box.bottom);
            path.lineTo(x, h);
            path.lineTo(x + arrowSize, box.bottom);
        }
        path.close();
        canvas.drawPath(path, paint);
        // The shape is drawn before super.onDraw, so anything the view itself draws lies on top of
        // it.
        super.onDraw(canvas);
    }
}
