package net.melteria.draw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.state.AppState;
import net.melteria.draw.utils.ScreenUtils;

public class WaterMarkImageView extends AppCompatImageView {

    private Bitmap waterMark;
    private Paint paint;
    private int width;
    private int height;
    private final int OFFSET = ScreenUtils.dpToPx(10.0F);

    private final float MAX_HEIGHT = AppState.screenHeight * 0.7f;

    public WaterMarkImageView(Context context) {
        super(context);
        init();
    }

    public WaterMarkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public WaterMarkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waterMark != null && !waterMark.isRecycled()) {
            if (height < MAX_HEIGHT) {
                canvas.drawBitmap(waterMark, width - OFFSET - waterMark.getWidth(), height - OFFSET - waterMark.getHeight(), paint);
            } else {
                for (int i = 1; i <= height / MAX_HEIGHT; i++) {
                    float top = i * MAX_HEIGHT;
                    float maxTop = height - OFFSET - waterMark.getHeight();
                    canvas.drawBitmap(waterMark, width - OFFSET - waterMark.getWidth(), top > maxTop ? maxTop : top, paint);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
    }

    public void setWaterMark(Bitmap waterMark) {
        this.waterMark = waterMark;
    }
}
