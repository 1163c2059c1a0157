/*
 * Loads a local video's duration and first frame on a new thread of its own, writes the frame as a
 * JPEG into the given folder and reports the result to the listener. The listener is therefore
 * called off the main thread.
 */
package video;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

import net.melteria.draw.model.VideoModel;

/**
 * Reads a local video's duration and first frame (saved as a JPEG beside the app's cache) off the main thread.
 */
public final class VideoFetcher {

    public interface VideoLoadListener {
        void onLoaded(VideoModel videoModel);

        void onError(String message);
    }

    private VideoFetcher() {
    }

    public static void load(final String path, final File thumbDir, final VideoLoadListener listener) {
        new Thread(() -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                VideoModel model = new VideoModel();
                // The duration metadata is milliseconds as text; when it is missing the duration
                // is 0, and text that is not a number throws and ends in onError.
                model.setDuration(duration == null ? 0 : Long.parseLong(duration));
                Bitmap frame = retriever.getFrameAtTime(0);
                if (frame != null) {
                    // The thumbnail is named after the video file, e.g. clip.mp4 gives
                    // clip.mp4.jpg, so loading the same file again overwrites it; with no frame
                    // the thumb path stays unset.
                    File thumb = new File(thumbDir, new File(path).getName() + ".jpg");
                    try (FileOutputStream out = new FileOutputStream(thumb)) {
                        frame.compress(Bitmap.CompressFormat.JPEG, 85, out);
                    }
                    model.setThumbPath(thumb.getAbsolutePath());
                }
                listener.onLoaded(model);
            } catch (Exception e) {
                // getMessage may be null, and String.valueOf turns that into the text "null", so
                // the listener never gets a null message.
                listener.onError(String.valueOf(e.getMessage()));
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }, "video-fetch").start();
    }
}
