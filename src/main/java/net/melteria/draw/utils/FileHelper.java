/*
 * Works out the app's folder and file paths and does the file work on them: writing streams,
 * protobuf messages, bitmaps and gzip-compressed cache files, and reading some of them back. Every
 * path starts at a root found by getRootDir or getCachePath, and both need a Context.
 * createAppDirs stores the application context in a shared static, and context() falls back to the
 * running application when nothing has set it. Folder getters pass through ensureDir, so asking
 * for a folder also creates it, while file getters create only the file's folder. Many public
 * members are other names for the same getter and return the same path.
 */
package net.melteria.draw.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import app.util.FileUtils2;

import com.google.protobuf.MessageLite;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.util.concurrent.TimeoutException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import okhttp3.ResponseBody;

/**
 * The app's folders and the file work on them. Every folder lies under the root folder: the app's
 * external files folder where there is one, else its internal files folder. Getters of folders
 * create them; getters of files create their folder.
 */
public final class FileHelper {

    /** How a cache file is compressed. */
    public enum ZipType {
        /**
         * DEFAULT makes isNoMore and readZipBuffer use gzip; NONE writes and reads the bytes as
         * they stand. A file must be read back with the same type it was written with.
         */
        DEFAULT, NONE
    }

    /**
     * Shared by every getter through context(); set by createAppDirs or by the reflective lookup
     * on first use, and reused for the rest of the run once it holds a context.
     */
    private static Context appContext;

    private FileHelper() {
    }

    // ---- set-up

    public static void createAppDirs(Context context) {
        // Stored before the loop, because each getter in the list calls context() and would
        // otherwise take the reflective fallback.
        appContext = context.getApplicationContext();
        // Each getter already creates its folder through dir and ensureDir, so the extra ensureDir
        // finds it present and does nothing; getCachePath here is the app's cache folder, not a
        // folder under the root.
        for (String dir : new String[]{getDraftDir(), getTempDir(), getCachePath(), getTexDir(), getIconDir(),
                getBrushDir(), getLogDir(), getExportDir(), getThumbDir(), getSendDir()}) {
            ensureDir(dir);
        }
    }

    public static void ensureAppDirs(Context context) {
        createAppDirs(context);
    }

    public static void initDirectories(Context context) {
        // A null context is ignored here, while createAppDirs would throw on it.
        if (context != null) {
            createAppDirs(context);
        }
    }

    /** The app's context: the one createAppDirs was given, else the running application. */
    private static Context context() {
        // Any reflection failure becomes an IllegalStateException; once the lookup returns a
        // context it is kept in appContext and not repeated.
        if (appContext == null) {
            try {
                // The running Application, as the framework's ActivityThread knows it.
                appContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("FileHelper used before the app started", e);
            }
        }
        return appContext;
    }

    // ---- roots

    public static String getRootDir() {
        return getRootDir(true);
    }

    /** The root folder; external: the app's external files folder where the device has one. */
    public static String getRootDir(boolean external) {
        Context context = context();
        File root = null;
        // External only when asked for and shared storage is mounted; getExternalFilesDir can
        // still return null, and the internal files folder is then used.
        if (external && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = context.getExternalFilesDir(null);
        }
        if (root == null) {
            root = context.getFilesDir();
        }
        // ensureDir creates the root where needed and returns the path unchanged.
        return ensureDir(root.getAbsolutePath());
    }

    public static String getRootPath(boolean external) {
        return getRootDir(external);
    }

    public static String getStorageDir(boolean external) {
        return getRootDir(external);
    }

    public static String getStoragePath(boolean external) {
        return getRootDir(external);
    }

    /** The folder of one storage label (a user's or a brush kind's) under the root. */
    public static String getStoragePath(boolean external, String label) {
        // An empty or null label gives the root itself; any other label gives a created
        // sub-folder, so label u1 gives <root>/u1.
        return TextUtils.isEmpty(label) ? getRootDir(external) : dir(getRootDir(external), label);
    }

    private static String dir(String parent, String name) {
        return ensureDir(parent + File.separator + name);
    }

    /**
     * Always on the default root, external where available; dir(getRootDir(false), name) reaches
     * the internal one.
     */
    private static String sub(String name) {
        return dir(getRootDir(), name);
    }

    /**
     * A sub-folder of the folder getCachePath returns, not of the root.
     */
    private static String cacheSub(String name) {
        return dir(getCachePath(), name);
    }

