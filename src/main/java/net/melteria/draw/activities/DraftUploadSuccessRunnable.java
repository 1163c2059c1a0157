package net.melteria.draw.activities;

final class DraftUploadSuccessRunnable implements Runnable {
    final DraftUploadListener listener;

    DraftUploadSuccessRunnable(DraftUploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.callback.activity.uploadDraftItem(
                listener.callback.draftModel,
                listener.callback.draftName,
                listener.callback.draftExtra,
                listener.objectName);
    }
}
