/*
 * UI-thread end of a LoadDraftsTask: hands its lists to the activity's adapter unless the activity
 * is finishing, then always clears isLoading and ends the refresh animation.
 */
package net.melteria.draw.activities;

class LoadFinishedTask implements Runnable {
    final LoadDraftsTask loadTask;

    LoadFinishedTask(LoadDraftsTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void run() {
        if (loadTask.draftActivity.draftAdapter != null && !loadTask.draftActivity.isFinishing()) {
            loadTask.draftActivity.draftAdapter.updateData(loadTask.drawInfos, loadTask.folderModels, true);
            loadTask.draftActivity.draftAdapter.notifyDataSetChanged();
        }
        loadTask.draftActivity.isLoading = false;
        loadTask.draftActivity.refreshLayout.finishRefresh();
    }
}
