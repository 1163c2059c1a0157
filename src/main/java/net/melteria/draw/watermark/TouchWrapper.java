/*
 * Keeps one Matrix that a caller feeds touch events into. onTouchEvent tracks a mode (none, drag
 * or pinch) together with the last finger position, midpoint, finger distance and angle. Each move
 * posts only the change since the previous event onto the matrix. init seeds the matrix from saved
 * watermark parameters in the same scale, rotate, translate order that WaterMarkPosSettingView
 * uses, and getTransform reads position, scale and rotation back out. The listener hears about
 * every drag or pinch step that is applied.
 */
package net.melteria.draw.watermark;

import android.graphics.Matrix;
import android.view.MotionEvent;

/**
 * Turns touch events into one matrix: one finger moves, two fingers pinch (scale) and turn (rotate)
 * around their midpoint. The scale stays between the min and max scale. The matrix maps the image's
 * own pixels into the touched view (an ImageView with ScaleType.MATRIX shows it as it is).
 */
public class TouchWrapper {

    /** The matrix as position (top-left corner of the image), scale and clockwise rotation in degrees, 0..360. */
    public static class TouchTransform {
        public float x;
        public float y;
        public float scale;
        public float rotation;
    }

    public interface TouchGestureListener {
        void onTranslate();

        void onScale();
    }

    private final Matrix matrix = new Matrix();
    /**
     * Scratch buffer for Matrix.getValues, shared by getTransform and currentScale so that no
     * array is made per event.
     */
    private final float[] values = new float[9];
    /**
     * With the defaults 0 and Float.MAX_VALUE, a pinch is in effect unclamped until the setters
     * are called.
     */
    private float minScale = 0f;
    private float maxScale = Float.MAX_VALUE;
    private TouchGestureListener listener;

    // gesture state
    private int mode; // 0 none, 1 drag, 2 pinch
    /**
     * In drag mode this is the finger's last position; in pinch mode it is the last midpoint of
     * the two fingers.
     */
    private float lastX;
    private float lastY;
    private float lastDistance;
    private float lastAngle;

    public TouchWrapper setMinScale(float minScale) {
        this.minScale = minScale;
        return this;
    }

    public TouchWrapper setMaxScale(float maxScale) {
        this.maxScale = maxScale;
        return this;
    }

