/*
 * Runs on the activity's executor and turns each picked file path into an upload: the image is
 * decoded, written as a PNG to a temporary file and handed to the activity's uploader. All
 * callbacks created in one run share one copy of the album's current works and its starting size.
 * That shared count is how the last successful upload knows it is time to save.
 */
package net.melteria.draw.album.view;

import android.graphics.Bitmap;

import com.vondear.rxtools.RxImageTool;

import java.util.List;

import net.melteria.draw.oss.OssPaths;
import net.melteria.draw.net.bean.AlbumWork;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.ToastHelper;
import app.crypto.StringCipher;

final class ImportImagesTask implements Runnable {
    final PaintAlbumManagerActivity activity;
    final List paths;

    ImportImagesTask(PaintAlbumManagerActivity activity, List paths) {
        this.activity = activity;
        this.paths = paths;
    }

    @Override
    public void run() {
        List<AlbumWork> albumWorks = activity.collectAlbumWorks();
        int oldSize = albumWorks.size();

        for (int i = 0; i < paths.size(); i++) {
            String path = (String) paths.get(i);
            final Bitmap bitmap = RxImageTool.getBitmap(path, 1080, 1920);
            // A path that cannot be decoded stops the loop, but uploads already started for
            // earlier paths keep running.
            if (bitmap == null) {
                ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
                activity.dismissProgressDialog();
                return;
            }

            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();
            // Each index gets its own temporary path, so files from different images in one batch
            // are kept apart.
            String tempPath = FileHelper.getTempPath(i);
            RxImageTool.save(bitmap, tempPath, Bitmap.CompressFormat.PNG);
            activity.ossUploader.upload(tempPath, OssPaths.getRequestPath(11), new ImportCallback(this, albumWorks, width,height, oldSize));
        }
    }
}
