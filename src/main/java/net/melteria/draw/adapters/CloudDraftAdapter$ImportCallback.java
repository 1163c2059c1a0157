/*
 * Receives the outcome of a DraftImportManager import of one file. onImportResult shows a success
 * or error toast, and onComplete deletes the file and then queues the loading dialog's dismissal
 * on the activity's UI thread.
 */
package net.melteria.draw.adapters;

import java.io.File;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.managers.DraftImportManager;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;

class CloudDraftAdapter$ImportCallback implements DraftImportManager.ImportCallback {
    final CloudDraftAdapter adapter;
    final File file;

    CloudDraftAdapter$ImportCallback(final CloudDraftAdapter cloudDraftAdapter, File file) {
        this.adapter = cloudDraftAdapter;
        this.file = file;
    }

    @Override // net.melteria.draw.managers.DraftImportManager.ImportCallback
    public void onImportResult(List<DrawInfo> list, List<String> list2, int i, String str) {
        // Only the int argument decides the outcome, and the two lists are not read. Zero means
        // success; any other value, negatives included, shows the failure text with str appended.
        if (i == 0) {
            ToastHelper.show(ResourceHelper.getString(R.string.import_sucess), ToastHelper.ToastType.SUCCESS);
        } else {
            ToastHelper.show(ResourceHelper.getString(R.string.import_failed) + str, ToastHelper.ToastType.ERROR);
        }
    }

    @Override // net.melteria.draw.managers.DraftImportManager.ImportCallback
    public void onComplete() {
        // The file is deleted on the calling thread before the dismissal is queued.
        com.vondear.rxtools.RxFileTool.deleteFile(this.file);
        this.adapter.activity.runOnUiThread(new CloudDraftAdapter$ImportCallback$DismissDialog(this));
    }
}
