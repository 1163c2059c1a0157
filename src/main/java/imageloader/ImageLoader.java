package imageloader;

import android.graphics.Bitmap;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.melteria.draw.utils.FileHelper;

/**
 * Keeps the picture of another user's work that was last shown on screen in the image cache file,
 * so that "save to album" on a work that is not one's own saves what was viewed
 * ({@code ImageFolderLoader.saveCachedToAlbum()} copies that file). The write runs off the main
 * thread on a copy, since Glide may recycle the bitmap it handed out.
 */
public final class ImageLoader {

    /** Told when a shown picture must be covered by the risk warning. */
    public interface Listener {
        void showRiskWarn(int workId, boolean fromLongClick);
    }

    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();

    private ImageLoader() {
    }

    public static void submit(int workId, Bitmap bitmap, Listener listener) {
        cacheBitmap(workId, bitmap, listener);
    }

    public static void cacheBitmap(int workId, Bitmap bitmap, Listener listener) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        final Bitmap copy = bitmap.copy(bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig(), false);
        if (copy == null) {
            return;
        }
        WRITER.execute(new Runnable() {
            @Override
            public void run() {
                FileHelper.writeBitmap(FileHelper.getCachedImagePath(), copy, true, 100, 0);
                copy.recycle();
            }
        });
    }
}
