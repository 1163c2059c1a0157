package net.melteria.draw.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.Any;
import com.google.protobuf.GeneratedMessageV3;

import java.util.ArrayList;
import java.util.List;

import layer.Layer;

import app.resource.ReplayController;

import net.melteria.draw.paint.layer.LayerManager;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.paint.model.DrawModel;
import net.melteria.draw.paint.model.LayerAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Another painter's recorded layer actions, replayed through the replay engine into a new canvas, change its
 * document the way the live path does (a new layer above the named one, its name, opacity, visibility and place),
 * and each goes into the canvas's history. The app runs: layers take their GL programs from it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplayLayersTest {

    /**
     * Render states are keyed by canvas key and cursors by user id, so member 7 gets its own
     * cursor under this canvas's key.
     */
    private static final int KEY = PaintView.MINE_KEY;
    private static final int OTHER_USER = 7;

    /** An action as a room member sends it: wrapped with the member's id and key. */
    private static Any fromMember(GeneratedMessageV3 action) {
        // The action is packed inside the member's message, which is packed again, as it arrives
        // from the room.
        return Any.pack(LayerAction.PaintMsg.newBuilder().setUserId(OTHER_USER).setKey(KEY).setMsg(Any.pack(action)).build());
    }

    private static List<String> names(PaintView view) {
        List<String> names = new ArrayList<>();
        for (DrawModel.LayerInfo info : view.getDrawInfo().getAutoSaveDrawDataBuilder().getLayersList()) {
            names.add(info.getName());
        }
        return names;
    }

    @Test
    public void replayedLayerActionsChangeTheDocument() throws Exception {
        // The canvas is built by hand. Its 100 x 80 size must match the layer manager's.
        PaintView view = new PaintView(RuntimeEnvironment.getApplication());
        view.mDrawInfo = new DrawInfo();
        view.mWidth = 100;
        view.mHeight = 80;
        view.layerManager = new LayerManager(100, 80);
        Layer bottom = view.addLayer(KEY, 0, 0, "Ground", false);

        ReplayController replay = ReplaySelectionTest.replayOn(view);

        // A new layer goes straight above its source layer, at index 1, and becomes the active
        // layer.
        replay.replayAction(fromMember(LayerAction.AddLayerAction.newBuilder().setLayerId("sky").setSrcLayerId(bottom.getId()).build()), false);
        replay.replayAction(fromMember(LayerAction.ModifyLayerNameAct.newBuilder().setLayerId("sky").setName("Sky").build()), false);
        replay.replayAction(fromMember(LayerAction.ChangeLayerOpacityAction.newBuilder().setLayerId("sky").setOpacity(0.5f).build()), false);
        replay.replayAction(fromMember(LayerAction.HideShowAction.newBuilder().setLayerId("sky").setIsHide(true).build()), false);

        // the member got its stroke buffers and cursor
        assertNotNull(view.mRenderStates.get(KEY));
        assertNotNull(view.mCursorStates.get(OTHER_USER));

        Layer sky = view.getLayerManager().getLayer(KEY, "sky");
        assertNotNull(sky);
        assertEquals(1, view.getLayerManager().indexOf(KEY, sky));
        assertEquals("Sky", sky.getName());
        assertEquals(0.5f, sky.getOpacity(), 0f);
        assertFalse(sky.isVisible());
        // Names are read from the document, not the layer manager, so the document must follow
        // each action.
        assertEquals(List.of("Ground", "Sky"), names(view));
        assertEquals("sky", view.getDrawInfo().getAutoSaveDrawDataBuilder().getActiveLayer());

        // moving the new layer under the first one
        replay.replayAction(fromMember(LayerAction.ReorderLayerAction.newBuilder().setSrcLayerIndex(1).setDstLayerIndex(0).build()), false);
        assertEquals(List.of("Sky", "Ground"), names(view));

        // each member action went into the canvas's history, in order
        DrawModel.DrawData.Builder data = view.getDrawInfo().getAutoSaveDrawDataBuilder();
        // Add, rename, opacity, hide and reorder: five actions, in the order replayed.
        assertEquals(5, data.getAllActionsCount());
        assertTrue(data.getAllActions(0).unpack(LayerAction.AddLayerAction.class).getSrcLayerId().equals(bottom.getId()));
        assertEquals("Sky", data.getAllActions(1).unpack(LayerAction.ModifyLayerNameAct.class).getName());
        assertTrue(data.getAllActions(3).unpack(LayerAction.HideShowAction.class).getIsHide());
    }
}
