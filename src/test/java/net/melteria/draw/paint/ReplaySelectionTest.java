package net.melteria.draw.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.google.protobuf.Any;

import layer.Layer;

import app.resource.ReplayController;

import net.melteria.draw.paint.layer.LayerManager;
import net.melteria.draw.paint.model.BrushModel;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.paint.model.DrawModel;
import net.melteria.draw.paint.model.LayerAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What the replay engine does to the canvas's document: a room member's line replayed through it goes into the
 * draft and moves the member's cursor to where it ended; a selection line marks the selected area, moving the
 * selection takes the area along, and clearing it (another painter's action) goes into the draft's history with
 * the bounds it had; another painter's paint pot fills the layer's like-coloured area inside its clip and is
 * recorded. Layers take the app's render resources, so the test runs in the app.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplaySelectionTest {

    private static final int KEY = PaintView.MINE_KEY;

    /**
     * One layer is added, on a 100 x 80 canvas matching the layer manager.
     */
    private static PaintView canvas() {
        PaintView view = new PaintView(RuntimeEnvironment.getApplication());
        view.mDrawInfo = new DrawInfo();
        view.mWidth = 100;
        view.mHeight = 80;
        view.layerManager = new LayerManager(100, 80);
        view.addLayer(KEY, 0, 0, null, false);
        return view;
    }

    /** The replay engine, set up on the canvas. */
    static ReplayController replayOn(PaintView view) {
        // The maps handed over are the view's own, so states the replay creates are read back
        // through the view.
        ReplayController replay = new ReplayController();
        replay.setPaintView(view);
        replay.initReplay();
        replay.setScaleFactor(1f);
        replay.setDrawInfo(view.getDrawInfo());
        replay.setLayerManager(view.getLayerManager());
        replay.setRenderStates(view.mRenderStates);
        replay.setCursorStates(view.mCursorStates);
        return replay;
    }

    /** A quad as the replay gives it: two triangles, x y z per vertex. */
    private static float[] quad(float left, float top, float right, float bottom) {
        return new float[]{left, top, 0, left, bottom, 0, right, top, 0, right, top, 0, left, bottom, 0, right, bottom, 0};
    }

    /**
     * This fails if nothing has been recorded yet.
     */
    private static Any lastAction(PaintView view) {
        DrawModel.DrawData.Builder data = view.getDrawInfo().getAutoSaveDrawDataBuilder();
        return data.getAllActions(data.getAllActionsCount() - 1);
    }

    @Test
    public void aSelectionMovesWithItsContentAndItsClearingIsRecordedWithItsBounds() throws Exception {
        PaintView view = canvas();
        view.beginLayerSelection(KEY, true);
        assertTrue(view.isLayerSelection(KEY));
        Layer selection = view.getSelectionLayer(KEY);
        // Merging a rectangle line of (10,10,30,20) into the selection layer marks that area as
        // selected.
        view.mergeLineToLayer(KEY, null, null, null, BrushModel.Brush.newBuilder(), new Rect(10, 10, 30, 20),
                DrawModel.DrawLine.LineType.RECTANGLE, false, false, true, selection, false);

        Layer layer = view.getLayerManager().getCurrentLayer(KEY);
        // The quad keeps the 20 x 10 size, so this is a pure move to (50,40).
        view.moveAndScaleLayerSelection(layer, quad(50, 40, 70, 50), 0);
        view.clearSelectionArea(KEY, 0, 0, false, true, false);

        // The recorded bounds are where the selection was moved to, not where it was drawn.
        LayerAction.ClearSelectionArea cleared = lastAction(view).unpack(LayerAction.ClearSelectionArea.class);
        assertEquals(new Rect(50, 40, 70, 50),
                new Rect(cleared.getOldLeft(), cleared.getOldTop(), cleared.getOldRight(), cleared.getOldBottom()));

        // nothing is selected any more: a second clearing records nothing
        int count = view.getDrawInfo().getAutoSaveDrawDataBuilder().getAllActionsCount();
        view.clearSelectionArea(KEY, 0, 0, false, true, false);
        assertEquals(count, view.getDrawInfo().getAutoSaveDrawDataBuilder().getAllActionsCount());
        view.endLayerSelection(KEY, 0, 0, true, true, false, true, false);
        assertFalse(view.isLayerSelection(KEY));
    }

    @Test
    public void anotherPaintersPaintPotFillsTheBlankAreaInsideItsClipAndIsRecorded() {
        PaintView view = canvas();
        Layer layer = view.getLayerManager().getCurrentLayer(KEY);
        Any action = Any.pack(LayerAction.PaintPotAction.newBuilder().setX(5).setY(5).setMaxX(40).setMaxY(30)
                .setNewColor(0xffff0000).setLayerId(layer.getId()).build());

        // Filling a blank layer from (5,5) spreads to the whole clip, (0,0,40,30). The action
        // passed in is the one recorded.
        Rect filled = view.paintPotFillColor(action, KEY, 0, 0, layer, null, 5, 5, 0, 0, 40, 30, 0xffff0000, false,
                true, 1, false, false, false, 0, 0, false, true, false, false);

        assertEquals(new Rect(0, 0, 40, 30), filled);
        assertEquals(action, lastAction(view));
    }

    @Test
    public void aRoomMembersReplayedLineGoesIntoTheDraftAndMovesTheMembersCursor() throws Exception {
        PaintView view = canvas();
        // Layer id "1" and brush key "5" are what the line's layer id 1 and pen id 5 point at.
        view.getLayerManager().getCurrentLayer(KEY).setId2("1");
        view.getDrawInfo().getAutoSaveBrushDataBuilder().putBrushInfos("5", BrushModel.BrushInfo.newBuilder()
                .setBrush(BrushModel.Brush.newBuilder().setId("pen").setWidth(10).setAlpha(1).setSpacing(0.1f).setRoundness(1)).build());
        ReplayController replay = replayOn(view);

        DrawModel.DrawLine line = DrawModel.DrawLine.newBuilder().setPenId(5).setLayerId(1).setVer(6)
                .addPoints(DrawModel.DrawPoint.newBuilder().setX(10).setY(10).setPressure(1))
                .addPoints(DrawModel.DrawPoint.newBuilder().setX(30).setY(20).setPressure(1))
                .addPoints(DrawModel.DrawPoint.newBuilder().setX(50).setY(40).setPressure(1)).build();
        replay.replayAction(Any.pack(LayerAction.PaintMsg.newBuilder().setUserId(7).setKey(KEY).setMsg(Any.pack(line)).build()), false);

        // the line is in the draft (the auto-save that follows it moves the auto-saved actions into the draft's data)
        DrawInfo info = view.getDrawInfo();
        java.util.List<Any> actions = new java.util.ArrayList<>(info.getDrawDataBuilder().getAllActionsList());
        actions.addAll(info.getAutoSaveDrawDataBuilder().getAllActionsList());
        assertEquals(1, actions.size());
        Any recorded = actions.get(0);
        // The recorded action may be the member's wrapped message or the bare line, so both are
        // accepted.
        if (recorded.is(LayerAction.PaintMsg.class)) {
            recorded = recorded.unpack(LayerAction.PaintMsg.class).getMsg();
        }
        assertEquals(line, recorded.unpack(DrawModel.DrawLine.class));
        // The cursor is keyed by the member's id and ends on the last point, x = 50.
        assertTrue(view.mCursorStates.get(7).hasPosition);
        assertEquals(50f, view.mCursorStates.get(7).x, 0f);
    }
}
