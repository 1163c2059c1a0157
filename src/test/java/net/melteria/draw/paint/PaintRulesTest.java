/*
 * Checks stand-alone pieces that the painting code uses, without opening any screen. These are a
 * byte run-length codec, a flood fill on pixel buffers, inverse-distance point deformation, a
 * protobuf round trip of DrawData, stroke path sampling in HSJPath, SelectArea's revert,
 * GradientMapLut, and the undo stack of GradientMapEditView. Only the gradient bar needs a View,
 * made on the Robolectric application with a fixed measured size and driven by touch events.
 */
package net.melteria.draw.paint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.Any;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import net.evretro.paintlib.model.gradientMap.GradientMapModel;
import net.melteria.draw.paint.deformation.geometry.PointDef;
import net.melteria.draw.paint.model.DrawModel;
import net.melteria.draw.paint.selectArea.SelectArea;
import net.melteria.draw.view.paint.GradientMapEditView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import app.codec.RleCodec;
import app.paint.gradient.GradientMapLut;
import floodfill.FloodFill;
import warp.InverseDistanceDeformer;

/**
 * The rules the paint jobs rest on: PSD run-length codec, flood fill, deformation, layer blend order
 * in the document, stroke sampling, the selection's undo and the gradient map bar's point undo.
 */
@RunWith(RobolectricTestRunner.class)
public class PaintRulesTest {

    @Test
    public void psdRunLengthCodecRoundTrips() {
        // 200 equal bytes give a long run that must shrink the output, while bytes 200..299 cast
        // to byte all differ from their neighbours and so must come back as literals.
        byte[] row = new byte[300];
        Arrays.fill(row, 0, 200, (byte) 7);
        for (int i = 200; i < 300; i++) {
            row[i] = (byte) i;
        }
        byte[] packed = RleCodec.encode(row);
        assertTrue(packed.length < row.length);
        byte[] unpacked = new byte[row.length];
        RleCodec.decode(packed, 0, packed.length, unpacked, 0);
        assertArrayEquals(row, unpacked);
    }

    @Test
    public void floodFillStopsAtALine() {
        int w = 6, h = 4;
        IntBuffer pixels = IntBuffer.allocate(w * h);
        for (int i = 0; i < w * h; i++) {
            // Column 2 of each row is a black line and every other pixel is white, so a fill from
            // (0,0) must not cross to columns 4 and 5.
            pixels.put(i, i % w == 2 ? 0xFF000000 : 0xFFFFFFFF);
        }
        IntBuffer fill = IntBuffer.allocate(w * h);
        FloodFill floodFill = new FloodFill(0xFFFFFFFF, 0xFFFF0000, w, h, 0, 0, w, h, 4, 0, false);
        floodFill.floodFill(pixels, fill, 0, 0, false);
        // IntBuffer.allocate starts at 0, so a 0 in columns 4 and 5 means the fill never wrote
        // there.
        for (int y = 0; y < h; y++) {
            assertEquals(0xFFFF0000, fill.get(y * w));
            assertEquals(0xFFFF0000, fill.get(y * w + 1));
            assertEquals(0, fill.get(y * w + 4));
            assertEquals(0, fill.get(y * w + 5));
        }
    }

    @Test
    public void deformationMovesEveryPointWithItsControlPoints() {
        // Every control point moves by the same (5,3), so the point (4,4) is expected at (9,7). A
        // point lying on a control point must land exactly on that point's target, (15,0).
        ArrayList<PointDef> from = new ArrayList<>(Arrays.asList(new PointDef(0, 0), new PointDef(10, 0), new PointDef(0, 10)));
        ArrayList<PointDef> to = new ArrayList<>();
        for (PointDef p : from) {
            to.add(new PointDef(p.x + 5, p.y + 3));
        }
        PointDef moved = new InverseDistanceDeformer().deform(new PointDef(4, 4), from, to, 1f);
        assertEquals(9f, moved.x, 1e-3);
        assertEquals(7f, moved.y, 1e-3);
        PointDef onControl = new InverseDistanceDeformer().deform(new PointDef(10, 0), from, to, 1f);
        assertEquals(15f, onControl.x, 1e-6);
    }

    @Test
    public void layersKeepTheirBlendOrderThroughTheDraftData() throws Exception {
        DrawModel.DrawData data = DrawModel.DrawData.newBuilder()
                .addLayers(DrawModel.LayerInfo.newBuilder().setId("bottom").setBlendModel(DrawModel.LayerInfo.BlendMode.NORMAL))
                .addLayers(DrawModel.LayerInfo.newBuilder().setId("middle").setBlendModel(DrawModel.LayerInfo.BlendMode.MULTIPLY).setOpacity(0.5f))
                .addLayers(DrawModel.LayerInfo.newBuilder().setId("top").setBlendModel(DrawModel.LayerInfo.BlendMode.SCREEN))
                .addAllActions(Any.pack(DrawModel.DrawLine.newBuilder().setLineType(DrawModel.DrawLine.LineType.NORMAL)
                        .addPoints(DrawModel.DrawPoint.newBuilder().setX(1).setY(2).setPressure(0.5f)).build()))
                .build();
        // Serialising to bytes and parsing back must keep the repeated layers in their
        // bottom-to-top order along with their blend modes and opacity.
        DrawModel.DrawData read = DrawModel.DrawData.parseFrom(data.toByteArray());
        assertEquals("bottom", read.getLayers(0).getId());
        assertEquals(DrawModel.LayerInfo.BlendMode.MULTIPLY, read.getLayers(1).getBlendModel());
        assertEquals(0.5f, read.getLayers(1).getOpacity(), 0f);
        assertEquals(DrawModel.LayerInfo.BlendMode.SCREEN, read.getLayers(2).getBlendModel());
        DrawModel.DrawLine line = read.getAllActions(0).unpack(DrawModel.DrawLine.class);
        assertEquals(2f, line.getPoints(0).getY(), 0f);
    }

