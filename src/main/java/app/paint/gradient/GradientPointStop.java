/*
 * Gradient history entry adding one point that can be set but not read.
 */
package app.paint.gradient;

import android.graphics.PointF;

public class GradientPointStop extends GradientStop {
    private PointF point;

    public void setPoint(PointF point) {
        this.point = point;
    }
}