    // ---- folders

    public static String getDraftDir() { return sub("draft"); }
    public static String getDraftPath() { return getDraftDir(); }
    public static String getDraftCacheDir() { return cacheSub("draft"); }
    public static String getUserDraftDir(boolean external, String label) { return dir(getStoragePath(external, label), "draft"); }
    public static String getTempDir() { return sub("temp"); }
    public static String getTempDirectory() { return getTempDir(); }
    public static String getTempDirPath() { return getTempDir(); }
    /**
     * Example: external true, label u1 and index 2 give <root>/u1/temp2, created.
     */
    public static String getTempDirPath(boolean external, String label, int index) { return dir(getStoragePath(external, label), "temp" + index); }
    /**
     * getDataDirA to getDataDirE return the same folders as the getters they call.
     */
    public static String getDataDirA() { return getDraftDir(); }
    public static String getDataDirB() { return getBrushDir(); }
    public static String getDataDirC() { return getTexDir(); }
    public static String getDataDirD() { return getIconDir(); }
    public static String getDataDirE(boolean external, String label, int index) { return getTempDirPath(external, label, index); }
    public static String getTexDir() { return sub("texture"); }
    public static String getTextureFolderPath() { return getTexDir(); }
    public static String getIconDir() { return sub("icon"); }
    public static String getBrushDir() { return sub("brush"); }
    public static String getBrushSendDir() { return dir(getBrushDir(), "send"); }
    public static String getMaskDir() { return sub("mask"); }
    public static String getThemeDir() { return sub("theme"); }
    /**
     * String.valueOf makes a null themeId the folder name null.
     */
    public static String getThemeDir(Object themeId) { return dir(getThemeDir(), String.valueOf(themeId)); }
    public static String getThumbDir() { return sub("thumb"); }
    public static String getPreviewDir() { return sub("preview"); }
    public static String getImageDir() { return sub("image"); }
    public static String getImageCacheDir() { return cacheSub("image"); }
    public static String getSendDir() { return sub("send"); }
    public static String getSendCacheDir() { return cacheSub("send"); }
    public static String getShareDir() { return sub("share"); }
    public static String getVoiceDir() { return sub("voice"); }
    public static String getDownloadDir() { return sub("download"); }
    public static String getImportDir() { return sub("import"); }
    public static String getPickerDir() { return cacheSub("picker"); }
    public static String getCropDir() { return cacheSub("crop"); }
    public static String getUnzipDir() { return cacheSub("unzip"); }
    public static String getZipTempDir() { return cacheSub("zip"); }
    public static String getActionCacheDir() { return cacheSub("action"); }
    public static String getDocumentDir() { return sub("document"); }
    public static String getBackupDir(boolean external) { return dir(getRootDir(external), "backup"); }
    public static String getExportDir() { return sub("export"); }
    public static String getExportRootDir() { return getExportDir(); }
    public static String getOutputDir() { return getExportDir(); }
    public static String getSaveDir() { return getExportDir(); }
    public static String getExportCacheDir() { return cacheSub("export"); }
    public static String getExportTempDir() { return dir(getTempDir(), "export"); }
    public static String getLogDir() { return sub("log"); }
    public static String getLogDirectory() { return getLogDir(); }
    public static String getTagLogDir() { return dir(getLogDir(), "tag"); }
    public static String getWebLogDir() { return dir(getLogDir(), "web"); }
    public static String getCrashDir() { return dir(getLogDir(), "crash"); }
    public static String getCrashLogDir() { return getCrashDir(); }

    public static String getCachePath() {
        // The external cache folder where the device gives one, else the internal cache folder;
        // unlike getRootDir this does not check the storage state.
        File cache = context().getExternalCacheDir();
        if (cache == null) {
            cache = context().getCacheDir();
        }
        return ensureDir(cache.getAbsolutePath());
    }

    public static String getCacheDir() { return getCachePath(); }
    public static String getCacheDirectory() { return getCachePath(); }
    public static String getDefaultCacheDir() { return getCachePath(); }
    /**
     * Example: kind 3 gives <cache>/cache3, created.
     */
    public static String getCacheDirPath(int kind) { return cacheSub("cache" + kind); }

    /** The cache file of one name (a replay's short id, for one). */
    public static String getCachePath(String name) { return getCachePath() + File.separator + name; }

    // ---- files

