/*
 * Bundles an index and total with a list of CloudFileModel objects; the list is kept by reference,
 * not copied.
 */
package app.event;

import java.util.ArrayList;

import net.melteria.draw.model.cloud.CloudFileModel;

public class CloudFileSet {
    public int index;
    public int total;
    public ArrayList<CloudFileModel> files;

    public CloudFileSet(int index, int total, ArrayList<CloudFileModel> files) {
        this.index = index;
        this.total = total;
        this.files = files;
    }
}
