/*
 * Handles the result of uploading a draft's cover image: a failure is shown and counted toward the
 * pair, while a success records the cover URL and passes it on to uploadDraftFile.
 */
package net.melteria.draw.fragments;

import net.melteria.draw.R;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;

import app.state.OssUploader;

class LocalDraftFragment$DraftUploadListener$CoverUploadCallback implements OssUploader.UploadListener {
    final LocalDraftFragment$DraftUploadListener outer;

    LocalDraftFragment$DraftUploadListener$CoverUploadCallback(LocalDraftFragment$DraftUploadListener outer) {
        this.outer = outer;
    }

    @Override
    public void onError(String error) {
        ToastHelper.show(error);
        // A failed cover counts toward the two expected results, so the pair still ends; the
        // draft half removes the exported folder itself.
        if (!outer.info.isCancelUpload()) {
            outer.info.setUploadObjCount(outer.info.getUploadObjCount() + 1);
            if (outer.info.getUploadObjCount() == 2) {
                outer.outer.onUploadFailed(ResourceHelper.getString(R.string.check_net), outer.info, outer.tag);
            }
        }
    }

    @Override
    public void onUploaded(String url, int dispatch) {
        outer.info.setmCoverUrl(url);
        // Passes the cover path with no folder or temp dir and the flag true, where the draft
        // callback passes its folder, temp dir and false.
        outer.outer.uploadDraftFile(outer.drawInfo.getCoverPath(false), outer.info.getmCoverUrl(), outer.tag, null, null, true, dispatch);
    }
}
