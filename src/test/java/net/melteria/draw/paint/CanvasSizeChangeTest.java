package net.melteria.draw.paint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import net.melteria.draw.R;
import net.melteria.draw.activities.CavansSizeChangeActivity;
import net.melteria.draw.view.BrushSettingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The canvas size screen opens through its start with the canvas's sizes: its width and height sliders stand at them,
 * and its preview shows the canvas once the screen is laid out.
 */
@RunWith(RobolectricTestRunner.class)
public class CanvasSizeChangeTest {

    /**
     * The screen is opened through start() and the intent it sends, so the extras the screen reads
     * are exactly the ones start() packs.
     */
    @Test
    public void theScreenOpensWithTheCanvasSizeOnItsSliders() {
        CavansSizeChangeActivity screen = openForA200By100Canvas();

        // the sliders stand at the canvas's size (moving them checks the device's memory, asked for under a hidden name)
        assertEquals(200f, ((BrushSettingView) screen.findViewById(R.id.xtailor_seekb)).getValue(), 0f);
        assertEquals(100f, ((BrushSettingView) screen.findViewById(R.id.ytailor_seekb)).getValue(), 0f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePreviewShowsTheCanvasOnceTheScreenIsLaidOut() {
        CavansSizeChangeActivity screen = openForA200By100Canvas();

        // the preview is set up before layout; once laid out it draws the canvas as a white stage in its middle
        CanvasSizeChangeEffectView preview = screen.findViewById(R.id.effect_view);
        // Bitmap.createBitmap throws on a zero width or height, so this also fails if layout never
        // gave the preview a size.
        Bitmap shown = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(shown));
        // The 200 x 100 stage is centred in the preview, so the middle pixel falls on it whatever
        // the preview's size.
        assertEquals(Color.WHITE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    /** The screen opened through its start for a 200 x 100 canvas of one layer. */
    private static CavansSizeChangeActivity openForA200By100Canvas() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CavansSizeChangeActivity.CanvasSizeInfo info = new CavansSizeChangeActivity.CanvasSizeInfo();
        // The source and old sizes are the same, so the sliders start at 200 and 100.
        info.sourceWidth = info.oldWidth = 200;
        info.sourceHeight = info.oldHeight = 100;
        info.minSize = 16;
        info.maxSize = 1000;
        info.maxLayerCount = 1;
        info.bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        CavansSizeChangeActivity.start(host, info, 9, 0);
        // start() launches the screen for a result; the started intent is taken from the host's
        // record instead of starting a real activity.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CavansSizeChangeActivity.class, intent).setup().get();
    }
}
