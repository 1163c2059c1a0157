/*
 * Reports clicks, actions and selections on cloud files and folders. File actions carry an int
 * action type, folder events carry the list position, and folder view clicks also pass the clicked
 * view.
 */
package app.callback;

import android.view.View;

import net.melteria.draw.model.cloud.CloudFileModel;
import net.melteria.draw.model.cloud.CloudFolderModel;

public interface CloudFileListener {
    void onFileClicked(CloudFileModel fileModel);

    void onFileAction(int actionType, CloudFileModel fileModel);

    void onFileSelected(CloudFileModel fileModel, int position);

    void onFolderAction(int position, CloudFolderModel directoryModel);

    void onFolderSelected(int position, CloudFolderModel directoryModel);

    void onFolderViewClicked(View view, CloudFolderModel directoryModel, int position);
}
