/*
 * Checks an image file before ChatActivity sends it. A missing file, or one above 20 MiB when
 * checkSize is set, ends the attempt with onFinish on the callback and a toast. Otherwise the
 * image is compressed and, through CompressCallback and SendAfterCompress, the compressed copy is
 * sent, with ImageSendCallback reporting the result.
 */
package net.melteria.draw.im.ui;

import java.io.File;

import app.crypto.StringCipher;

import app.im.listener.ResultCallback;

import net.melteria.draw.R;
import net.melteria.draw.utils.ImageUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;

class SendImageRunnable implements Runnable {

    final String path;
    final boolean checkSize;
    final ResultCallback callback;
    final boolean isOriginalImage;
    final ChatActivity activity;

    SendImageRunnable(ChatActivity activity, String path, boolean checkSize, ResultCallback callback, boolean isOriginalImage) {
        this.activity = activity;
        this.path = path;
        this.checkSize = checkSize;
        this.callback = callback;
        this.isOriginalImage = isOriginalImage;
    }

    @Override
    public void run() {
        String imagePath = path;
        File file = new File(imagePath);
        if (file.exists()) {
            // 20 * 1024 * 1024 = 20,971,520 bytes; a file of exactly that size still passes, and
            // one byte more is rejected. With checkSize false, no size limit applies.
            if (checkSize && file.length() > (20 * 1024 * 1024)) {
                if (callback != null) {
                    callback.onFinish();
                }
                ToastHelper.showText(StringCipher.decrypt("lNnjjOLNhOb/neHxldTGit7vQlEkie7llfrYhPXa"));
            } else {
                // One-element array shared by CompressCallback and SendAfterCompress, so the
                // compression result can replace the path the message is built from.
                String[] compressedPaths = new String[]{imagePath};
                SendAfterCompress sendAfterCompress = new SendAfterCompress(this, compressedPaths);
                ImageUtils.compressImage(imagePath, new CompressCallback(this, compressedPaths,
                        sendAfterCompress));
            }
        } else {
            // Calling onFinish without onResult tells the caller the attempt ended without a send.
            if (callback != null) {
                callback.onFinish();
            }
            ToastHelper.showText(ResourceHelper.getString(R.string.chat_file_not_exist));
        }
    }
}