    public static String getLogPath() { return getLogDir() + File.separator + "app.log"; }
    /**
     * Only the zip folder is created, not the file; logType is joined as text, so a type of 2
     * gives log_2.zip.
     */
    public static String getZipPath(Object logType) { return getZipTempDir() + File.separator + "log_" + logType + ".zip"; }
    public static String getHistoryFile() { return getCachePath() + File.separator + "read_history.json"; }
    /**
     * Creates the im folder under the root; the user id is part of the file name, so each user has
     * a file of their own.
     */
    public static String getGroupSysMessageFile(String userId) { return sub("im") + File.separator + "group_sys_" + userId + ".json"; }
    public static String getStoredTopicsPath() { return getCachePath() + File.separator + "topics.json"; }
    public static String getTopicCachePath() { return getCachePath() + File.separator + "topic_cache.json"; }
    public static String getRecommendTypesPath() { return getCachePath() + File.separator + "recommend_types.json"; }
    public static String getRecommendTypesCachePath() { return getCachePath() + File.separator + "recommend_types_cache.json"; }
    public static String getBannerCachePath() { return getCachePath() + File.separator + "banner.json"; }
    public static String getAliasMapPath() { return getCachePath() + File.separator + "alias_map.json"; }
    public static String getVideoProgressPath() { return getCachePath() + File.separator + "video_progress.json"; }
    public static String getThemeDataPath() { return getThemeDir() + File.separator + "theme.json"; }
    public static String getDraftFolderJsonPath() { return getDraftDir() + File.separator + "folders.json"; }
    public static String getBaseColorsPath() { return sub("palette") + File.separator + "base_colors.json"; }
    public static String getGradientMapFilePath() { return sub("palette") + File.separator + "gradient_map.json"; }
    public static String getLiquefySettingPath() { return sub("setting") + File.separator + "liquefy.json"; }
    public static String getBrushDataFile() { return getBrushDir() + File.separator + "brush.data"; }
    public static String getBrushFilePath() { return getBrushDataFile(); }
    public static String getOldBrushFilePath() { return getBrushDir() + File.separator + "brush_old.data"; }
    public static String getDefaultBrushPath() { return getBrushDir() + File.separator + "brush_default.data"; }
    public static String getBrushFileName(String fileName) { return getBrushSendDir() + File.separator + fileName; }
    public static String getDefaultHeadPath() { return getImageDir() + File.separator + "default_head.png"; }
    public static String getCachedImagePath() { return getImageCacheDir() + File.separator + "cached_work.png"; }
    public static String getTempPath(int index) { return getTempDir() + File.separator + "temp_" + index + ".png"; }
    /**
     * The name is the current time in milliseconds; the temp folder is created but the file is
     * not.
     */
    public static String getTempImagePath(boolean png) { return getTempDir() + File.separator + System.currentTimeMillis() + (png ? ".png" : ".jpg"); }
    public static String getCompressTempPath(int index) { return getTempDir() + File.separator + "compress_" + index + ".jpg"; }
    public static String getCoverTempPath() { return getTempDir() + File.separator + "cover.jpg"; }
    public static String getThumbTempPath() { return getTempDir() + File.separator + "thumb.jpg"; }
    public static String getPreviewTempPath() { return getTempDir() + File.separator + "preview.png"; }
    public static String getCacheTempPath() { return getTempDir() + File.separator + "cache.tmp"; }
    public static String getRestoreTempPath() { return getTempDir() + File.separator + "restore.zip"; }
    /**
     * A created folder named cloud under the temp folder; the marker getter below only names a
     * file inside it.
     */
    public static String getBaiduTempPath() { return dir(getTempDir(), "cloud"); }
    public static String getBaiduTempMarkerPath() { return getBaiduTempPath() + File.separator + ".marker"; }
    public static String getSavePath() { return getExportDir() + File.separator + System.currentTimeMillis() + ".png"; }
    public static String getExportPath() { return getSavePath(); }
    public static String getExportDisplayPath() { return getExportDir(); }
    public static String getDisplayExportPath() { return getExportDir(); }

    /** An export file for a scale and a kind (0 png, 1 jpg, 2 psd). */
    public static String getExportPath(float scale, int kind) {
        // Kinds other than 1 and 2 fall back to png. Example: scale 2.0 and kind 1 give
        // <export>/<millis>_2.0x.jpg, the scale printed as Java prints a float.
        String ext = kind == 2 ? ".psd" : kind == 1 ? ".jpg" : ".png";
        return getExportDir() + File.separator + System.currentTimeMillis() + "_" + scale + "x" + ext;
    }

