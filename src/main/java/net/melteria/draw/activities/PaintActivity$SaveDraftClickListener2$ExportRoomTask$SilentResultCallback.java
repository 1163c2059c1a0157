package net.melteria.draw.activities;

import net.melteria.draw.model.result.ResultBase;

import http.ApiCall;
import http.ApiCallback;

import retrofit2.Response;

/**
 * Answer of the room quit, which the exit does not wait for: neither outcome changes anything.
 */
class PaintActivity$SaveDraftClickListener2$ExportRoomTask$SilentResultCallback implements ApiCallback<ResultBase> {
    PaintActivity$SaveDraftClickListener2$ExportRoomTask exportTask;

    PaintActivity$SaveDraftClickListener2$ExportRoomTask$SilentResultCallback(PaintActivity$SaveDraftClickListener2$ExportRoomTask exportTask) {
        this.exportTask = exportTask;
    }

    @Override
    public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
    }

    @Override
    public void onFailure(ApiCall<ResultBase> call, Throwable t) {
    }
}
