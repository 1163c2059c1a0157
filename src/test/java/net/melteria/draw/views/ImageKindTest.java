package net.melteria.draw.views;

import static org.junit.Assert.assertEquals;

import net.melteria.draw.utils.ImageUtils;
import net.melteria.draw.utils.ImageUtils.LongImgType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Which pictures count as long (shown in the panning view) or wide, by the ratio of their sides. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageKindTest {

    @Test
    public void sidesThreeTimesTheOtherMakeALongOrWidePicture() {
        // 2999/1000 is just under 3, so the picture is normal. At exactly 3000 it is long, so the
        // bound is inclusive.
        assertEquals(LongImgType.NORMAL, ImageUtils.getLongImgType(1000, 2999));
        assertEquals(LongImgType.LONG, ImageUtils.getLongImgType(1000, 3000));
        assertEquals(LongImgType.WIDE, ImageUtils.getLongImgType(3000, 1000));
        // A zero side does not divide by zero; the result is NORMAL.
        assertEquals(LongImgType.NORMAL, ImageUtils.getLongImgType(0, 500));
        // Older screens name the same kinds differently.
        assertEquals(LongImgType.TALL, ImageUtils.getLongImgType(100, 400));
        assertEquals(LongImgType.SHORT, ImageUtils.getLongImgType(400, 300));
    }
}
