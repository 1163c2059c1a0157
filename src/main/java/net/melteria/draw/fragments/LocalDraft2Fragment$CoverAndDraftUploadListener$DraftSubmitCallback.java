/*
 * Handles the reply to the syncDraft call made after both the draft and the cover are uploaded. A
 * successful parsed result changes the loading dialog text, sets CloudDraft2Fragment.needsRefresh
 * and calls the fragment's retryUpload with the same draft key. A network failure or an
 * unsuccessful result goes to onUploadFailed instead.
 */
package net.melteria.draw.fragments;

import net.melteria.draw.R;
import net.melteria.draw.model.result.UploadDraftResult;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.ResourceHelper;

import http.ApiCall;
import http.ApiCallback;

import retrofit2.Response;

class LocalDraft2Fragment$CoverAndDraftUploadListener$DraftSubmitCallback implements ApiCallback<UploadDraftResult> {
    final LocalDraft2Fragment$CoverAndDraftUploadListener uploadListener;

    LocalDraft2Fragment$CoverAndDraftUploadListener$DraftSubmitCallback(LocalDraft2Fragment$CoverAndDraftUploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    @Override
    public void onFailure(ApiCall<UploadDraftResult> response, Throwable t) {
        // After a cancel, neither outcome is reported, so a reply that arrives late changes
        // nothing.
        if (uploadListener.uploadInfo.isCancelUpload()) {
            return;
        }
        uploadListener.fragment.onUploadFailed(ResourceHelper.getString(R.string.check_net), uploadListener.uploadInfo, uploadListener.draftKey);
    }

    @Override
    public void onResponse(ApiCall<UploadDraftResult> tApiCall, Response<UploadDraftResult> response) {
        if (uploadListener.uploadInfo.isCancelUpload()) {
            return;
        }
        // Success is decided by the parsed result. On failure, its message is what reaches
        // onUploadFailed, in place of the generic check_net text used for network errors.
        DeviceUtils.Result result = DeviceUtils.parseResult(response);
        if (result.success) {
            uploadListener.fragment.activity.changeBaseLoadingDialogMessage(ResourceHelper.getString(R.string.upload_success));
            CloudDraft2Fragment.needsRefresh = true;
            uploadListener.fragment.retryUpload(uploadListener.draftKey);
            return;
        }
        uploadListener.fragment.onUploadFailed(result.message, uploadListener.uploadInfo, uploadListener.draftKey);
    }
}
