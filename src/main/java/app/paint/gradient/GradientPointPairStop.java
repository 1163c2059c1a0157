/*
 * Gradient history entry recording a start point and an end point with the inherited index; only
 * the start point has a getter.
 */
package app.paint.gradient;

import android.graphics.PointF;

public class GradientPointPairStop extends GradientStop{
    private PointF startPoint;
    private PointF endPoint;

    public PointF getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(PointF startPoint) {
        this.startPoint = startPoint;
    }

    public void setEndPoint(PointF endPoint) {
        this.endPoint = endPoint;
    }
}
