/*
 * Runnable that, when run, asks the adapter's activity to dismiss its base loading dialog.
 */
package net.melteria.draw.adapters;

class CloudDraftAdapter$DismissDialog implements Runnable {
    final CloudDraftAdapter adapter;
    CloudDraftAdapter$DismissDialog(CloudDraftAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        this.adapter.activity.dismissBaseLoadingDialog();
    }
}
