/*
 * Helpers for the file picker and temp storage: size formatting in three output styles, temp
 * cleanup, recursive deletion of non-zip files, and directory listing into FileEntity objects.
 * Listing reads the FilePickerConfig singleton's selectedFiles and fileTypes, so that config must
 * be filled before listFiles2 runs, because each entry's selected flag and file type come from
 * that shared state. Temp cleanup resolves its paths through FileHelper and removes them with
 * FileHelper.deletePath. All methods are static and keep no state of their own.
 */
package app.file;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.bravinex.filepicker.filepicker.model.FileEntity;
import com.bravinex.filepicker.filepicker.model.FileType;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.StoragePathHelper;
import net.melteria.draw.utils.UriUtils;

import picker.FilePickerConfig;

import app.log.Logger;

import app.state.AppState;

public class FileUtils {

    //格式化文件大小
    public static String formatFileSize(long size) {
        // The digit group is floor(log base 1024 of size). For example, 1536 gives 1, so 1536/1024
        // = 1.5 and the result is "1.5 KB". "#.##" keeps at most two decimals and drops trailing
        // zeros. Non-positive sizes return early because the log is undefined for them.
        if (size <= 0) return "0";
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Linear scan that matches by exact, case-sensitive path string equality.
     */
    private static boolean isSelected(String path) {
        List<FileEntity> selectedFiles = FilePickerConfig
                .getInstance()
                .selectedFiles;
        for (FileEntity selectedFile : selectedFiles) {
            if (selectedFile.getPath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 清理临时文件
     */
    public static void clearTempFiles() {
        // Not forced, so the marker file survives unless it is stale.
        clearTempFilesIfStale(false);
    }

    /**
     * Deletes the temp directory whenever it exists, but deletes its marker file only when the
     * marker is stale or force is set. Exceptions are caught and printed rather than thrown.
     */
    public static void clearTempFilesIfStale(boolean force) {
        Logger.log("baidu-", "clearBDTempFile");
        String bdTempPath = FileHelper.getBaiduTempPath();
        String bdMarkFlagPath = FileHelper.getBaiduTempMarkerPath();
        File bdTempDir = new File(bdTempPath);
        File bdMarkerFile = new File(bdMarkFlagPath);
        try {
            if (bdTempDir.exists()) {
                FileHelper.deletePath(bdTempPath);
            }
            if (bdMarkerFile.exists()) {
                long millis = bdMarkerFile.lastModified();
                Logger.log("baidu-", "clearBDTempFile lastModified= " + millis + " ,cha= " + (System.currentTimeMillis() - millis));
                // Stale means last modified more than 3*24*60*60*1000 = 259,200,000 ms (three
                // days) ago, and that product fits in an int.
                if (System.currentTimeMillis() - millis > (3 * 24 * 60 * 60 * 1000) || force) {
                    FileHelper.deletePath(bdMarkFlagPath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes each base path with "_temp" appended, e.g. "/x/cache" becomes "/x/cache_temp", and
     * leaves the base paths themselves in place. AppState.currentBrush must be non-null because
     * its label builds the fifth path.
     */
    public static void clearTempDirs() {
        String cacheTempPath = FileHelper.getCacheTempPath();
        String coverTempPath = FileHelper.getCoverTempPath();
        String previewTempPath = FileHelper.getPreviewTempPath();
        String thumbTempPath = FileHelper.getThumbTempPath();
        String mySoftwareTempPath = FileHelper.getTempDirPath(true, AppState.currentBrush.label, 1);
        ArrayList<String> pathList = new ArrayList<>();
        pathList.add(cacheTempPath);
        pathList.add(coverTempPath);
        pathList.add(previewTempPath);
        pathList.add(thumbTempPath);
        pathList.add(mySoftwareTempPath);
        for (int i = 0; i < pathList.size(); i++) {
            File file = new File(pathList.get(i) + "_temp");
            if (file.exists()) {
                FileHelper.deletePath(file.getPath());
            }
        }
    }

    /**
     * When treeModel > 0, target is treated as a storage-access tree URI and listed through
     * DocumentFile, with no filter and no sorting. Otherwise target is a filesystem path that is
     * filtered and sorted with directories first. Both branches return an empty list when the
     * source can't be opened.
     */
    public static List<FileEntity> listFiles2(Context mContext, String target, FileFilter filter, int treeModel) {
        List<FileEntity> fileEntities = new ArrayList<>();
        if (treeModel > 0) {
            String decodePath = StoragePathHelper.stripTreePath(target);
            DocumentFile documentFile = DocumentFile.fromTreeUri(mContext, Uri.parse(decodePath));
            if (documentFile == null) return fileEntities;
            DocumentFile[] listFiles = documentFile.listFiles();
            for (DocumentFile documentFile1 : listFiles) {
                String path = UriUtils.getPath(mContext, documentFile1.getUri());
                FileEntity fileEntity;
                if (isSelected(path)) {
                    fileEntity = new FileEntity(path, documentFile1, true);
                } else {
                    fileEntity = new FileEntity(path, documentFile1, false);
                }
                ArrayList<FileType> fileTypes = FilePickerConfig.getInstance().fileTypes;
                fileEntity.setFileType(findFileTypeByExtension(fileTypes, path));
                // This second check relies on FileEntity equality rather than the path string, and
                // it can only turn selection on.
                if (FilePickerConfig.getInstance().selectedFiles.contains(fileEntity)) {
                    fileEntity.setSelected(true);
                }
                fileEntities.add(fileEntity);
            }
        } else {
            File[] list = new File(target).listFiles(filter);
            // listFiles returns null when target is not a directory or cannot be read.
            if (list == null) return new ArrayList<>();
            // The list is backed by the array, so the sort reorders it in place.
            List<File> fileList = Arrays.asList(list);
            //排序
            Collections.sort(fileList, new DirectoryFirstComparator());
            for (File file : fileList) {
                String path = file.getAbsolutePath();
                FileEntity fileEntity;
                if (isSelected(path)) {
                    fileEntity = new FileEntity(path, file, true);
                } else {
                    fileEntity = new FileEntity(path, file, false);
                }
                ArrayList<FileType> fileTypes = FilePickerConfig.getInstance().fileTypes;
                fileEntity.setFileType(findFileTypeByExtension(fileTypes, path));
                if (FilePickerConfig.getInstance().selectedFiles.contains(fileEntity)) {
                    fileEntity.setSelected(true);
                }
                fileEntities.add(fileEntity);
            }
        }
        return fileEntities;
    }

    /**
     * 非zip文件，递归删除
     */
    public static void deleteNonZipFiles(File dir) {
        // Keeps files ending in ".zip" in any case, such as "A.ZIP". Directories are recursed into
        // but never removed, even once they are empty.
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteNonZipFiles(file);
            } else {
                if (!file.getName().toLowerCase().endsWith(".zip")) {
                    file.delete();
                }
            }
        }
    }

    /**
     * 根据后缀查找文件类型
     */
    public static FileType findFileTypeBySuffix(ArrayList<FileType> fileTypes, String fileName) {
        // The configured suffixes act only as a gate. A name that contains any suffix anywhere,
        // e.g. ".png" in "a.png.jpg", then gets the first type whose extension ends the name, here
        // one listing ".jpg". Returns null if no suffix appears or no extension matches.
        String[] suffixes = FilePickerConfig.getInstance().suffixes;
        for (String s : suffixes) {
            if (fileName.contains(s)) {
                for (int i = 0; i < fileTypes.size(); i++) {
                    String[] extension = fileTypes.get(i).extensions;
                    for (String suffix : extension) {
                        if (fileName.endsWith(suffix)) {
                            return fileTypes.get(i);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 根据扩展名查找文件类型
     */
    public static FileType findFileTypeByExtension(ArrayList<FileType> fileTypes, String fileName) {
        // The first match in list order wins. endsWith is case-sensitive, so "photo.JPG" does not
        // match "jpg".
        for (int i = 0; i < fileTypes.size(); i++) {
            String[] extension = fileTypes.get(i).extensions;
            for (String suffix : extension) {
                if (fileName.endsWith(suffix)) {
                    return fileTypes.get(i);
                }
            }
        }
        return null;
    }

    /**
     * 格式化文件大小
     */
    public static String formatFileSizeCompact(long size) {
        // Same as formatFileSize but with no space, so 1536 gives "1.5KB".
        if (size <= 0) return "0";
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(size / Math.pow(1024, digitGroups)) + units[digitGroups];
    }



    public static String formatFileSizeZeroKb(long size) {
        // Differs from formatFileSize only for non-positive sizes, which give "0KB".
        if (size <= 0) return "0KB";
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
}
