/*
 * Before each test the canvas activity is opened as the guest user that the splash would leave (id
 * -1), and its paintView is kept. The brush for the next stroke is set through the static
 * AppState.brushBuilders map under MINE_KEY. Because that map outlives a test, it is cleared
 * afterwards. Touches go straight to the view's onTouch, and the undo/redo checks press the
 * activity's real buttons. Results are read from the draft's auto-save draw and brush data and
 * from the layer manager's group for MINE_KEY.
 */
package net.melteria.draw.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.MotionEvent;

import java.util.Arrays;

import layer.Layer;

import net.melteria.draw.R;
import net.melteria.draw.activities.PaintActivity;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.paint.model.BrushModel;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.paint.model.DrawModel;
import net.melteria.draw.paint.model.LayerAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.state.AppState;

/**
 * What the canvas screen records for its replay: each stroke's brush (colour, size) under the stroke's pen id,
 * a paint pot tap's fill, and undo and redo taking the layers back and forth as the layer actions say.
 */
@RunWith(RobolectricTestRunner.class)
public class PaintRecordTest {

    private PaintActivity activity;
    private PaintView view;

    @Before
    public void openCanvas() {
        // the splash leaves a guest (id -1) as the current user before any screen opens
        AppState.currentUser = new LoginUser();
        AppState.currentUser.setId(-1);
        activity = Robolectric.buildActivity(PaintActivity.class).setup().get();
        view = activity.paintView;
    }

    /**
     * brushBuilders is static, so a brush left in it would carry over into the next test.
     */
    @After
    public void dropBrush() {
        AppState.brushBuilders.clear();
    }

    /**
     * The same value is used for x and y and the event time is 0, so a tap at 25 lands at (25,
     * 25).
     */
    private void touch(int action, float x) {
        view.onTouch(view, MotionEvent.obtain(0, 0, action, x, x, 0));
    }

    /**
     * Replacing the builder under MINE_KEY decides the colour and width that the next stroke
     * records.
     */
    private void useBrush(int color, float width) {
        AppState.brushBuilders.put(PaintView.MINE_KEY, BrushModel.Brush.newBuilder().setColor(color).setWidth(width));
    }

    @Test
    public void eachStrokeKeepsItsBrushUnderItsPenId() throws Exception {
        useBrush(0xffff0000, 12);
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_UP, 20);
        useBrush(0xff0000ff, 30);
        touch(MotionEvent.ACTION_DOWN, 30);
        touch(MotionEvent.ACTION_UP, 40);

        DrawInfo info = view.getDrawInfo();
        DrawModel.DrawLine first = info.getAutoSaveDrawDataBuilder().getAllActions(0).unpack(DrawModel.DrawLine.class);
        DrawModel.DrawLine second = info.getAutoSaveDrawDataBuilder().getAllActions(1).unpack(DrawModel.DrawLine.class);
        assertNotEquals(first.getPenId(), second.getPenId());
        // A brush is looked up in the auto-save brush data by the stroke's pen id turned into a
        // string, so each stroke must keep its own id.
        BrushModel.Brush firstBrush = info.getBrushByCertificate(info.getAutoSaveBrushDataBuilder(), "" + first.getPenId());
        BrushModel.Brush secondBrush = info.getBrushByCertificate(info.getAutoSaveBrushDataBuilder(), "" + second.getPenId());
        assertEquals(0xffff0000, firstBrush.getColor());
        assertEquals(12f, firstBrush.getWidth(), 0f);
        assertEquals(0xff0000ff, secondBrush.getColor());
        assertEquals(30f, secondBrush.getWidth(), 0f);
    }

    @Test
    public void aPaintPotTapRecordsItsFill() throws Exception {
        useBrush(0xff00ff00, 12);
        // With PAINT_POT as the line type, a down and up at one spot records a single
        // PaintPotAction instead of a DrawLine.
        activity.setLineType(DrawModel.DrawLine.LineType.PAINT_POT);
        touch(MotionEvent.ACTION_DOWN, 25);
        touch(MotionEvent.ACTION_UP, 25);

        DrawModel.DrawData.Builder data = view.getDrawInfo().getAutoSaveDrawDataBuilder();
        assertEquals(1, data.getAllActionsCount());
        LayerAction.PaintPotAction pot = data.getAllActions(0).unpack(LayerAction.PaintPotAction.class);
        assertEquals(25f, pot.getX(), 0f);
        assertEquals(25f, pot.getY(), 0f);
        assertEquals(0xff00ff00, pot.getNewColor());
        assertEquals(view.getLayerManager().getCurrentLayer(PaintView.MINE_KEY).getId(), pot.getLayerId());
        // The fill's max x and y are expected to equal the canvas width and height.
        assertEquals(view.getmWidth(), pot.getMaxX());
        assertEquals(view.getmHeight(), pot.getMaxY());
    }

    @Test
    public void undoAndRedoTakeLayersBackAndForth() {
        // base is the layer a new drawing starts with; the two added layers go above it.
        Layer base = view.getLayerManager().getCurrentLayer(PaintView.MINE_KEY);
        Layer first = view.addLayer(PaintView.MINE_KEY, -1, 0, null, true);
        Layer second = view.addLayer(PaintView.MINE_KEY, -1, 0, null, true);

        // Two undos take back both additions, so both the manager's group and the draft's layer
        // list shrink to base alone.
        activity.findViewById(R.id.paint_undo).performClick();
        activity.findViewById(R.id.paint_undo).performClick();
        assertEquals(Arrays.asList(base), view.getLayerManager().getGroupLayers(PaintView.MINE_KEY));
        assertEquals(1, view.getDrawInfo().getAutoSaveDrawDataBuilder().getLayersCount());

        activity.findViewById(R.id.paint_redo).performClick();
        activity.findViewById(R.id.paint_redo).performClick();
        assertEquals(Arrays.asList(base, first, second), view.getLayerManager().getGroupLayers(PaintView.MINE_KEY));
        assertEquals(3, view.getDrawInfo().getAutoSaveDrawDataBuilder().getLayersCount());

        // Deleting the middle layer and undoing must put it back in its old place between base and
        // second.
        view.deleteLayer(PaintView.MINE_KEY, first, -1);
        activity.findViewById(R.id.paint_undo).performClick();
        assertEquals(Arrays.asList(base, first, second), view.getLayerManager().getGroupLayers(PaintView.MINE_KEY));
    }
}
