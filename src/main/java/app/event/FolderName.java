/*
 * Pairs an ImageFolder with a name string, both kept as passed in.
 */
package app.event;

import net.melteria.draw.model.ImageFolder;

public class FolderName {
    public ImageFolder folder;
    public String name;

    public FolderName(ImageFolder folder, String name) {
        this.folder = folder;
        this.name = name;
    }

}
