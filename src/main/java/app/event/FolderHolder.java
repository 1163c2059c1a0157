/*
 * Wraps a single CloudFolderModel reference in a public field.
 */
package app.event;

import net.melteria.draw.model.cloud.CloudFolderModel;

public class FolderHolder {
    public CloudFolderModel folder;

    public FolderHolder(CloudFolderModel folder) {
        this.folder = folder;
    }

}