    public static String getAlbumPath(int format) {
        // Format 0 is png; any other value gives jpeg.
        return getExportDir() + File.separator + System.currentTimeMillis() + (format == 0 ? ".png" : ".jpg");
    }

    public static String buildSavePath(int type, int format) {
        // Example: type 3 and format 1 give <export>/type3/<millis>.jpg, with the type folder
        // created.
        return dir(getExportDir(), "type" + type) + File.separator + System.currentTimeMillis() + (format == 0 ? ".png" : ".jpg");
    }

    public static String getThumbPath(String originalPath) {
        // The source's extension stays in the name, so a.png becomes <thumb>/a.png.thumb.jpg.
        return getThumbDir() + File.separator + new File(originalPath).getName() + ".thumb.jpg";
    }

    /** A draft's folder; created. */
    public static String buildFolderPath(String folderName, boolean isDownload, boolean isExternal, String storageId, Object userId) {
        return ensureDir(buildFolderPathNoCreate(folderName, isExternal, storageId, userId));
    }

    /** A draft's folder: under the storage of its user on the internal or external root. */
    public static String buildFolderPathNoCreate(String folderName, boolean isExternal, String storageId, Object userId) {
        String base = getRootDir(isExternal) + File.separator + "draft";
        // A null user, the id 0 or an empty id keeps the shared draft folder; any other id adds
        // its own level. Example: userId 42 and folder f1 on the internal root give
        // <root>/draft/42/f1.
        if (userId != null && !"0".equals(String.valueOf(userId)) && !TextUtils.isEmpty(String.valueOf(userId))) {
            base += File.separator + userId;
        }
        return base + File.separator + folderName;
    }

    // ---- names

    private static final String ILLEGAL_NAME_CHARS = "\\/:*?\"<>|";

