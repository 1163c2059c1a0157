package net.melteria.draw.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.MotionEvent;

import net.melteria.draw.R;
import net.melteria.draw.activities.PaintActivity;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.paint.model.DrawModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

import app.state.AppState;

/**
 * The canvas screen in the running app: it opens on a new drawing, a stroke drawn with the finger becomes
 * one line of the draft, and the undo and redo buttons take it back and put it again; closing it ends its GL thread.
 */
@RunWith(RobolectricTestRunner.class)
public class PaintCanvasTest {

    @Test
    public void aNewDrawingTakesAStrokeThatTheUndoAndRedoButtonsTakeBackAndPutAgain() throws Exception {
        // the splash leaves a guest (id -1) as the current user before any screen opens
        AppState.currentUser = new LoginUser();
        AppState.currentUser.setId(-1);
        PaintActivity activity = Robolectric.buildActivity(PaintActivity.class).setup().get();
        PaintView view = activity.paintView;
        assertNotNull(view.getDrawInfo());

        view.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        view.onTouch(view, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 30, 40, 0));
        view.onTouch(view, MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 60, 0));
        assertEquals(1, view.getDrawLineCount(true));
        DrawModel.DrawLine line = view.getDrawInfo().getAutoSaveDrawDataBuilder().getAllActions(0).unpack(DrawModel.DrawLine.class);
        assertEquals(3, line.getPointsCount());

        activity.findViewById(R.id.paint_undo).performClick();
        assertEquals(0, view.getDrawLineCount(true));
        activity.findViewById(R.id.paint_redo).performClick();
        assertEquals(1, view.getDrawLineCount(true));
    }

    @Test
    public void closingTheCanvasEndsItsGlThread() throws Exception {
        AppState.currentUser = new LoginUser();
        AppState.currentUser.setId(-1);
        Set<Thread> glThreads = new HashSet<>();
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        ActivityController<PaintActivity> controller = Robolectric.buildActivity(PaintActivity.class).setup();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("GLThread") && !before.contains(thread)) {
                glThreads.add(thread);
            }
        }
        assertFalse(glThreads.isEmpty());

        controller.destroy();
        for (Thread thread : glThreads) {
            thread.join(5000);
            assertFalse(thread.isAlive());
        }
    }
}
