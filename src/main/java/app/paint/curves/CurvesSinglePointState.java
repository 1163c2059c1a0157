/*
 * Curves history entry adding one point, which can be set but not read back.
 */
package app.paint.curves;

import android.graphics.PointF;

public class CurvesSinglePointState extends CurvesState {
    private PointF point;

    public void setPoint(PointF ptOld2) {
        this.point = ptOld2;
    }
}
