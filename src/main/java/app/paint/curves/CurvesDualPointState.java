/*
 * Curves history entry adding two points to the channel data from CurvesState; only the first
 * point has a getter.
 */
package app.paint.curves;

import android.graphics.PointF;

public class CurvesDualPointState extends CurvesState {
    private PointF point;
    private PointF secondPoint;

    public void setPoint(PointF point) {
        this.point = point;
    }

    public PointF getPoint() {
        return point;
    }

    public void setSecondPoint(PointF secondPoint) {
        this.secondPoint = secondPoint;
    }
}
