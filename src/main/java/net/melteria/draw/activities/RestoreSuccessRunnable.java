package net.melteria.draw.activities;

class RestoreSuccessRunnable implements Runnable {
    final RestoreCallback callback;
    final String path;

    RestoreSuccessRunnable(RestoreCallback callback, String path) {
        this.callback = callback;
        this.path = path;
    }
    @Override
    public void run() {
        this.callback.activity.restoreData(this.path);
    }
}
