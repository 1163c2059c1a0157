/*
 * Even-odd point-in-polygon test. setPoints copies the vertex coordinates into parallel arrays,
 * and isInside counts how many polygon edges cross the horizontal line through the point to its
 * left.
 */
package net.melteria.draw.view.paint;

import android.graphics.PointF;

import java.util.List;

public class PolygonHitTest {
    private int count;
    private float[] xs;
    private float[] ys;

    public PolygonHitTest(List<? extends PointF> points) {
        setPoints(points);
    }

    public boolean isInside(float x, float y) {
        boolean inside = false;

        // Starting a at the last vertex makes the first edge checked the closing edge from the
        // last vertex back to the first.
        int a = count - 1;
        for (int b = 0; b < count; b++) {
            // One endpoint must lie strictly below y and the other at or above it. This counts a
            // vertex on the line only once, skips horizontal edges and keeps the division away
            // from zero. For the square (0,0),(2,0),(2,2),(0,2) and the point (1,1), only the left
            // edge crosses at x = 0 < 1, so the result is inside.
            if (((ys[b] < y && ys[a] >= y) || (ys[a] < y && ys[b] >= y)) &&
                    (xs[b] + (y - ys[b]) / (ys[a] - ys[b]) * (xs[a] - xs[b]) < x)) {
                inside = !inside;
            }
            a = b;
        }
        return inside;
    }

    /**
     * The arrays are reallocated only when the vertex count changes. An empty list gives count 0,
     * and isInside then returns false.
     */
    public void setPoints(List<? extends PointF> points) {
        if (this.count != points.size()) {
            this.count = points.size();
            xs = new float[count];
            ys = new float[count];
        }
        for (int i=0;i<count;i++){
            xs[i] = points.get(i).x;
            ys[i] = points.get(i).y;
        }
    }
}
