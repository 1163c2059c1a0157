/*
 * An ApiCallback for a room request made during an export whose reply is never acted on. Both the
 * response and the failure methods are empty, so the result is dropped without any message.
 */
package net.melteria.draw.activities;

import net.melteria.draw.model.result.ResultBase;

import http.ApiCall;
import http.ApiCallback;

import retrofit2.Response;

class PaintActivity$SaveDraftClickListener2$ExportRoomTask$SilentResultCallback implements ApiCallback<ResultBase> {
    final PaintActivity$SaveDraftClickListener2$ExportRoomTask outer;

    PaintActivity$SaveDraftClickListener2$ExportRoomTask$SilentResultCallback(PaintActivity$SaveDraftClickListener2$ExportRoomTask outer) {
        this.outer = outer;
    }

    @Override
    public void onFailure(ApiCall<ResultBase> call, Throwable e) {
    }

    @Override
    public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
    }
}
