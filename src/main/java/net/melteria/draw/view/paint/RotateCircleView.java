/*
 * Draws a round dial with a small anchor circle that the user turns around the centre by touch,
 * and reports the final angle in degrees. Sizes are computed lazily: bgRadius 0 means unsized, and
 * the radius, centre and anchor distance are derived from the view size and padding on the first
 * draw, on a size change or via initSize. On touch down the anchor jumps to the finger's angle.
 * Each move adds the signed angle swept since the previous point, as measured by getAngle, and
 * setAngle wraps the sum into 0..360 and repositions the anchor. The listener is told only when
 * the gesture ends.
 */
package net.melteria.draw.view.paint;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import net.melteria.draw.R;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;

import theme.ThemeUtils;

public class RotateCircleView extends View {
    /**
     * Field defaults. When the view is inflated with attributes, init replaces the colours and the
     * anchor stroke width with styled or theme values.
     */
    private int bgColor = ResourceHelper.getColor(R.color.brush_setting_text_color);
    private int subBgColor = ResourceHelper.getColor(R.color.all_line_gray_night);
    /**
     * Width of the dial's ring. draw paints the full circle in subBgColor, then a circle smaller
     * by this amount in bgColor.
     */
    private float strokeWidth = ScreenUtils.dpToPx(1.67f);
    private int bgRadius = 0;

    private int maodianBgColor = ResourceHelper.getColor(R.color._A5A5A5);
    private int maodianSubBgColor = ResourceHelper.getColor(R.color.add_layer_bg_color_night);
    private float maodianStrokeWidth = ScreenUtils.dpToPx(1.67f);
    /**
     * Anchor radius. initPaint and resetSize both overwrite it, resetSize with bgRadius / 7.
     */
    private int maodianRadius = ScreenUtils.dpToPx(5.0f);

    private Paint bgPaint = new Paint();
    private Paint subPaint = new Paint();

    private PointF centerPoint = new PointF(); // center
    private PointF maoDianPoint = new PointF(); // 锚点

    /**
     * Anchor angle in degrees. It is 0 when the anchor sits left of the centre and grows clockwise
     * on screen: 90 is above, 180 is right and 270 is below.
     */
    private double angle = 0;
    /**
     * Distance in pixels from centerPoint to the anchor's centre, set by resetSize to 0.75 of
     * bgRadius.
     */
    private int distance = 0;

    /**
     * Previous touch point. Each ACTION_MOVE measures the rotation from it to currentPoint and
     * then replaces it.
     */
    private PointF lastPoint = new PointF();
    private PointF currentPoint = new PointF();

    private AngleValueChangeListener valueChangeListener;
    public RotateCircleView(Context context) {
        this(context, null);
    }

    public RotateCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RotateCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Reads the colours and stroke width by styleable index, falling back to theme attributes.
     * With null attrs the field defaults stay.
     */
    private void init(Context context, @Nullable AttributeSet attrs) {
        if(attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RotateCircleView);
            bgColor = (typedArray.getColor(4, ThemeUtils.resolveContextAttr(context, R.attr.circleview_bg_color).data));
            subBgColor = (typedArray.getColor(5, ThemeUtils.resolveContextAttr(context, R.attr.circleview_sub_bg_color).data));

            maodianBgColor = (typedArray.getColor(1, ThemeUtils.resolveContextAttr(context, R.attr.circleview_maodian_bg_color).data));
            maodianSubBgColor = (typedArray.getColor(3, ThemeUtils.resolveContextAttr(context, R.attr.circleview_maodian_sub_bg_color).data));
            maodianStrokeWidth = (typedArray.getDimension(2, ScreenUtils.dpToPx(1.67f)));
            // The TypedArray is recycled once all values are read, as the platform requires.
            typedArray.recycle();
        }

        initPaint();