    public void setGestureListener(TouchGestureListener listener) {
        this.listener = listener;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    /** Starts from the saved position: scale, then rotation around the corner, then the corner at the origin. */
    public void init(WaterMarkParams params) {
        reset();
        matrix.reset();
        if (params == null) {
            return;
        }
        // A scale of 0 or below falls back to 1, matching applyParams in WaterMarkPosSettingView,
        // so both build the same matrix.
        float scale = params.scale > 0 ? params.scale : 1f;
        matrix.setScale(scale, scale);
        matrix.postRotate(params.rotation);
        matrix.postTranslate(params.originX, params.originY);
    }

    public TouchTransform getTransform() {
        matrix.getValues(values);
        TouchTransform transform = new TouchTransform();
        transform.scale = currentScale();
        // For a matrix made only of uniform scale s, rotation r and translation, MSCALE_X is s·cos
        // r and MSKEW_Y is s·sin r, so atan2 gives r in -180..180; for example, -90 becomes 270
        // below.
        float degrees = (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
        if (degrees < 0) {
            degrees += 360f;
        }
        // A tiny negative angle plus 360 can round to exactly 360f, which is reported as 0 so that
        // the range stays below 360.
        transform.rotation = degrees >= 360f ? 0f : degrees;
        transform.x = values[Matrix.MTRANS_X];
        transform.y = values[Matrix.MTRANS_Y];
        return transform;
    }

    /** Forgets the gesture in progress (the matrix stays). */
    public void reset() {
        mode = 0;
        lastDistance = 0f;
        lastAngle = 0f;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event, ACTION_DOWN included, is what keeps a view receiving the
        // rest of the gesture.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = 1;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    startPinch(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    float x = event.getX();
                    float y = event.getY();
                    // Each move posts only the delta from the previous event, so the matrix adds
                    // up the whole drag.
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    if (listener != null) {
                        listener.onTranslate();
                    }
                } else if (mode == 2 && event.getPointerCount() >= 2) {
                    pinch(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The ACTION_POINTER_UP event still counts the finger being lifted, hence the
                // minus one: with three fingers down and one lifted, two are left to pinch with.
                if (event.getPointerCount() - 1 >= 2) {
                    // two fingers are still down: go on pinching with them
                    startPinch(withoutPointer(event, event.getActionIndex()));
                } else {
                    // one finger left: it drags from where it is
                    int index = event.getActionIndex() == 0 ? 1 : 0;
                    // Re-basing lastX and lastY on the remaining finger keeps the image from
                    // jumping by the gap between that finger and the old pinch midpoint.
                    mode = 1;
                    lastX = event.getX(index);
                    lastY = event.getY(index);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Copies the first two pointers other than skip as x0, y0, x1, y1; with pointers 0, 1, 2 and
     * skip 1, it takes pointers 0 and 2.
     */
    private float[] withoutPointer(MotionEvent event, int skip) {
        float[] points = new float[4];
        int n = 0;
        for (int i = 0; i < event.getPointerCount() && n < 2; i++) {
            if (i == skip) {
                continue;
            }
            points[n * 2] = event.getX(i);
            points[n * 2 + 1] = event.getY(i);
            n++;
        }
        return points;
    }

    private void startPinch(MotionEvent event) {
        startPinch(new float[]{event.getX(0), event.getY(0), event.getX(1), event.getY(1)});
    }

    private void startPinch(float[] points) {
        mode = 2;
        lastDistance = distance(points);
        lastAngle = angle(points);
        lastX = (points[0] + points[2]) / 2f;
        lastY = (points[1] + points[3]) / 2f;
    }

    /**
     * Applies one pinch step about the current midpoint: first the midpoint's movement, then the
     * distance ratio as scale, then the angle change as rotation. Example: scale 1, lastDistance
     * 100 and distance 150 give target 1.5 and factor 1.5; with maxScale 1.2, the target is
     * clamped to 1.2 and the factor becomes 1.2.
     */
    private void pinch(MotionEvent event) {
        float[] points = {event.getX(0), event.getY(0), event.getX(1), event.getY(1)};
        float distance = distance(points);
        float angle = angle(points);
        float midX = (points[0] + points[2]) / 2f;
        float midY = (points[1] + points[3]) / 2f;

        matrix.postTranslate(midX - lastX, midY - lastY);
        // Two fingers at the same point give distance 0; scaling is skipped for that step to avoid
        // dividing by zero, but moving and turning still happen.
        if (lastDistance > 0f && distance > 0f) {
            float scale = currentScale();
            float target = scale * distance / lastDistance;
            if (target < minScale) {
                target = minScale;
            } else if (target > maxScale) {
                target = maxScale;
            }
            if (scale > 0f) {
                float factor = target / scale;
                matrix.postScale(factor, factor, midX, midY);
            }
        }
        // The angles come from atan2 in -180..180, so crossing that boundary gives a step such as
        // -358, which rotates the same as +2.
        matrix.postRotate(angle - lastAngle, midX, midY);

        lastDistance = distance;
        lastAngle = angle;
        lastX = midX;
        lastY = midY;
        if (listener != null) {
            listener.onScale();
        }
    }

    /**
     * The uniform scale of a scale-and-rotate matrix: the hypot of s·cos r and s·sin r is s. For
     * example, scale 2 turned 90 degrees has MSCALE_X 0 and MSKEW_Y 2, which gives 2.
     */
    private float currentScale() {
        matrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    private static float distance(float[] p) {
        return (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
    }

    private static float angle(float[] p) {
        return (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
    }
}
