package net.melteria.draw.album.view;

import android.text.TextUtils;

import net.melteria.draw.R;
import net.melteria.draw.utils.ToastHelper;

class CompressSuccessTask implements Runnable {

    final CompressCallback parent;

    final String path;

    CompressSuccessTask(CompressCallback parent, String path) {
        this.parent = parent;
        this.path = path;
    }

    public void run() {
        if (!TextUtils.isEmpty(path)) {
            parent.outputPath[0] = path;
            parent.uploadTask.run();
        } else {
            ToastHelper.showRes(R.string.pic_compress_fail);
        }
    }
}