    @Test
    public void strokePathIsSampledAlongItsSegments() {
        // A 10-unit line from x 0 to 10 gives 11 points. Point 10 sits at the end, x 10, and
        // carries the lineTo's 0.5 pressure.
        HSJPath path = new HSJPath();
        path.moveTo(0, 0, 1f);
        path.lineTo(10, 0, 0, 0.5f);
        assertEquals(11, path.getPointCount());
        assertEquals(10f, path.getPoint(10).x, 1e-4);
        assertEquals(0.5f, path.getPoint(10).pressure, 1e-4);
        path.quadTo(15, 5, 20, 0, 1f, 0);
        assertEquals(20f, path.getPoint(path.getPointCount() - 1).x, 1e-4);
    }

    @Test
    public void selectionChangesCanBeTakenBack() {
        SelectArea area = new SelectArea();
        // In add mode the bounds become the union, 0..20, and revert takes back only the second
        // rectangle.
        area.apply(new Rect(0, 0, 10, 10));
        area.apply(new Rect(5, 5, 20, 20));
        assertEquals(new Rect(0, 0, 20, 20), area.getBounds());
        assertTrue(area.revert());
        assertEquals(new Rect(0, 0, 10, 10), area.getBounds());
        // With add mode off, a rectangle that covers the whole 0..10 area leaves the selection
        // empty, and revert must bring it back.
        area.setAddMode(false);
        area.apply(new Rect(-1, -1, 11, 11));
        assertTrue(area.isEmpty());
        assertTrue(area.revert());
        assertFalse(area.isEmpty());
    }

    @Test
    public void gradientMapBlendsUpToACloseStop() {
        GradientMapModel map = new GradientMapModel();
        // Black holds up to 0.5 and white starts at 0.55, so only the narrow band between those
        // stops blends.
        map.setColors(new ArrayList<>(Arrays.asList(Color.BLACK, Color.BLACK, Color.WHITE, Color.WHITE)));
        map.setPositions(new ArrayList<>(Arrays.asList(0f, 0.5f, 0.55f, 1f)));
        float[][] lut = GradientMapLut.buildLut(map);
        assertEquals(250f, lut[140][0], 2f); // 140/255 lies 98% of the way from the 0.5 stop to the 0.55 one
    }

    /**
     * Each call builds fresh lists, so one test's edits can't reach another's model.
     */
    private static GradientMapModel blackToWhite() {
        GradientMapModel map = new GradientMapModel();
        map.setColors(new ArrayList<>(Arrays.asList(Color.BLACK, Color.WHITE)));
        map.setPositions(new ArrayList<>(Arrays.asList(0f, 0.5f)));
        return map;
    }

    /** A 300 x 40 gradient bar holding black-to-white, with a point added (and selected) by a tap near its right end. */
    private static GradientMapEditView barWithAPointAddedAtTheEnd() {
        GradientMapEditView bar = new GradientMapEditView(RuntimeEnvironment.getApplication());
        bar.dispose();
        bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 300, 40);
        bar.setGradientModel(blackToWhite());
        // x=270 is 90% of the bar's 300-pixel width, past the last stop at 0.5, so the tap adds a
        // third point there.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 270, 20, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 270, 20, 0));
        assertEquals(3, bar.getModel().getPositions().size());
        return bar;
    }

    @Test
    public void theLastGradientPointDeletedComesBackOnUndo() {
        GradientMapEditView bar = barWithAPointAddedAtTheEnd();
        // The removal takes out the selected new point. The first undo brings it back, and the
        // second undo takes back the tap's addition, leaving 0 and 0.5.
        bar.removeCurrentCtrlPt();
        assertEquals(2, bar.getModel().getPositions().size());
        bar.undo();
        assertEquals(3, bar.getModel().getPositions().size());
        bar.undo();
        assertEquals(Arrays.asList(0f, 0.5f), bar.getModel().getPositions());
    }

    @Test
    public void deletingAfterLoadingAShorterGradientKeepsItsPoints() {
        GradientMapEditView bar = barWithAPointAddedAtTheEnd();
        // Reloading the two-point model while the added point is selected must not let a delete
        // drop one of its points; the count stays 2.
        bar.setGradientModel(blackToWhite());
        bar.removeCurrentCtrlPt();
        assertEquals(2, bar.getModel().getPositions().size());
    }
}
