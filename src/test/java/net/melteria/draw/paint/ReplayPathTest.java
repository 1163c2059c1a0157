/*
 * Each test builds its own path in memory and reads back only the samples exposed by getPointCount
 * and getPoint, so no state passes between tests and no view or GL surface is needed.
 */
package net.melteria.draw.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.PointF;

import java.util.Arrays;

import net.melteria.draw.paint.model.DrawModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * How a replayed line's points become the path the brush stamps along: a rectangle shape runs round the box
 * from its first corner back to it, an ellipse lies inscribed in its box, a curve passes through every recorded
 * point, and an effect brush's points lie a quarter of its width apart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReplayPathTest {

    @Test
    public void aRectangleShapeRunsRoundItsBox() {
        // The box runs from the moveTo corner (10,10) to (30,20); a sample counts as on the border
        // only if it lies on one of the four edge lines and also inside the box.
        HSJPath path = new HSJPath();
        path.moveTo(10, 10);
        path.addShape(11, DrawModel.DrawLine.LineType.RECTANGLE, HSJPath.SHAPE_STYLE.DEFAULT, 30, 20, 6);
        for (int i = 0; i < path.getPointCount(); i++) {
            HSJPath.PathPoint p = path.getPoint(i);
            boolean onBorder = p.x == 10 || p.x == 30 || p.y == 10 || p.y == 20;
            assertTrue("point " + i + " off the border", onBorder && p.x >= 10 && p.x <= 30 && p.y >= 10 && p.y <= 20);
        }
        // Running round and closing on the starting corner means the final sample sits back at
        // (10,10).
        HSJPath.PathPoint last = path.getPoint(path.getPointCount() - 1);
        assertEquals(10f, last.x, 0.001f);
        assertEquals(10f, last.y, 0.001f);
        // The perimeter is 20+10+20+10 = 60 units, so at least 60 samples keeps the border sampled
        // at roughly one per unit or closer.
        assertTrue(path.getPointCount() >= 60);
    }

    @Test
    public void anEllipseShapeIsInscribedInItsBox() {
        HSJPath path = new HSJPath();
        path.moveTo(10, 10);
        path.addShape(11, DrawModel.DrawLine.LineType.ELLIPSE, HSJPath.SHAPE_STYLE.DEFAULT, 30, 20, 6);
        assertTrue(path.getPointCount() > 8);
        for (int i = 0; i < path.getPointCount(); i++) {
            HSJPath.PathPoint p = path.getPoint(i);
            // The box (10,10)-(30,20) has centre (20,15) and half-axes 10 and 5; scaling by them
            // maps every inscribed point onto the unit circle, e.g. (30,15) gives 1² + 0² = 1.
            float dx = (p.x - 20) / 10;
            float dy = (p.y - 15) / 5;
            assertEquals(1f, dx * dx + dy * dy, 0.001f);
        }
    }

    @Test
    public void aCurvePassesThroughItsPoints() {
        HSJPath path = new HSJPath();
        path.addCurve(Arrays.asList(new PointF(0, 0), new PointF(40, 30), new PointF(80, 0)), 1f, false, null);
        boolean throughMiddle = false;
        for (int i = 0; i < path.getPointCount(); i++) {
            HSJPath.PathPoint p = path.getPoint(i);
            // The middle point (40,30) is not an end of the curve, so every sample is scanned for
            // one within 0.01 of it.
            throughMiddle |= Math.abs(p.x - 40) < 0.01f && Math.abs(p.y - 30) < 0.01f;
        }
        assertTrue(throughMiddle);
        HSJPath.PathPoint last = path.getPoint(path.getPointCount() - 1);
        assertEquals(80f, last.x, 0.01f);
        assertEquals(0f, last.y, 0.01f);
    }

    @Test
    public void effectBrushPointsLieAQuarterOfItsWidthApart() {
        HSJPath path = new HSJPath();
        path.addBrushPoint(0, 0, 40, DrawModel.DrawLine.BrushType.BRU_NORMAL);
        path.addBrushPoint(100, 0, 40, DrawModel.DrawLine.BrushType.BRU_NORMAL);
        // A quarter of width 40 is a spacing of 10; the 100-unit run gives 10 steps plus the
        // starting point, 11 samples, with the second at x = 10.
        assertEquals(11, path.getPointCount());
        assertEquals(10f, path.getPoint(1).x, 0.001f);
    }
}
