/*
 * Round-trips GIF data. GifEncoder writes two solid 4x3 frames into a byte buffer, and the image
 * library's StandardGifDecoder reads them back. The test checks the frame count, width, delay and
 * each frame's colour. It calls start, then the repeat and delay settings, then addFrame for each
 * frame, and finally finish.
 */
package app.videoencode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * GIF export (GifUtils, GifSaveTask): what the writer makes reads back, frame by frame, with its colours
 * and delay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GifEncoderTest {

    @Test
    public void gifFramesReadBackWithTheirColoursAndDelay() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GifEncoder encoder = new GifEncoder();
        encoder.start(out);
        encoder.setRepeat(0);
        // The delay is set before any frame is added, and the first decoded frame reports it back
        // as 100.
        encoder.setDelay(100);
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            Bitmap frame = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
            frame.eraseColor(color);
            assertTrue(encoder.addFrame(frame, false, 0));
        }
        assertTrue(encoder.finish());

        StandardGifDecoder decoder = new StandardGifDecoder(new SimpleBitmapProvider());
        assertEquals(GifDecoder.STATUS_OK, decoder.read(out.toByteArray()));
        assertEquals(2, decoder.getFrameCount());
        assertEquals(4, decoder.getWidth());
        // The decoder starts before the first frame, so this first advance selects frame 0. The
        // delay and pixel read next therefore belong to the red frame.
        decoder.advance();
        assertEquals(100, decoder.getNextDelay());
        // Pixel (3, 2) is the bottom-right corner of the 4x3 frame. Because the frames are solid,
        // that corner and (0, 0) of the second frame each show the whole frame's colour.
        assertEquals(Color.RED, decoder.getNextFrame().getPixel(3, 2));
        decoder.advance();
        assertEquals(Color.BLUE, decoder.getNextFrame().getPixel(0, 0));
    }

    /**
     * Allocates a fresh bitmap or array on every request and pools nothing, so the release methods
     * have nothing to do.
     */
    private static class SimpleBitmapProvider implements GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
