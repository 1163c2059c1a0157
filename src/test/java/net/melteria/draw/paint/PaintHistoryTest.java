/*
 * Most tests here build a bare PaintView on a plain Application rather than through the canvas
 * activity, and give it an empty DrawInfo by hand. They then drive it with direct calls:
 * recordAction, onTouch events, the liquefy begin/decide/end calls and the filter begin/end calls.
 * Results are read from the draft's auto-save DrawData builder and from the special state kept per
 * user key (MINE_KEY here). The liquefy and filter tests check two things: the action list grows
 * only when the special mode is ended with its applying flags, and a discarded session leaves the
 * list as it was.
 */
package net.melteria.draw.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.MotionEvent;

import com.google.protobuf.Any;

import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.paint.model.DrawModel;
import net.melteria.draw.paint.model.LayerAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Undo and redo on the canvas: strokes go into the draft's action list, undo takes the last one back,
 * redo puts it again, and a new stroke drops what could be redone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaintHistoryTest {

    /**
     * Packs a one-point NORMAL DrawLine whose x and y both equal x, so reading point 0's X later
     * shows which stroke sits at a given index.
     */
    private static Any stroke(float x) {
        return Any.pack(DrawModel.DrawLine.newBuilder().setLineType(DrawModel.DrawLine.LineType.NORMAL)
                .addPoints(DrawModel.DrawPoint.newBuilder().setX(x).setY(x)).build());
    }

    @Test
    public void undoAndRedoStrokes() throws Exception {
        PaintView view = new PaintView(RuntimeEnvironment.getApplication());
        // Without an activity nothing sets up the draft, so the view is handed an empty DrawInfo
        // to record into.
        view.mDrawInfo = new DrawInfo();
        view.recordAction(stroke(1));
        view.recordAction(stroke(2));
        assertEquals(2, view.getDrawLineCount(true));

        // undo reports true when there was an action to take back, and the line count falls from 2
        // to 1.
        assertTrue(view.undo());
        assertEquals(1, view.getDrawLineCount(true));
        assertTrue(view.canRedo());
        assertTrue(view.redo());
        // The builder is fetched once and read again after later calls, so these asserts expect
        // the same builder to be updated in place.
        DrawModel.DrawData.Builder data = view.getDrawInfo().getAutoSaveDrawDataBuilder();
        assertEquals(2f, data.getAllActions(1).unpack(DrawModel.DrawLine.class).getPoints(0).getX(), 0f);

        // Undo drops stroke 2 and the new stroke 3 takes its index 1; recording after an undo must
        // clear the redo chance.
        view.undo();
        view.recordAction(stroke(3));
        assertFalse(view.canRedo());
        assertEquals(3f, data.getAllActions(1).unpack(DrawModel.DrawLine.class).getPoints(0).getX(), 0f);
    }

    @Test
    public void aTouchStrokeBecomesADrawLineOfTheDraft() throws Exception {
        PaintView view = new PaintView(RuntimeEnvironment.getApplication());
        view.mDrawInfo = new DrawInfo();
        // Down, move and up each add one point, which gives 3 points; the last comes from the UP
        // event at x=50.
        view.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        view.onTouch(view, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 30, 40, 0));
        view.onTouch(view, MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 60, 0));
        assertEquals(1, view.getDrawLineCount(true));
        DrawModel.DrawLine line = view.getDrawInfo().getAutoSaveDrawDataBuilder().getAllActions(0).unpack(DrawModel.DrawLine.class);
        assertEquals(3, line.getPointsCount());
        assertEquals(50f, line.getPoints(2).getX(), 0f);
        assertEquals(DrawModel.DrawLine.LineType.NORMAL, line.getLineType());
    }

    @Test
    public void liquefySmearsGoIntoOneLiquefyActionOnlyWhenApplied() throws Exception {
        PaintView view = new PaintView(RuntimeEnvironment.getApplication());
        view.mDrawInfo = new DrawInfo();
        // The 2 passed here comes back as the LiquefyAction's ver at the end.
        view.liquefyBegin(null, PaintView.MINE_KEY, 2, false);
        assertEquals(PaintView.SPECIAL_STATE.LIQUEFY, view.getSpecialState(PaintView.MINE_KEY));
        view.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        view.onTouch(view, MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 60, 0));
        // Deciding a recreate at 0.5 is held inside the open liquefy session, and canUndo staying
        // false shows nothing entered the history yet.
        view.liquefyRecreateDecide(true, 0.5f, PaintView.MINE_KEY, 0, false, true);
        assertFalse(view.canUndo());

        // Ending with the trailing flags true records one LiquefyAction whose inner list holds the
        // smear stroke first and the 0.5 LiquefyRecreate second.
        view.liquefyEnd(null, null, PaintView.MINE_KEY, 0, false, true, true);
        assertEquals(PaintView.SPECIAL_STATE.NONE, view.getSpecialState(PaintView.MINE_KEY));
        DrawModel.DrawData.Builder data = view.getDrawInfo().getAutoSaveDrawDataBuilder();
        assertEquals(1, data.getAllActionsCount());
        LayerAction.LiquefyAction liquefy = data.getAllActions(0).unpack(LayerAction.LiquefyAction.class);
        assertEquals(2, liquefy.getVer());
        assertTrue(liquefy.getAllActions(0).is(DrawModel.DrawLine.class));
        assertEquals(0.5f, liquefy.getAllActions(1).unpack(LayerAction.LiquefyRecreate.class).getPercent(), 0f);

        view.liquefyBegin(null, PaintView.MINE_KEY, 2, false);
        view.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        view.onTouch(view, MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 60, 0));
        // The same session ended with the trailing flags false adds nothing, so the count stays at
        // the 1 from before.
        view.liquefyEnd(null, null, PaintView.MINE_KEY, 0, false, false, false);
        assertEquals(1, data.getAllActionsCount());
    }

    @Test
    public void anAppliedFilterBecomesOneFilterActionWithItsParameters() throws Exception {
        PaintView view = new PaintView(RuntimeEnvironment.getApplication());
        view.mDrawInfo = new DrawInfo();
        // The ColorBalanceParams builder with shadowR 20 is expected back as the recorded
        // FilterAction's params, packed in an Any.
        view.beginSettingFilter(null, LayerAction.FilterAction.FilterType.Gradient,
                LayerAction.FilterAction.ColorBalanceParams.newBuilder().setShadowR(20));
        assertEquals(PaintView.SPECIAL_STATE.FILTER, view.getSpecialState(PaintView.MINE_KEY));
        view.endSettingFilter(PaintView.MINE_KEY, true, true);
        DrawModel.DrawData.Builder data = view.getDrawInfo().getAutoSaveDrawDataBuilder();
        assertEquals(1, data.getAllActionsCount());
        LayerAction.FilterAction filter = data.getAllActions(0).unpack(LayerAction.FilterAction.class);
        assertEquals(20, filter.getParams().unpack(LayerAction.FilterAction.ColorBalanceParams.class).getShadowR());

        // Begun with null params and ended with both flags false, the filter leaves the special
        // state at NONE and records no action.
        view.beginSettingFilter(null, LayerAction.FilterAction.FilterType.Gradient, null);
        view.endSettingFilter(PaintView.MINE_KEY, false, false);
        assertEquals(PaintView.SPECIAL_STATE.NONE, view.getSpecialState(PaintView.MINE_KEY));
        assertEquals(1, data.getAllActionsCount());
    }
}
