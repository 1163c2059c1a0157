/*
 * Encodes bitmap frames into a video file at the given path on a background thread with
 * BitmapVideoEncoder, passing itself as the encoder's progress listener so progress reaches the
 * base task's callback. The static start methods build and execute the task, and start uses mode
 * 0.
 */
package app.imagesave;

import android.graphics.Bitmap;
import android.os.Build;

import java.io.File;

import app.gif.SizedIterator;
import app.gif.ProgressListener;

import app.listener.TaskCallback;

import app.videoencode.BitmapVideoEncoder;

public class BitmapSaveTask extends BaseSaveTask implements ProgressListener {


    private final int mode;

    private BitmapSaveTask(SizedIterator<Bitmap> bitmaps, int dimension, TaskCallback<String> callback, String path, int mode) {
        super(bitmaps, dimension, callback, path);
        this.mode = mode;
    }

    /**
     * Start async Task.
     */
    public static void start(SizedIterator<Bitmap> bitmaps, int interval, TaskCallback callback, String path) {
        startWithMode(bitmaps, interval, callback, path, 0);
    }

    public static void startWithMode(SizedIterator<Bitmap> bitmaps,  int interval, TaskCallback callback, String path, int mode) {
        try {
            // Any exception thrown while building or starting the task goes to onFailure with its
            // message instead of propagating to the caller.
            new BitmapSaveTask(bitmaps, interval, callback, path, mode).execute();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(e.getMessage());
        }
    }


    @Override
    public void onProgress(int progress) {
        // Publishes progress from the encoder so that onProgressUpdate hands it to the callback.
        reportProgress(progress);
    }

    @Override
    protected String doInBackground(Void[] params) {
        // Below API 18 nothing is encoded and succeeded stays false, so the returned path still
        // ends in onFailure.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BitmapVideoEncoder encoder = new BitmapVideoEncoder(bitmaps, dimension, new File(path), mode, this);

            succeeded = encoder.encode();
        }
        return path;
    }

}
