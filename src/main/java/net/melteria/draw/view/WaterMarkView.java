package net.melteria.draw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import net.melteria.draw.R;
import net.melteria.draw.utils.DeviceUtils;

public class WaterMarkView extends View {

    private int paintColor = Color.RED;
    private int paintAlpha = 100;
    private String autherName;
    private String finalAutherName;
    private String appName;
    private Paint paint;
    private Path autherPath;
    private Bitmap starBm;
    private float autherTextSize = DeviceUtils.spToPx(16.0F);
    private float appTextSize = DeviceUtils.spToPx(18.0F);
    private RectF rect;
    private int circleStrokeWidth = DeviceUtils.dpToPx(2.0F);
    private ColorMatrix colorMatrix;

    public WaterMarkView(Context context) {
        super(context);
        init();
    }

    public WaterMarkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaterMarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WaterMarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        starBm = BitmapFactory.decodeResource(getResources(), R.drawable.watermark_star);
        rect = new RectF();
        autherPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(paintColor);
        paint.setAlpha(paintAlpha);
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(circleStrokeWidth);
        float radius = (Math.min(width, height) - circleStrokeWidth) / 2.0f;
        canvas.drawCircle(width / 2, height / 2, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);

        autherPath.reset();
        rect.set(0, 4, width, height);
        autherPath.addArc(rect, 90, 360);

        paint.setTextSize(autherTextSize);

        float count = (float) (2 * Math.PI * Math.min(width, height) / 2.0f);
        if (finalAutherName == null && autherName != null) {
            finalAutherName = "";
            for (int i = 0; i < autherName.length(); i++) {
                finalAutherName += autherName.substring(i, 1 + i);
                if (i < autherName.length() - 1) {
                    String testText = finalAutherName + "  " + autherName.substring(i + 1, i + 2);
                    if (paint.measureText(testText) >= count) break;
                    finalAutherName += "  ";
                }
            }
        }
        if (finalAutherName != null) {
            float measureTextWidth = paint.measureText(finalAutherName);
            canvas.save();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                canvas.rotate(90, width / 2.0f, height / 2.0f);
            }
            canvas.drawTextOnPath(finalAutherName, autherPath, count / 2.0f - measureTextWidth / 2.0f, autherTextSize, paint);
            canvas.restore();
        }

        rect.left = width / 3.0f;
        rect.top = height / 3.0f;
        rect.right = rect.left * 2;
        rect.bottom = rect.top * 2;
        canvas.drawBitmap(starBm, null, rect, paint);
        if (appName != null) {
            paint.setTextSize(appTextSize);
            float measureTextWidth = paint.measureText(appName);
            canvas.drawText(appName, (width - measureTextWidth) / 2.0f, height / 7.0f * 6, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
        colorMatrix = new ColorMatrix(new float[]
                {
                        Color.red(paintColor) / 255f, 0, 0, 0, 0,
                        0, Color.green(paintColor) / 255f, 0, 0, 0,
                        0, 0, Color.blue(paintColor) / 255f, 0, 0,
                        0, 0, 0, Color.alpha(paintColor) / 255f, 0
                });

        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    public void setPaintAlpha(int paintAlpha) {
        this.paintAlpha = paintAlpha;
    }

    public void setAutherName(String autherName) {
        this.autherName = autherName;
        finalAutherName = null;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCircleStrokeWidth(int circleStrokeWidth) {
        this.circleStrokeWidth = circleStrokeWidth;
    }

    public void setAutherTextSize(float autherTextSize) {
        this.autherTextSize = autherTextSize;
    }

    public void setAppTextSize(float appTextSize) {
        this.appTextSize = appTextSize;
    }
}
