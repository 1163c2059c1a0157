package net.melteria.draw.fragments;

import java.io.File;

import net.melteria.draw.R;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;

import app.state.OssUploader;

class LocalDraftFragment$DraftUploadListener$DraftUploadCallback implements OssUploader.UploadListener {
    final LocalDraftFragment$DraftUploadListener outer;

    LocalDraftFragment$DraftUploadListener$DraftUploadCallback(LocalDraftFragment$DraftUploadListener outer) {
        this.outer = outer;
    }

    @Override
    public void onError(String error) {
        ToastHelper.show(error);
        // A failed draft counts toward the two expected results, as in the storage listener, so
        // the pair still ends; its exported folder and temp dir are removed at once.
        if (!outer.info.isCancelUpload()) {
            outer.info.setUploadObjCount(outer.info.getUploadObjCount() + 1);
            if (outer.info.getUploadObjCount() == 2) {
                outer.outer.onUploadFailed(ResourceHelper.getString(R.string.check_net), outer.info, outer.tag);
            }
        }
        outer.outer.cleanupPaths(outer.folderPath, outer.tempDir);
    }

    @Override
    public void onUploaded(String url, int dispatch) {
        // The URL is stored before the follow-up call so the shared info carries it into the later
        // commit request.
        outer.info.setmFileUrl(url);
        // Passes false for the cover flag and includes folder and temp dir, so this draft stage
        // may clean them up.
        outer.outer.uploadDraftFile(outer.folderPath + File.separator + outer.fileName, outer.info.getmFileUrl(), outer.tag, outer.folderPath, outer.tempDir, false, dispatch);
    }
}
