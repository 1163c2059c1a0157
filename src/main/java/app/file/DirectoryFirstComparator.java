/*
 * Orders files with directories before regular files, then by name ignoring case.
 */
package app.file;

import java.io.File;
import java.util.Comparator;

public class DirectoryFirstComparator implements Comparator<File> {
    @Override
    public int compare(File f1, File f2) {
        if (f1 == f2) return 0;
        if (f1.isDirectory() && f2.isFile()) return -1;
        if (f1.isFile() && f2.isDirectory()) return 1;
        // Same-kind pairs fall through here, so "a" sorts before "B".
        return f1.getName().compareToIgnoreCase(f2.getName());
    }
}
