/*
 * Handles the server's reply to the draft sync request sent once both files are uploaded. A
 * network failure or a rejected result reports a failure, with the network message or the parsed
 * server message, unless the upload was cancelled. An accepted result updates the loading dialog,
 * sets CloudDraft2Fragment.needsRefresh and schedules the next upload for the same tag.
 */
package net.melteria.draw.fragments;

import net.melteria.draw.R;
import net.melteria.draw.model.result.UploadDraftResult;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.ResourceHelper;

import http.ApiCall;
import http.ApiCallback;

import retrofit2.Response;

class LocalDraftFragment$OssUploadListener$CommitDraftCallback implements ApiCallback<UploadDraftResult> {
    final LocalDraftFragment$OssUploadListener outer;

    LocalDraftFragment$OssUploadListener$CommitDraftCallback(LocalDraftFragment$OssUploadListener outer) {
        this.outer = outer;
    }

    @Override
    public void onFailure(ApiCall<UploadDraftResult> call, Throwable t) {
        if (!outer.info.isCancelUpload()) {
            outer.outer.onUploadFailed(ResourceHelper.getString(R.string.check_net), outer.info, outer.tag);
        }
    }

    @Override
    public void onResponse(ApiCall<UploadDraftResult> call, Response<UploadDraftResult> response) {
        if (!outer.info.isCancelUpload()) {
            // parseResult turns the raw response into a success flag and the message used on
            // failure.
            DeviceUtils.Result result = DeviceUtils.parseResult(response);
            if (result.success) {
                outer.outer.activity.changeBaseLoadingDialogMessage(ResourceHelper.getString(R.string.upload_success));
                CloudDraft2Fragment.needsRefresh = true;
                outer.outer.scheduleNextUpload(outer.tag);
            } else {
                outer.outer.onUploadFailed(result.message, outer.info, outer.tag);
            }
        }
    }
}
