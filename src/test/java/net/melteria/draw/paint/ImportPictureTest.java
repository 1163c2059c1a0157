package net.melteria.draw.paint;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import net.melteria.draw.activities.PaintActivity;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.paint.model.LayerAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.state.AppState;

/**
 * Importing a picture onto a new drawing (as the canvas-size chooser does): the canvas takes the picture's size
 * and the picture is placed on it as one step of the draft.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportPictureTest {

    @Test
    public void anEmptyDrawingTakesThePictureAndItsSize() throws Exception {
        // the splash leaves a guest (id -1) as the current user before any screen opens
        AppState.currentUser = new LoginUser();
        AppState.currentUser.setId(-1);
        PaintActivity activity = Robolectric.buildActivity(PaintActivity.class).setup().get();
        File picture = new File(activity.getCacheDir(), "picture.png");
        // Width and height differ, so a swap of the two would fail the checks below; ImageIO
        // writes the file since the tests run on the desktop JVM.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_ARGB), "png", picture);

        activity.showAddPicDialog(picture.getPath(), 0, 0, 0);

        PaintView view = activity.paintView;
        // A new drawing takes the picture's size as its canvas size.
        assertEquals(64, view.getmWidth());
        assertEquals(48, view.getmHeight());
        // The placed picture is the drawing's first and only recorded step.
        LayerAction.PlacePhotoAction photo = view.getDrawInfo().getAutoSaveDrawDataBuilder().getAllActions(0)
                .unpack(LayerAction.PlacePhotoAction.class);
        assertEquals(picture.getPath(), photo.getImagePath());
        // The picture is placed at its own full size, covering the whole canvas.
        assertEquals(64f, photo.getWidth(), 0f);
        assertEquals(48f, photo.getHeight(), 0f);
    }
}
