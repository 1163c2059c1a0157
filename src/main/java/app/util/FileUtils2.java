/*
 * File helpers built around a few core methods: getFileByPath turns an empty path into null,
 * deleteFile and getFileSize walk folders recursively, copyFile copies a file or a whole tree, and
 * writeString and readFile handle text. The many other names are aliases that route to these.
 * Failures come back as return values, and IOExceptions are printed and swallowed, so callers must
 * check the boolean, size or null result.
 */
package app.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * File and folder work: delete, copy, move, sizes, free space, text in and out. Paths may be given
 * as strings or files; a missing file gives false, 0 or null.
 */
public final class FileUtils2 {

    private FileUtils2() {
    }

    /** The device the app runs on (callers reach AppInfo through this class too). */
    public static final class AppInfo extends app.util.AppInfo {
    }

    public static File getFileByPath(String path) {
        // An empty or null path gives null, and every String overload passes that null on, so it
        // ends as false, 0 or null.
        return TextUtils.isEmpty(path) ? null : new File(path);
    }

    public static File toFile(String path) {
        return getFileByPath(path);
    }

    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        int slash = path.lastIndexOf('/');
        // Only '/' counts as a separator; for example, "a/b/c.png" gives "c.png", and a path
        // ending in '/' gives "".
        return slash == -1 ? path : path.substring(slash + 1);
    }

    // ---- create

    public static boolean createOrExistsDir(File dir) {
        // An existing path counts only if it is a folder, so a plain file of that name gives false
        // and is not replaced; mkdirs also creates any missing parents.
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    public static boolean createParentDirs(File file) {
        // A bare name such as "x.txt" has a null parent file, so this returns false for it.
        return file != null && createOrExistsDir(file.getParentFile());
    }

    public static boolean createOrExistsFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            // An existing folder of that name gives false rather than being treated as the file.
            return file.isFile();
        }
        if (!createParentDirs(file)) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Makes a new empty file: an old one is deleted first. */
    public static boolean prepareFile(File file) {
        if (file == null) {
            return false;
        }
        // Because the delete comes first, a folder at that path is removed with all it holds
        // before the empty file is made.
        if (file.exists() && !deleteFile(file)) {
            return false;
        }
        return createOrExistsFile(file);
    }

    // ---- delete

    public static boolean deleteFile(String path) {
        return deleteFile(getFileByPath(path));
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Children are deleted before the folder itself, because File.delete fails on a folder
        // that still holds files. The child results are not collected, so a child that stays shows
        // up only as the final delete returning false.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean deletePath(String path) { return deleteFile(path); }
    public static boolean deleteFilePath(String path) { return deleteFile(path); }
    public static boolean deleteDirPath(String path) { return deleteFile(path); }
    public static boolean deleteFolder(String path) { return deleteFile(path); }
    public static boolean deleteDir(String path) { return deleteFile(path); }
    public static boolean deleteDir(File dir) { return deleteFile(dir); }
    public static boolean deleteDirectory(String path) { return deleteFile(path); }
    public static boolean deleteDirectory(File dir) { return deleteFile(dir); }

    /** Deletes what the folder holds and keeps the folder. */
    public static void clearDirectory(String path) {
        // A missing path, or a path that is not a folder, makes listFiles return null, and then
        // nothing is deleted.
        File[] children = TextUtils.isEmpty(path) ? null : new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }

    // ---- copy and move

    public static boolean copyFile(String srcPath, String destPath) {
        File src = getFileByPath(srcPath);
        File dest = getFileByPath(destPath);
        if (src == null || dest == null || !src.exists()) {
            return false;
        }
        // A folder is copied recursively into dest, which is created if missing; the first child
        // that fails stops the copy and leaves what was already copied in place.
        if (src.isDirectory()) {
            if (!createOrExistsDir(dest)) {
                return false;
            }
            File[] children = src.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!copyFile(child.getPath(), new File(dest, child.getName()).getPath())) {
                        return false;
                    }
                }
            }
            return true;
        }
        if (!createParentDirs(dest)) {
            return false;
        }
        // An existing dest file is overwritten, and both streams are closed even when the copy
        // throws.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean moveFile(String srcPath, String destPath) {
        File src = getFileByPath(srcPath);
        File dest = getFileByPath(destPath);
        if (src == null || dest == null || !src.exists()) {
            return false;
        }
        // The result of making the parents is not checked here; if it failed, both the rename and
        // the copy fail and false is returned.
        createParentDirs(dest);
        // The rename is tried first as a cheap move. When it returns false, as it does across
        // volumes, the copy-then-delete path runs, and the copy stays in place if the delete then
        // fails.
        if (src.renameTo(dest)) {
            return true;
        }
        return copyFile(srcPath, destPath) && deleteFile(src);
    }

    // ---- sizes and space

    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        // A folder's size is the sum of all file lengths below it; for example, a folder holding
        // files of 100 and 250 bytes plus an empty subfolder gives 350, and folder entries add
        // nothing.
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    public static long getFileSize(String path) { return getFileSize(getFileByPath(path)); }
    public static long getFolderSize(String path) { return getFileSize(path); }
    public static long getPathSize(String path) { return getFileSize(path); }
    public static long getDirSize(String path) { return getFileSize(path); }
    public static long getDirSize(File dir) { return getFileSize(dir); }
    /**
     * Returns the size in bytes of the path, the same as getFileSize.
     */
    public static long toPathString(String path) { return getFileSize(path); }

    /** Free bytes on the volume that holds the path. */
    public static long getAvailableSpace(String path) {
        try {
            // StatFs throws IllegalArgumentException for a path it cannot read, and that case is
            // reported as 0 free bytes.
            return new StatFs(path).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** All bytes of the volume that holds the path. */
    public static long getStorageBytes(String path) {
        try {
            return new StatFs(path).getTotalBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** Whether shared storage is mounted for writing. */
    public static boolean isAvailable(Context context) {
        // Only MEDIA_MOUNTED counts, so a read-only mount gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    // ---- digests

    public static String getFileMd5(File file) {
        // A folder or a missing file gives null without any hashing.
        return file == null || !file.isFile() ? null : FileMd5.md5Hex(file);
    }

    public static String getFileMd5(String path) { return getFileMd5(getFileByPath(path)); }
    public static String computeMd5(File file) { return getFileMd5(file); }

    // ---- text

    public static boolean writeFile(String path, String content, boolean append) {
        return writeString(getFileByPath(path), content, append);
    }

    public static boolean writeFile(File file, String content, boolean append) {
        return writeString(file, content, append);
    }

    public static boolean writeToFile(String path, String content, boolean append) {
        return writeFile(path, content, append);
    }

    public static boolean writeToFile(File file, String content, boolean append) {
        return writeString(file, content, append);
    }

    public static boolean writeFileJson(String path, String json, Boolean append) {
        // A null Boolean counts as false, so the file is overwritten rather than appended to.
        return writeFile(path, json, append != null && append);
    }

    public static boolean writeString(File file, String content, boolean append) {
        // Null content gives false without touching the file; the parent folders are made before
        // anything is written.
        if (file == null || content == null || !createParentDirs(file)) {
            return false;
        }
        // With append false an existing file is truncated; the text is always written as UTF-8,
        // whatever charset a later readFile is given.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8")) {
            writer.write(content);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean writeString(String path, String content, boolean append) {
        return writeString(getFileByPath(path), content, append);
    }

    /** The file's text in the charset (UTF-8 where none is named), or null. */
    public static String readFile(File file, String charset) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            // An empty charset name or an unsupported one decodes as UTF-8; otherwise the named
            // charset is used.
            return new String(bytes.toByteArray(), TextUtils.isEmpty(charset) || !Charset.isSupported(charset)
                    ? Charset.forName("UTF-8") : Charset.forName(charset));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String readFile(String path, String charset) { return readFile(getFileByPath(path), charset); }
    public static String readFileText(File file, String charset) { return readFile(file, charset); }
    public static String readFileText(String path, String charset) { return readFile(path, charset); }

    // ---- streams

    public static void close(Closeable closeable) {
        closeIO(closeable);
    }

    /**
     * Closes each non-null item and ignores its IOException, so one failing close does not stop
     * the rest.
     */
    public static void closeIO(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
