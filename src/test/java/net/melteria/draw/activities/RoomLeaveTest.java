/*
 * Builds the chain of nested listeners that saves a drawing room's canvas capture, closes the
 * canvas screen, and then feeds the image-save callback a compressed path. The test checks that
 * the upload runnable still runs after the screen has closed, and that the callback puts the
 * compressed path into the shared paths array.
 */
package net.melteria.draw.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicBoolean;

import net.melteria.draw.model.LoginUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.state.AppState;

/**
 * Leaving a drawing room: the canvas snapshot is compressed and then uploaded, while the canvas
 * screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomLeaveTest {

    @Test
    public void theSnapshotIsUploadedOnceTheCanvasHasClosed() {
        // AppState.currentUser is shared static state, so it is set before PaintActivity is built
        // on the next lines.
        AppState.currentUser = new LoginUser();
        AppState.currentUser.setId(-1);
        PaintActivity activity = Robolectric.buildActivity(PaintActivity.class).setup().get();
        // Each nested listener takes the one that encloses it, from the click listener on the
        // activity inward to the save task.
        PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable$BitmapCaptureListener$SaveBitmapTask saveTask =
                new PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable$BitmapCaptureListener$SaveBitmapTask(
                        new PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable$BitmapCaptureListener(
                                new PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable(
                                        new PaintActivity$SaveDraftClickListener2$ExportRoomTask(
                                                new PaintActivity$SaveDraftClickListener2(activity, false)))), null);
        String[] paths = {"snapshot.png"};
        AtomicBoolean uploaded = new AtomicBoolean();
        // The screen is closed before the compress callback fires, so the callback runs against a
        // finished canvas screen.
        activity.exitToMain();

        new PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable$BitmapCaptureListener$SaveBitmapTask$ImageSaveCallback(
                saveTask, paths, () -> uploaded.set(true)).onCompressFinish("snapshot-small.png");

        assertTrue(uploaded.get());
        // The callback was handed this same one-slot array and writes the compressed path into
        // slot 0.
        assertEquals("snapshot-small.png", paths[0]);
    }
}
