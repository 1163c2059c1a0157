/*
 * Gradient history entry combining a point and an integer value with the stop index from
 * GradientStop; every field can be read and written.
 */
package app.paint.gradient;

import android.graphics.PointF;

public class GradientMixedStop extends GradientStop {
    private PointF point;
    private int value;

    public int getValue() {
        return value;
    }

    public PointF getPoint() {
        return point;
    }

    public void setPoint(PointF point) {
        this.point = point;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
