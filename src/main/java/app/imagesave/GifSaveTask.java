/*
 * Writes bitmap frames to an animated GIF file on a background thread and reports the lifecycle to
 * a TaskCallback. onPreExecute calls onStart and prepares a FrameSequence source. doInBackground
 * configures GifEncoder, feeds it every frame and reports progress from 0 to 100. onPostExecute
 * reports success or failure, finishes the FrameSequence, then calls onFinish. Callback handling
 * matches BaseSaveTask, but the class stands alone and adds the FrameSequence steps.
 */
package app.imagesave;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.gif.SizedIterator;
import app.gif.FrameSequence;

import app.listener.TaskCallback;

import app.videoencode.GifEncoder;

import app.crypto.StringCipher;

public class GifSaveTask extends AsyncTask<Void, Integer, String> {

    private final SizedIterator<Bitmap> bitmaps;
    private final float frameDelay;
    private final String path;
    private final TaskCallback<String> callback;
    private boolean succeeded;
    private boolean useTransparent;
    private int quality;


    private GifSaveTask(SizedIterator<Bitmap> bitmaps, float frameDelay, TaskCallback<String> callback, String path, int quality, boolean useTransparent) {
        this.callback = callback;
        this.bitmaps = bitmaps;
        this.frameDelay = frameDelay;
        this.path = path;
        this.quality = quality;
        this.useTransparent = useTransparent;
    }


    private void reportProgress(int progress) {
        publishProgress(progress);
    }

    /**
     * Start async Task.
     *
     * @param bitmaps  specify the List of Bitmap frames that will formed to GIF.
     * @param interval specify frame interval.
     */
    public static void start(SizedIterator<Bitmap> bitmaps, float interval, TaskCallback callback, String path, int quality, boolean useTransparent) {
        try {
            new GifSaveTask(bitmaps, interval, callback, path, quality, useTransparent).execute();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(e.getMessage());
        }
    }

    @Override
    protected String doInBackground(Void[] params) {
        OutputStream stream = null;
        // Success is assumed up front; only a null frame or an IOException clears it.
        succeeded = true;
        reportProgress(0);
        try {
            stream = new FileOutputStream(path);
            //we create an encoder
            GifEncoder encoder = new GifEncoder();

            //init the encoder with options
            encoder.setOutput(stream);
            encoder.setRepeat(0);
            encoder.setFrameDelay(frameDelay);
            if (useTransparent) {
                encoder.setTransparent(Color.BLACK);
            }
            encoder.setQuality(quality); //Defining the quality of the output GIF

            reportProgress(2);

            //add each frame to the encoder
            if (bitmaps.size() > 0) {
                // Cancellation is checked once, before the loop. Returning inside try still runs
                // finally, so the stream that FileOutputStream opened is closed.
                if (isCancelled()) return null;
                int count = 0;
                while (bitmaps.hasNext()) {
                    Bitmap frame = bitmaps.next();
                    // A null frame stops the loop and marks failure, but finish and flush still
                    // run, so a partial file is written and onPostExecute reports failure.
                    if (frame == null) {
                        succeeded = false;
                        break;
                    }
                    encoder.addFrame(frame, false, 0);
                    // A FrameSequence source also receives every frame it produced after that
                    // frame is encoded.
                    if (bitmaps instanceof FrameSequence) {
                        ((FrameSequence) bitmaps).addFrame(frame);
                    }
                    //calculate the progress
                    reportProgress(count * 90 / bitmaps.size() + 2);
                    count++;
                }
            }

            reportProgress(92);
            // Runs after the last frame and before flush, so whatever finish writes reaches the
            // file.
            encoder.finish();

            reportProgress(95);
            stream.flush();

            reportProgress(98);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            succeeded = false;
        } catch (IOException e) {
            e.printStackTrace();
            succeeded = false;
        } finally {
            if (stream != null) {
                try {
                    // A failing close is only logged and does not change succeeded.
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // 100 is reported on failure as well.
        reportProgress(100);
        return path;
    }

    @Override
    protected void onPostExecute(String url) {
        if (url != null && succeeded) {
            this.callback.onSuccess(url);
        } else {
            this.callback.onFailure(StringCipher.decrypt("l9r9gv/shdHUk8jKUQ=="));
        }
        // The FrameSequence is finished whatever the outcome, after the result callback and before
        // onFinish.
        if (bitmaps instanceof FrameSequence) {
            ((FrameSequence) bitmaps).finish();
        }
        this.callback.onFinish();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

        if (values.length > 0 && values[0] != null) {
            if (this.callback != null) {
                this.callback.onUpdate(values[0].toString());
            }
        }
    }


    @Override
    protected void onPreExecute() {
        this.callback.onStart();
        // prepare runs on the UI thread before doInBackground reads any frame.
        if (bitmaps instanceof FrameSequence) {
            ((FrameSequence) bitmaps).prepare();
        }
    }


}
