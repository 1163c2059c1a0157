/*
 * Runnable that, when run, calls dismissBaseLoadingDialog on the activity held by the given
 * CloudDraftAdapter2.
 */
package net.melteria.draw.adapters;

class CloudDraftAdapter2$DismissDialog implements Runnable {
    final CloudDraftAdapter2 adapter;
    CloudDraftAdapter2$DismissDialog(CloudDraftAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.adapter.activity.dismissBaseLoadingDialog();
    }
}
