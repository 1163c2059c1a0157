/*
 * Runs off the UI thread to fit the fragment's local image within size limits, write it to a
 * temporary file and record its final size on the fragment. On success it hands the temporary path
 * to UploadUrlRunnable on the UI thread. If the write fails or the size can't be read, it clears
 * the fragment's publishing flag and reports an error instead.
 */
package net.melteria.draw.fragments;

import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.ImageUtils;
import net.melteria.draw.utils.ToastHelper;

import app.crypto.StringCipher;

class ImageResizeTask implements Runnable {

     final PublishFragment fragment;
     final int uploadType;

    ImageResizeTask(PublishFragment fragment, int uploadType) {
        this.fragment = fragment;
        this.uploadType = uploadType;
    }

    @Override
    public void run() {
        int[] imageSize = ImageUtils.getImageSize(fragment.localImagePath);
        int w = imageSize[0];
        int h = imageSize[1];
        // Wide images are capped at 1920 wide; tall ones at 1080 wide and 10000 high
        int targetW = 0;
        int targetH = 0;
        boolean needResize = false;
        // A zero or negative side means the size could not be read, and that goes to the error
        // branch at the end; a square image takes the wide branch.
        if (w > 0 && h > 0) {
            if (w >= h) {
                if (w >= 1920) {
                    needResize = true;
                    targetW = 1920;
                    // For example, 4000x3000 gives targetH = 3000/4000*1920 = 1440, so the result
                    // is 1920x1440.
                    targetH = (int) (h * 1.0f / w * 1920);
                }
            } else {
                if (w >= 1080) {
                    needResize = true;
                    float scaleSide = h * 1.0f / w * 1080;
                    // For example, 1200x12000 gives scaleSide 10800, which passes 10000, so the
                    // height is pinned and the result is 1000x10000.
                    if (scaleSide >= 10000) {
                        targetW = (int) (w * 1.0f / h * 10000);
                        targetH = 10000;
                    } else {
                        targetW = 1080;
                        targetH = (int) scaleSide;
                    }
                } else {
                    if (h >= 10000) {
                        needResize = true;
                        // For example, 500x20000 gives scaleSide 250, so the result is 250x10000.
                        float scaleSide = w * 1.0f / h * 10000;
                        if (scaleSide >= 1080) {
                            targetW = 1080;
                            targetH = (int) (h * 1.0f / w * 1080);
                        } else {
                            targetW = (int) scaleSide;
                            targetH = 10000;
                        }
                    }
                }
            }

            // The image is always written to a temporary file, resized or not
            String tempImagePath = FileHelper.getTempImagePath(false);
            // Both targets are passed as -1 when no limit is crossed.
            boolean finish = ImageUtils.resizeImage(fragment.localImagePath, tempImagePath, needResize ? targetW : -1, needResize ? targetH : -1);
            if (!finish) {
                fragment.publishing = false;
                ToastHelper.showToast(StringCipher.decrypt("lfrQg+j3hOflk93ZldTQhtDE"), ToastHelper.ToastType.ERROR);
                return;
            }
            // The size is read back from the written file, so the fragment holds real dimensions
            // even when no targets were set.
            int[] size = ImageUtils.getImageSize(tempImagePath);
            fragment.imageWidth = size[0];
            fragment.imageHeight = size[1];

            if (fragment.publishActivity != null) {
                fragment.publishActivity.runOnUiThread(new UploadUrlRunnable(this, tempImagePath));
            }
        } else {
            fragment.publishing = false;
            fragment.onPublishError(StringCipher.decrypt("lv3EgujOhOHekfrOl/nmgdjg"));
        }
    }
}
