/*
 * Groups a position, a CollectFolderModel and a list of CollectWork items; the list is stored as
 * passed, so later changes by the caller show through.
 */
package app.event;

import java.util.ArrayList;

import net.melteria.draw.model.result.collect.CollectFolderModel;
import net.melteria.draw.model.result.collect.CollectWork;

public class CollectFolderEntry {
    public int position = 0;
    public CollectFolderModel folder;
    public ArrayList<CollectWork> works;

    public CollectFolderEntry(int position, CollectFolderModel folder, ArrayList<CollectWork> works) {
        this.position = position;
        this.folder = folder;
        this.works = works;
    }
}
