/*
 * Runnable queued by CloudDraftAdapter2$ImportCallback.onComplete; it follows callback.adapter to
 * the activity and dismisses the base loading dialog there.
 */
package net.melteria.draw.adapters;

class CloudDraftAdapter2$ImportCallback$DismissDialog implements Runnable {
    final CloudDraftAdapter2$ImportCallback callback;
    CloudDraftAdapter2$ImportCallback$DismissDialog(CloudDraftAdapter2$ImportCallback callback) {
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.callback.adapter.activity.dismissBaseLoadingDialog();
    }
}
