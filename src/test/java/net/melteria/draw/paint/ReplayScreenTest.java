package net.melteria.draw.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.crypto.StringCipher;

import net.melteria.draw.R;
import net.melteria.draw.activities.ReplayActivity;
import net.melteria.draw.activityBundles.ReplayPaintBundle;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.paint.model.DrawModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Replaying a draft from the draft list: the replay screen opens the draft on its replay canvas (its size, a canvas
 * that only replays) and hands it to the replay engine. GL never starts here, so the engine's steps do not run.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplayScreenTest {

    @Test
    public void aDraftOpensOnTheReplayCanvas() {
        DrawInfo draft = new DrawInfo();
        draft.setCanvasInfo(300, 200, 300, 200, DrawModel.DrawData.CanvasRateType.SELF_DEFINE.getNumber(), true, false);

        // as the draft list starts it
        ReplayPaintBundle bundle = new ReplayPaintBundle();
        // These are set as the draft list sets them.
        bundle.setReplayType(ReplayPaintBundle.ReplayType.DRAFT);
        bundle.setFromDraft(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplayActivity.class)
                .putExtra(StringCipher.decrypt(""), bundle.toBundle());
        // The draft reaches the screen through this static field, not the intent, so it must be
        // set before the screen is built.
        ReplayActivity.drawInfo = draft;
        ReplayActivity activity = Robolectric.buildActivity(ReplayActivity.class, intent).setup().get();

        ReplayPaintView canvas = activity.findViewById(R.id.replay_paintview);
        // The canvas holds the draft object itself.
        assertSame(draft, canvas.getDrawInfo());
        assertEquals(300, canvas.getmWidth());
        assertEquals(200, canvas.getmHeight());
        assertTrue(canvas.isReplayDraft());
        assertNotNull(canvas.getReplayManager());
        // The engine gets the draft's width even though GL never starts.
        assertEquals(300f, canvas.getReplayManager().getDraftWidth(), 0f);
    }

    /** Turning the device while a draft replays: the new screen has no draft left to open, so it closes. */
    @Test
    public void aDraftReplayRecreatedClosesInsteadOfCrashing() {
        DrawInfo draft = new DrawInfo();
        draft.setCanvasInfo(300, 200, 300, 200, DrawModel.DrawData.CanvasRateType.SELF_DEFINE.getNumber(), true, false);
        ReplayPaintBundle bundle = new ReplayPaintBundle();
        bundle.setReplayType(ReplayPaintBundle.ReplayType.DRAFT);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplayActivity.class)
                .putExtra(StringCipher.decrypt(""), bundle.toBundle());
        ReplayActivity.drawInfo = draft;
        ActivityController<ReplayActivity> controller = Robolectric.buildActivity(ReplayActivity.class, intent).setup();

        // The new screen finds no draft left to open and must finish rather than fail.
        controller.recreate();

        assertTrue(controller.get().isFinishing());
    }
}
