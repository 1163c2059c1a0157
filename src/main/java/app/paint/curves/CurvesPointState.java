/*
 * Curves history entry adding one readable and writable point to CurvesState's channel data.
 */
package app.paint.curves;

import android.graphics.PointF;

public class CurvesPointState extends CurvesState {
    private PointF point;

    public void setPoint(PointF point) {
        this.point = point;
    }

    public PointF getPoint() {
        return point;
    }
}
