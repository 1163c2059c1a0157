/*
 * Runnable queued from the import callback's onComplete; it reaches the activity through
 * callback.adapter and dismisses the base loading dialog.
 */
package net.melteria.draw.adapters;

class CloudDraftAdapter$ImportCallback$DismissDialog implements Runnable {
    final CloudDraftAdapter$ImportCallback callback;
    CloudDraftAdapter$ImportCallback$DismissDialog(CloudDraftAdapter$ImportCallback callback) {
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.callback.adapter.activity.dismissBaseLoadingDialog();
    }
}
