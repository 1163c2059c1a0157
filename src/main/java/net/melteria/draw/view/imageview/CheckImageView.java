/*
 * Image view that draws its normal content and then, while it is selected, overlays a corner badge
 * bitmap at its top-right; setSelected is what shows or hides the badge.
 */
package net.melteria.draw.view.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import net.melteria.draw.R;

/**
 * 选中时在右上角显示标记
 */
public class CheckImageView extends AppCompatImageView {
    private Paint paint = new Paint();
    private Bitmap rightConfirm = BitmapFactory.decodeResource(getResources(), R.drawable.rate_bg_corner);

    public CheckImageView(Context context) {
        this(context, null);
    }

    public CheckImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            // The badge's right edge meets the view's right edge, so a 100 px wide view with a 24
            // px badge draws it at x = 76, y = 0.
            canvas.drawBitmap(rightConfirm, getWidth() - rightConfirm.getWidth(), 0, paint);
        }
    }
}
