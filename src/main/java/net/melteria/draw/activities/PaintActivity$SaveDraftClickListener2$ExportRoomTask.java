/*
 * Leaves the room, if there is one, before exiting. With room data it requests quitRoom for this
 * user and queues a picture capture whose save-and-upload chain ends in exitToMain. Without room
 * data it exits straight away.
 */
package net.melteria.draw.activities;

import app.database.ApiClient;

import app.api.RoomApi;

class PaintActivity$SaveDraftClickListener2$ExportRoomTask implements Runnable {
    PaintActivity$SaveDraftClickListener2 saveDraftListener;
    PaintActivity$SaveDraftClickListener2$ExportRoomTask(PaintActivity$SaveDraftClickListener2 saveDraftListener) {
        this.saveDraftListener = saveDraftListener;
    }
    @Override
    public void run() {
        if (saveDraftListener.activity.paintView.getRoomData() != null) {
            // The capture below is queued without waiting for the reply to this quit request.
            ApiClient.getInstance().create(RoomApi.class)
                    .quitRoom(saveDraftListener.activity.paintView.getRoomData().getRoom().getId(), saveDraftListener.activity.myUserId)
                    .enqueue(new PaintActivity$SaveDraftClickListener2$ExportRoomTask$SilentResultCallback(this)); // 退出房间

            saveDraftListener.activity.paintView.queueEvent(new PaintActivity$SaveDraftClickListener2$ExportRoomTask$CaptureRunnable(this));
        } else {
            saveDraftListener.activity.exitToMain();
        }
    }
}
