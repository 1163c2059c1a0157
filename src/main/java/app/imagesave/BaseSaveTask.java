/*
 * Runs a background save of a sequence of bitmaps to a file path and reports its lifecycle to a
 * TaskCallback: onStart before the work, progress as strings during it, then onSuccess or
 * onFailure followed by onFinish. Subclasses supply doInBackground, set succeeded and publish
 * progress through reportProgress.
 */
package app.imagesave;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import app.gif.SizedIterator;

import app.listener.TaskCallback;

import app.crypto.StringCipher;

public abstract class BaseSaveTask extends AsyncTask<Void, Integer, String> {

    protected final SizedIterator<Bitmap> bitmaps;
    protected final TaskCallback<String> callback;
    protected final int dimension;
    protected final String path;
    /**
     * Starts false, so a subclass must set it true in doInBackground; otherwise onPostExecute
     * reports failure even when a path is returned.
     */
    protected boolean succeeded;


    protected BaseSaveTask(SizedIterator<Bitmap> bitmaps, int dimension, TaskCallback<String> callback, String path) {
        this.callback = callback;
        this.bitmaps = bitmaps;
        this.dimension = dimension;
        this.path = path;
    }


    protected void reportProgress(int progress) {
        publishProgress(progress);
    }

    protected void onPostExecute(String url) {
        if (url != null && succeeded) {
            this.callback.onSuccess(url);
        } else {
            this.callback.onFailure(StringCipher.decrypt("l9r9gv/shdHUk8jKUQ=="));
        }
        this.callback.onFinish();
    }

    protected void onProgressUpdate(Integer... values) {
        if (values.length > 0 && values[0] != null && this.callback != null) {
            // The progress integer reaches the callback as its decimal string, so 42 becomes "42".
            this.callback.onUpdate(values[0].toString());
        }
    }
    @Override
    protected void onPreExecute() {
        this.callback.onStart();
    }
}
