package net.melteria.draw.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import net.melteria.draw.utils.DateUtils;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.ImageFolderLoader;
import net.melteria.draw.utils.ImageUtils2;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Pictures saved to the album or exported keep their size; a compression that wrote nothing says so; times show in the asked pattern. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedPicturesTest {

    private static int widthOf(String path) throws Exception {
        byte[] data = Files.readAllBytes(new File(path).toPath());
        return BitmapFactory.decodeByteArray(data, 0, data.length).getWidth();
    }

    @Test
    public void aPictureSavedToTheAlbumOrExportedKeepsItsFullSize() throws Exception {
        // The work screen saves at 72 dpi and quality 100; the export at the draft's ppi and quality 100.
        ImageFolderLoader.saveBitmapToAlbum(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), false, 72, 100);
        File[] saved = new File(FileHelper.getExportDir()).listFiles(File::isFile);
        assertEquals(1, saved.length);
        assertEquals(400, widthOf(saved[0].getPath()));

        String exported = ImageFolderLoader.saveBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), 1, 1, 300, 100);
        assertEquals(400, widthOf(exported));
    }

    @Test
    public void aPictureThatCouldNotBeDecodedIsNotReportedAsCompressed() throws Exception {
        File target = File.createTempFile("compressed", ".jpg");
        target.delete();
        assertNull(ImageUtils2.compressBitmapToFile(null, 95, target));
    }

    @Test
    public void aServerTimeIsShownInTheAskedPattern() {
        // The server and the cloud desk write their times as yyyy-MM-dd HH:mm:ss.
        assertEquals("06.05.2023 12:34", DateUtils.reformatDate("2023-05-06 12:34:56", "dd.MM.yyyy HH:mm"));
    }
}
