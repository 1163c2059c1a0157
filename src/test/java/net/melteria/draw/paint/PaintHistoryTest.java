package net.melteria.draw.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.google.protobuf.Any;

import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.paint.model.DrawModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Undo and redo on the canvas: strokes go into the draft's action list, undo takes the last one back,
 * redo puts it again, and a new stroke drops what could be redone.
 */
@RunWith(RobolectricTestRunner.class)
public class PaintHistoryTest {

    private static Any stroke(float x) {
        return Any.pack(DrawModel.DrawLine.newBuilder().setLineType(DrawModel.DrawLine.LineType.NORMAL)
                .addPoints(DrawModel.DrawPoint.newBuilder().setX(x).setY(x)).build());
    }

    @Test
    public void undoAndRedoStrokes() throws Exception {
        PaintView view = new PaintView(RuntimeEnvironment.getApplication());
        view.mDrawInfo = new DrawInfo();
        view.recordAction(stroke(1));
        view.recordAction(stroke(2));
        assertEquals(2, view.getDrawLineCount(true));

        assertTrue(view.undo());
        assertEquals(1, view.getDrawLineCount(true));
        assertTrue(view.canRedo());
        assertTrue(view.redo());
        DrawModel.DrawData.Builder data = view.getDrawInfo().getAutoSaveDrawDataBuilder();
        assertEquals(2f, data.getAllActions(1).unpack(DrawModel.DrawLine.class).getPoints(0).getX(), 0f);

        view.undo();
        view.recordAction(stroke(3));
        assertFalse(view.canRedo());
        assertEquals(3f, data.getAllActions(1).unpack(DrawModel.DrawLine.class).getPoints(0).getX(), 0f);
    }

    @Test
    public void aTouchStrokeBecomesADrawLineOfTheDraft() throws Exception {
        PaintView view = new PaintView(RuntimeEnvironment.getApplication());
        view.mDrawInfo = new DrawInfo();
        view.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        view.onTouch(view, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 30, 40, 0));
        view.onTouch(view, MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 60, 0));
        assertEquals(1, view.getDrawLineCount(true));
        DrawModel.DrawLine line = view.getDrawInfo().getAutoSaveDrawDataBuilder().getAllActions(0).unpack(DrawModel.DrawLine.class);
        assertEquals(3, line.getPointsCount());
        assertEquals(50f, line.getPoints(2).getX(), 0f);
        assertEquals(DrawModel.DrawLine.LineType.NORMAL, line.getLineType());
    }
}
