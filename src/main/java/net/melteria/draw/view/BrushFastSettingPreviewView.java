package net.melteria.draw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import net.melteria.draw.R;

import util.common.DensityUtil;

public class BrushFastSettingPreviewView extends View {
    private Paint paint;
    private float brushWidth = 0;
    private RectF rectF;
    private float round;
    private int strokeColor;

    private boolean hasInit;

    private int brushColor;

    public BrushFastSettingPreviewView(Context context) {
        super(context);
        init();
    }

    public BrushFastSettingPreviewView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BrushFastSettingPreviewView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BrushFastSettingPreviewView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        if (!hasInit) {
            hasInit = true;
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(DensityUtil.dpToPx(1f));
            strokeColor = getResources().getColor(R.color.brush_fast_setting_border);
            round = DensityUtil.dpToPx(8f);
            rectF = new RectF();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float centerX = width * 1f / 2;
        float centerY = height * 1f / 2;
        double diagonal = 2 * Math.sqrt(centerX * 1f * centerX + centerY * 1f * centerY);

        if (brushWidth >= diagonal) {
            paint.setColor(brushColor);
            paint.setStyle(Paint.Style.FILL);
            rectF.set(0, 0, width, height);
            canvas.drawRoundRect(rectF, round, round, paint);
        } else {
            paint.setColor(brushColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX, centerY, brushWidth / 2, paint);
            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(centerX, centerY, brushWidth / 2, paint);
        }


    }

    public void setBrushColor(int brushColor) {
        if (this.brushColor != brushColor) {
            this.brushColor = brushColor;
            postInvalidate();
        }
    }

    public void setBrushWidth(float brushWidth) {
        if (this.brushWidth != brushWidth) {
            this.brushWidth = brushWidth;
            postInvalidate();
        }
    }
}
