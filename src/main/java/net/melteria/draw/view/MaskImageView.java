package net.melteria.draw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that can lay a dark mask over its picture (night theme, or when masks are forced on),
 * so that bright pictures do not glare.
 */
public class MaskImageView extends AppCompatImageView {

    private static final int MASK_COLOR = 0x4D000000;

    private boolean showMask;

    public MaskImageView(Context context) {
        super(context);
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIsShowMask(boolean showMask) {
        if (this.showMask != showMask) {
            this.showMask = showMask;
            invalidate();
        }
    }

    public boolean isShowMask() {
        return showMask;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showMask && getDrawable() != null) {
            canvas.drawColor(MASK_COLOR);
        }
    }
}
