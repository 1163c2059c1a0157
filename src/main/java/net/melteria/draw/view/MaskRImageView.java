package net.melteria.draw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * A {@link MaskImageView} whose corners can be rounded one by one.
 */
public class MaskRImageView extends MaskImageView {

    private final float[] radii = new float[8];
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private boolean rounded;

    public MaskRImageView(Context context) {
        super(context);
    }

    public MaskRImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskRImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Corner radii in pixels, from the top left clockwise. */
    public void setCorner(float leftTop, float rightTop, float rightBottom, float leftBottom) {
        float[] r = {leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom, leftBottom, leftBottom};
        System.arraycopy(r, 0, radii, 0, 8);
        rounded = leftTop > 0 || rightTop > 0 || rightBottom > 0 || leftBottom > 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!rounded) {
            super.onDraw(canvas);
            return;
        }
        clip.reset();
        bounds.set(0, 0, getWidth(), getHeight());
        clip.addRoundRect(bounds, radii, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
