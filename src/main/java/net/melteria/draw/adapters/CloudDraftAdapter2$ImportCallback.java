/*
 * Listens to a DraftImporter import of one file for CloudDraftAdapter2. onResult reports the
 * outcome with a toast, and onComplete deletes the source file, then queues the loading dialog's
 * dismissal on the activity's UI thread.
 */
package net.melteria.draw.adapters;

import java.io.File;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;

import org.greenrobot.eventbus.EventBus;

import app.database.DraftImporter;
import app.event.BoolPair;

class CloudDraftAdapter2$ImportCallback implements DraftImporter.ExportListener {
    final CloudDraftAdapter2 adapter;
    final File file;

    CloudDraftAdapter2$ImportCallback(CloudDraftAdapter2 adapter, File file) {
        this.adapter = adapter;
        this.file = file;
    }

    @Override
    public void onResult(List<DrawInfo> drawInfos, List<String> names, int failCount, String failContent) {
        // Success means failCount is exactly zero, and in that case failContent is ignored.
        if (failCount == 0) {
            ToastHelper.show(ResourceHelper.getString(R.string.import_sucess), ToastHelper.ToastType.SUCCESS);
            // BoolPair(true) is posted on the default EventBus only on success, so subscribers
            // hear nothing after a failed import.
            EventBus.getDefault().post(new BoolPair(true));
        } else {
            ToastHelper.show(ResourceHelper.getString(R.string.import_failed) + failContent, ToastHelper.ToastType.ERROR);
        }
    }

    @Override
    public void onComplete() {
        com.vondear.rxtools.RxFileTool.deleteFile(this.file);
        this.adapter.activity.runOnUiThread(new CloudDraftAdapter2$ImportCallback$DismissDialog(this));
    }
}
