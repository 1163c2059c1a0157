/*
 * Runs on the UI thread after the last upload and saves the callback's shared list, holding the
 * existing works plus the uploads, without finishing the page.
 */
package net.melteria.draw.album.view;

final class SaveAfterImportRunnable implements Runnable {
    final ImportCallback callback;

    SaveAfterImportRunnable(ImportCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ImportCallback c = this.callback;
        c.task.activity.saveWorks(c.list, false);
    }
}
