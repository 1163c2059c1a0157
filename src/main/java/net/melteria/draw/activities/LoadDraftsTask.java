/*
 * Background load for the recycle-bin screen: reads the current user's recycled drafts and folders
 * from DraftDao, sorts them newest-recycled first, and keeps them in fields that LoadFinishedTask
 * reads on the UI thread.
 */
package net.melteria.draw.activities;

import java.util.List;

import net.melteria.draw.model.DraftFolderModel;
import net.melteria.draw.paint.model.DrawInfo;

import app.state.AppState;

import app.database.DraftDao;

class LoadDraftsTask implements Runnable {
    final RecentDelDraftActivity draftActivity;
    List<DrawInfo> drawInfos = null;
    List<DraftFolderModel> folderModels = null;
    LoadDraftsTask(RecentDelDraftActivity draftActivity) {
        this.draftActivity = draftActivity;
    }

    @Override
    public void run() {
        try {
            int userId = AppState.currentUser.getId();
            String brushId = AppState.currentBrush.label;
            drawInfos = DraftDao.getInstance().getDrawInfos(userId, true, 0);

            folderModels = DraftDao.getInstance().getDraftFolders(userId, true, 0);
            draftActivity.sortByRecycleTime(drawInfos, folderModels);

        } catch (Exception e) {

        } finally {
            // Posted from finally, so the UI step always runs and clears isLoading, even when the
            // query or the sort throws.
            draftActivity.runOnUiThread(new LoadFinishedTask(this));
        }
    }
}