        invalidate();
    }

    private void initPaint() {
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(bgColor);

        subPaint.setStyle(Paint.Style.FILL);
        subPaint.setAntiAlias(true);
        subPaint.setColor(maodianBgColor );

        maodianRadius = (int) (ScreenUtils.dpToPx(5.0f) - maodianStrokeWidth / 2);
    }

    /**
     * resetSize runs here so that a draw before onSizeChanged still has a radius and centre. Each
     * pair of circles is drawn outer then inner, the inner one smaller by the stroke, which leaves
     * a ring in the first colour.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        resetSize();

        bgPaint.setColor(subBgColor);
        canvas.drawCircle(centerPoint.x, centerPoint.y, bgRadius, bgPaint);

        bgPaint.setColor(bgColor);
        canvas.drawCircle(centerPoint.x, centerPoint.y, bgRadius - strokeWidth, bgPaint);

        subPaint.setColor(maodianSubBgColor);
        canvas.drawCircle(maoDianPoint.x, maoDianPoint.y, maodianRadius, subPaint);

        subPaint.setColor(maodianBgColor);
        canvas.drawCircle(maoDianPoint.x, maoDianPoint.y, maodianRadius - maodianStrokeWidth, subPaint);

    }

    /**
     * Returns the signed angle in degrees swept around centerPoint from p1 to p2. The sign comes
     * from the 2D cross product, where positive means clockwise on screen with y growing downward,
     * the direction in which angle increases. Example: with the centre at (0,0), p1 (-10,0) and p2
     * (0,-10), the cross product is 100 and r = 0, so the result is +90.
     */
    public float getAngle(PointF p1, PointF p2) {
        float ma_x = p1.x - centerPoint.x;
        float ma_y = p1.y - centerPoint.y;
        float mb_x = p2.x - centerPoint.x;
        float mb_y = p2.y - centerPoint.y;

        float v1 = (ma_x * ma_x + ma_y * ma_y);
        float v2 = (mb_x * mb_x + mb_y * mb_y);

        double r1 = Math.sqrt(v1);
        double r2 = Math.sqrt(v2);

        float a = (ma_x * mb_y - ma_y * mb_x);
        int isClockwise = 0;
        if (a > 0) {
            isClockwise = 1;
        } else {
            isClockwise = 0;
        }

        // law of cosines: cosine of the angle between the two radius vectors
        double r = (v1 + v2 - ((p2.x - p1.x) * (p2.x - p1.x) + (p2.y - p1.y) * (p2.y - p1.y))) / (2 * r1 * r2);

        // Rounding can push the quotient slightly outside [-1, 1], where acos returns NaN;
        // clamping keeps it in range.
        if (r > 1.0) {
            r = 1.0;
        } else if (r < -1.0) {
            r = -1.0;
        }

        double tmpAngle = Math.acos(r);

        if (isClockwise == 1) {//旋转
            return (float) Math.toDegrees(tmpAngle);
        } else {//回退
            return -(float) Math.toDegrees(tmpAngle);
        }
    }

    /**
     * Clearing bgRadius makes resetSize recompute for the new size. setAngle then moves the anchor
     * to the new distance at the same angle.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bgRadius = 0;
        resetSize(w, h);
        setAngle(angle);
    }

    /**
     * bgRadius == 0 doubles as "not yet sized"; a size change clears it so that it is recomputed.
     */
    private void resetSize() {
        if(bgRadius == 0) {
            resetSize(getWidth(), getHeight());
        }
    }
    private void resetSize(int w, int h) {
        // Example: a 200 x 160 view with 10 px padding on every side gives min(180, 140) = 140.
        // That makes bgRadius 70, the anchor radius 10 and distance 52. The centre is taken from
        // the full view size, not from the padded area.
        if(bgRadius == 0) {
            int maxRadius = Math.min(w - getPaddingLeft() - getPaddingRight(),
                        h - getPaddingTop() - getPaddingBottom());

            bgRadius = (int) (maxRadius * 1.0f/2);

            centerPoint.x = w * 1.0f/2;
            centerPoint.y = h * 1.0f/2;

            maodianRadius = (int) (bgRadius * 1.0f /7);
            distance = (int) (bgRadius * 0.75f);

            maoDianPoint.x = centerPoint.x - distance;
            maoDianPoint.y = centerPoint.y;
        }
    }

    /**
     * Lets a caller size the dial before layout. It takes effect only while bgRadius is still 0.
     */
    public void initSize(int width, int height) {
        resetSize(width, height);
        invalidate();
    }
    /**
     * ACTION_DOWN returns true so that the move and up events of the gesture reach this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float startX = event.getX();
        float startY = event.getY();
        currentPoint.set(startX, startY);
        double touchAngle;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The quadrant tests map asin of the vertical offset onto 0..360 in the same
                // convention as setAngle. For example, a touch straight below the centre gives 360
                // - 90 = 270.
                double r = Math.sqrt(Math.pow(startX - centerPoint.x,2) + Math.pow(startY - centerPoint.y,2));
                if(startY <= centerPoint.y) {
                    if(startX <= centerPoint.x) {
                        touchAngle = Math.asin(Math.min(1, Math.abs(startY - centerPoint.y) / r)) / Math.PI * 180;
                    }else {
                        touchAngle = 180 - Math.asin(Math.min(1, Math.abs(startY - centerPoint.y) / r)) / Math.PI * 180;
                    }
                }else {
                    if(startX <= centerPoint.x) {
                        touchAngle = 360 - Math.asin(Math.min(1, Math.abs(startY - centerPoint.y) / r)) / Math.PI * 180;
                    }else {
                        touchAngle = 180 + Math.asin(Math.min(1, Math.abs(startY - centerPoint.y) / r)) / Math.PI * 180 ;
                    }
                }
                setAngle(touchAngle);
                if(valueChangeListener != null) {
                    angle = Math.min(angle, 360);
                    if(angle < 0) angle += 360;
                }
                lastPoint.set(startX, startY);
                return true;

            case MotionEvent.ACTION_MOVE:
                // Adds the signed step from lastPoint. A negative sum is wrapped by adding 360
                // here, and a sum at or past 360 is wrapped by the modulo in setAngle, so 350 + 15
                // = 365 becomes 5.
                touchAngle = angle;
                touchAngle += getAngle(lastPoint, currentPoint);
                angle = touchAngle;
                if(touchAngle < 0) {
                    angle = touchAngle + 360;
                }

                setAngle(angle);
                lastPoint.set(startX, startY);
                break;
            // The listener hears only the final angle, when the finger lifts or the gesture is
            // cancelled, not each move.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(valueChangeListener != null) {
                    valueChangeListener.onAngleChanged((float) angle);
                }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Stores the angle modulo 360 and places the anchor on a circle of radius distance: cos gives
     * the offset to the left and sin the offset upward. It sizes lazily first, so distance is
     * non-zero once the view has a size.
     */
    public void setAngle(double angle) {
        this.angle = angle % 360;
        resetSize();
        maoDianPoint.x = centerPoint.x - (float) (distance * Math.cos(angle * Math.PI / 180));
        maoDianPoint.y = centerPoint.y - (float) (distance * Math.sin(angle * Math.PI / 180));

        invalidate();
    }

    public void setAngleValueChangeListener(AngleValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }

    public interface AngleValueChangeListener {
        void onAngleChanged(float angle);
    }
}
