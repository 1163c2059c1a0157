package net.melteria.draw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import net.melteria.draw.R;
import net.melteria.draw.utils.ThemeHelper;

import util.common.DensityUtil;

/**
 * 标志草稿被选中的显示View
 */
public class DraftSelFlagView extends View {

    private Paint paint;
    private Path path;
    private RectF rect;
    private Bitmap bm;
    private float cornerSize;
    private float strokeSize;
    private float triangleSize;
    private boolean hasInit;

    public DraftSelFlagView(Context context) {
        super(context);
        init();
    }

    public DraftSelFlagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DraftSelFlagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DraftSelFlagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        if (hasInit) {
            return;
        }
        hasInit = true;

        int color = ThemeHelper.getAccentColor(getContext());
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        strokeSize = DensityUtil.dpToPx(2f);
        paint.setStrokeWidth(strokeSize);

        cornerSize = DensityUtil.dpToPx(5f);
        rect = new RectF();
        triangleSize = DensityUtil.dpToPx(35f);
        path = new Path();
        bm = BitmapFactory.decodeResource(getResources(), R.mipmap.draft_sel_check);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            int width = getWidth();
            int height = getHeight();

            // 绘制右上角标
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            path.reset();
            path.moveTo(width - triangleSize, strokeSize / 2);
            path.lineTo(width - cornerSize, strokeSize / 2);
            rect.set(width - cornerSize * 2, strokeSize / 2, width - strokeSize / 2, cornerSize * 2);
            path.arcTo(rect, 270, 90);
            path.lineTo(width - strokeSize / 2, triangleSize);
            path.close();
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            rect.set(strokeSize / 2, strokeSize / 2, width - strokeSize / 2, height - strokeSize / 2);
            canvas.drawRoundRect(rect, cornerSize, cornerSize, paint);

            // 绘制勾选
            int bitmapWidth = bm.getWidth();
            int bitmapHeight = bm.getHeight();
            float padding = DensityUtil.dpToPx(4f);
            rect.set(width - bitmapWidth - padding, padding, width - padding, bitmapHeight + padding);
            canvas.drawBitmap(bm, null, rect, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
