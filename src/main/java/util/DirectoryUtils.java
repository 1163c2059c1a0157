package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies and deletes folders with everything in them (draft folders).
 */
public class DirectoryUtils {

    /** Deletes the folder and its content; true when nothing is left at the path. */
    public static boolean deleteDirectory(String path) {
        if (path == null) {
            return false;
        }
        return delete(new File(path));
    }

    /**
     * Children go first because File.delete fails on a non-empty folder. Only the top path's
     * result is returned.
     */
    private static boolean delete(File file) {
        // This is null for plain files and unreadable folders, which are then deleted directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // A path that is already gone counts as success.
        return !file.exists() || file.delete();
    }

    /** Copies the folder's content into the target folder (made when missing); false on the first failure. */
    public static boolean copyDirectory(String from, String to) throws IOException {
        File source = new File(from);
        File target = new File(to);
        // The target may already exist; files in it with the same names are overwritten.
        if (!source.isDirectory() || (!target.isDirectory() && !target.mkdirs())) {
            return false;
        }
        File[] children = source.listFiles();
        if (children == null) {
            return true;
        }
        for (File child : children) {
            File copy = new File(target, child.getName());
            if (child.isDirectory()) {
                if (!copyDirectory(child.getPath(), copy.getPath())) {
                    return false;
                }
            } else {
                // A failing file copy throws IOException rather than returning false.
                try (InputStream in = new FileInputStream(child); OutputStream out = new FileOutputStream(copy)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        }
        return true;
    }
}