    /**
     * Rejects empty names and names holding any character of ILLEGAL_NAME_CHARS; control
     * characters pass here, unlike in sanitizeName.
     */
    public static boolean isValidBrushName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (ILLEGAL_NAME_CHARS.indexOf(name.charAt(i)) >= 0) {
                return false;
            }
        }
        return true;
    }

    /** The name with the characters a file name cannot hold left out, trimmed. */
    public static String sanitizeName(String name) {
        StringBuilder sb = new StringBuilder();
        // A null name throws here. Control characters below a space are dropped as well as the
        // listed ones, and trimming comes last, so " a/b: " becomes "ab".
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (ILLEGAL_NAME_CHARS.indexOf(c) < 0 && c >= ' ') {
                sb.append(c);
            }
        }
        return sb.toString().trim();
    }

    /** The file's name without its folder and its extension. */
    public static String parseFileName(String fileName) {
        String name = new File(fileName).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps names that start with a dot whole: .nomedia stays .nomedia, while a.b.png
        // gives a.b.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String formatFileSize(long size) {
        return formatSize(size);
    }

    public static String formatSize(long size) {
        if (size <= 0) {
            return "0B";
        }
        final String[] units = {"B", "KB", "MB", "GB", "TB"};
        // The unit is the whole number of powers of 1024 in the size, capped at TB. Example: 1536
        // gives a log base 1024 of about 1.06, so group 1 and 1.5KB; 1023 gives group 0 and
        // 1,023B.
        int group = Math.min(units.length - 1, (int) (Math.log10(size) / Math.log10(1024)));
        return new DecimalFormat("#,##0.##").format(size / Math.pow(1024, group)) + units[group];
    }

    // ---- folders and files on disk

    public static String ensureDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            // Returns the path as given whatever mkdirs answers; createDir tells whether the
            // folder exists afterwards.
            dir.mkdirs();
        }
        return path;
    }

    public static boolean createDir(String path) {
        File dir = new File(path);
        // True when the path already is a folder or mkdirs made it; false when a plain file sits
        // at the path or creation fails.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean mkdirs(String path) {
        return createDir(path);
    }

    /**
     * The five delete methods each hand the path to FileUtils2.deleteFile and answer its result.
     */
    public static boolean deleteFile(String path) { return FileUtils2.deleteFile(path); }
    public static boolean deletePath(String path) { return FileUtils2.deleteFile(path); }
    public static boolean deleteFolder(String path) { return FileUtils2.deleteFile(path); }
    public static boolean deleteDirectory(String path) { return FileUtils2.deleteFile(path); }
    public static boolean deleteDir(String path) { return FileUtils2.deleteFile(path); }

    /** Deletes what the folder holds and keeps the folder. */
    public static void clearDir(String path) {
        FileUtils2.clearDirectory(path);
    }

    public static boolean copyFile(String srcPath, String targetPath) {
        return FileUtils2.copyFile(srcPath, targetPath);
    }

    /**
     * Creates the target's folder first and overwrites the target. The input stream stays open for
     * the caller to close, as saveBody's try block does; the method answers true or throws.
     */
    private static boolean writeStream(InputStream in, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return true;
    }

    public static boolean saveBody(ResponseBody body, String path) {
        if (body == null) {
            return false;
        }
        // On a failed read or write the partly written file is deleted, so no truncated download
        // stays at the path.
        try (InputStream in = body.byteStream()) {
            return writeStream(in, new File(path));
        } catch (IOException e) {
            e.printStackTrace();
            deleteFile(path);
            return false;
        }
    }

    public static boolean writeResponseBody(ResponseBody body, String path) {
        return saveBody(body, path);
    }

    // ---- protobuf data

    public static boolean saveProto(String path, MessageLite message) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // writeTo writes the bare message with no length prefix, so the file must be parsed back
        // as one whole message; a failed write leaves the partial file.
        try (OutputStream out = new FileOutputStream(file)) {
            message.writeTo(out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean writeProtoFile(Context context, String path, MessageLite message) {
        return saveProto(path, message);
    }

    public static boolean writeBrushData(String path, MessageLite message) {
        return saveProto(path, message);
    }

    public static boolean saveBrushData(String path, MessageLite message) {
        return saveProto(path, message);
    }

    // ---- bitmaps

    /** Writes the bitmap as png or jpeg at the quality; recycles it where asked. */
    public static boolean saveBitmap(String path, Bitmap bitmap, boolean png, int dpi, int quality) {
        // A null or recycled bitmap answers false without touching the disk.
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // quality matters only for jpeg; the png encoder is lossless and ignores it.
            return bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Writes the bitmap scaled down so that its longer side is at most maxSideLength (0: no limit). */
    public static boolean writeBitmap(String path, Bitmap bitmap, boolean png, int quality, int maxSideLength) {
        Bitmap out = bitmap;
        // bitmap must not be null here, unlike in saveBitmap.
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxSideLength > 0 && longer > maxSideLength) {
            // Example: 4000 x 3000 with maxSideLength 2048 gives scale 0.512 and a 2048 x 1536
            // copy; each side is kept at 1 pixel or more.
            float scale = maxSideLength / (float) longer;
            out = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        boolean saved = saveBitmap(path, out, png, 72, quality);
        // Only the scaled copy is recycled; the caller's bitmap stays usable.
        if (out != bitmap) {
            out.recycle();
        }
        return saved;
    }

    // ---- compressed cache files

    /** Writes the data compressed; answers the bytes written. */
    public static long isNoMore(String path, byte[] data, ZipType type) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The stream is closed before the length is read, so gzip has written its trailer and the
        // answer is the size on disk rather than data.length.
        try (OutputStream out = type == ZipType.NONE ? new FileOutputStream(file) : new GZIPOutputStream(new FileOutputStream(file))) {
            out.write(data);
        }
        return file.length();
    }

    /** Reads a file written by {@link #isNoMore} back into a direct buffer. */
    public static ByteBuffer readZipBuffer(String path, ZipType type) throws TimeoutException {
        // A missing file or bad gzip data is an IOException and gives null, so callers must check
        // for null.
        try (InputStream in = type == ZipType.NONE ? new FileInputStream(path) : new GZIPInputStream(new FileInputStream(path))) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            byte[] data = bytes.toByteArray();
            // A direct buffer, filled and then flipped so its position is 0 and its limit the data
            // length, ready to be read from the start.
            ByteBuffer result = ByteBuffer.allocateDirect(data.length);
            result.put(data);
            result.flip();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // ---- bundled data

    /** The gifts list the app keeps in its assets, or null. */
    public static String readGiftsJson() {
        // Any read failure, a missing asset among them, gives null rather than an exception.
        try (InputStream in = context().getAssets().open("gifts.json")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            // Decoded only after all bytes are in, so a character split across two buffer reads
            // comes out whole.
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
