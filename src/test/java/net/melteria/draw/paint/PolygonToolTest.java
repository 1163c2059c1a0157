package net.melteria.draw.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import net.melteria.draw.activities.PaintActivity;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.paint.model.DrawModel;
import net.melteria.draw.paint.module.ShapeModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.state.AppState;

/**
 * The polygon shape tool on the canvas: a drag becomes a closed regular polygon of the chosen number of sides,
 * centred where the drag began, with a corner where it ended.
 */
@RunWith(RobolectricTestRunner.class)
public class PolygonToolTest {

    @Test
    public void aDragWithThePolygonToolDrawsAClosedPolygonOfTheChosenSides() throws Exception {
        // the splash leaves a guest (id -1) as the current user before any screen opens
        AppState.currentUser = new LoginUser();
        AppState.currentUser.setId(-1);
        PaintActivity activity = Robolectric.buildActivity(PaintActivity.class).setup().get();
        PaintView view = activity.paintView;
        view.setLineType(DrawModel.DrawLine.LineType.POLYGON, PaintView.MINE_KEY);
        // 5 is the number of sides.
        view.setShapeTpe(ShapeModule.ShapeType.POLYGON, 5);

        // Dragging from (100,100) to (140,100) puts the centre at the start and a corner at the
        // end. That gives a radius of 40 with the first vertex at (140,100).
        view.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.onTouch(view, MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 140, 100, 0));

        // The shape is the first action in the auto-save data.
        DrawModel.DrawLine line = view.getDrawInfo().getAutoSaveDrawDataBuilder().getAllActions(0).unpack(DrawModel.DrawLine.class);
        assertEquals(DrawModel.DrawLine.LineType.POLYGON, line.getLineType());
        // Five points for five sides: the closing edge comes from the closed flag, not a repeated
        // first point.
        assertEquals(5, line.getPointsCount());
        assertTrue(line.getShapeInfo().unpack(DrawModel.ShapeInfo.class).getClosed());
        assertEquals(140f, line.getPoints(0).getX(), 0.01f);
        for (DrawModel.DrawPoint point : line.getPointsList()) {
            assertEquals(40.0, Math.hypot(point.getX() - 100, point.getY() - 100), 0.01);
        }
    }
}
