package net.melteria.draw.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.callback.CloudListListener;
import app.database.DraftImporter;
import app.resource.BrushArchive;
import app.state.AppState;
import app.state.OssUploader;
import app.util.BitmapUtils;
import app.util.FileUtils2;
import net.melteria.draw.R;
import net.melteria.draw.model.cloud.CloudFileModel;
import net.melteria.draw.model.JSModel;
import net.melteria.draw.paint.model.BrushModel;
import net.melteria.draw.paint.model.DrawInfo;

/**
 * Puts brushes (category 1), reference pictures (2) or drafts (3) into the user's cloud desk, one
 * at a time. Each item becomes one file (a brush archive, the picture, a draft package), which is
 * stored through OssUploader (UploadTokenCallback / UploadSuccessCallback), then its cover (a
 * compressed copy of the picture: CoverCompressTask; the draft's cover: DraftTokenCallback), then
 * it is registered on the server (FileUploadTask: into folder uploadType when mode is 2, else as a
 * new folder). A failed item is logged and the queue goes on; at the end the listener gets the
 * files the server registered (onCloudFileList(category, folder, files)).
 */
public class CloudUploadManager {

    final Activity activity;
    /**
     * All queue steps and progress updates run on the main thread through this handler.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    final OssUploader ossClient = new OssUploader(0);
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    final ArrayList<CloudFileModel> selectedFiles = new ArrayList<>();

    CloudListListener uploadListener;
    JSModel.UploadV2Model uploadModel;
    /** 1 brushes, 2 pictures, 3 drafts. */
    int category;
    /** 2: files into the folder uploadType; otherwise each item becomes a folder of its own. */
    int mode;
    /** The destination folder's id. */
    int uploadType;
    /**
     * The index starts at -1 because uploadNext increments it before use, so the first item is 0.
     */
    int currentIndex = -1;
    int successCount;
    /** A server request is running (it finishes before a cancel takes effect). */
    boolean cancelable;
    /**
     * This flag is read only when the next item is about to start, so the item in flight still
     * completes.
     */
    boolean cancelled;

    /** The file of the current draft item that is stored second (its cover), its title and size. */
    String draftPath;
    String draftTitle;
    String draftFolderName;
    int coverWidth;
    int coverHeight;
    /** The current brush item. */
    String brushId;
    String brushName;
    /** The current brush's exported archive and its icon (stored as the cloud file's cover). */
    String zipPath;
    String brushIconPath;
    /** False once the run has ended: a late icon load does not go on. */
    boolean active;

    private ArrayList<BrushModel.Brush.Builder> brushes;
    private ArrayList<String> images;
    private ArrayList<DrawInfo> drafts;
    /**
     * Everything listed here is deleted when the run ends, so only copies made by this class may
     * be added.
     */
    private final ArrayList<String> tempFiles = new ArrayList<>();
    private final StringBuilder errorLog = new StringBuilder();
    private ProgressDialog progressDialog;

    public CloudUploadManager(Activity activity) {
        this.activity = activity;
    }

    public void setUploadListener(CloudListListener listener) {
        this.uploadListener = listener;
    }

    public void uploadBrushes(int folderId, ArrayList<BrushModel.Brush.Builder> list, int mode, JSModel.UploadV2Model model) {
        brushes = list;
        start(1, folderId, mode, model);
    }

    /** compress is kept for the call form; pictures always get a compressed cover. */
    public void uploadImages(int folderId, ArrayList<String> paths, int mode, JSModel.UploadV2Model model, boolean compress) {
        images = paths;
        start(2, folderId, mode, model);
    }

    public void uploadDrafts(int folderId, ArrayList<DrawInfo> list, int mode, JSModel.UploadV2Model model) {
        drafts = list;
        start(3, folderId, mode, model);
    }

    /**
     * This expects no run in progress, because all run state is overwritten here.
     */
    private void start(int category, int folderId, int mode, JSModel.UploadV2Model model) {
        this.category = category;
        this.uploadType = folderId;
        this.mode = mode;
        this.uploadModel = model;
        currentIndex = -1;
        successCount = 0;
        cancelled = false;
        active = true;
        selectedFiles.clear();
        errorLog.setLength(0);
        progressDialog = PermissionDialogs.showProgressDialog(activity, new PermissionDialogs.ProgressDialogOptions()
                .cancelable(true).canceledOnTouchOutside(false).message(ResourceHelper.getString(R.string.loading)));
        // Cancel only sets the flag, and the run ends before the next item starts.
        progressDialog.setOnCancelListener(dialog -> cancelled = true);
        uploadNext();
    }

    private int itemCount() {
        // Any category other than 1 or 2 reads the drafts.
        List<?> list = category == 1 ? brushes : category == 2 ? images : drafts;
        return list == null ? 0 : list.size();
    }

    void uploadNextImage() {
        uploadNext();
    }

    void uploadNextDraft() {
        uploadNext();
    }

    void runUploadNextOnUi() {
        handler.post(this::uploadNext);
    }

    /** Starts the next item, or ends the run when all are done or the user cancelled. */
    private void uploadNext() {
        // Export and upload callbacks arrive on other threads, so the step is reposted to keep all
        // state on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(this::uploadNext);
            return;
        }
        currentIndex++;
        // A null or empty list ends at once, and the listener still gets an empty file list.
        if (cancelled || currentIndex >= itemCount()) {
            // The flag is reset here as well as in start, so a later run starts uncancelled.
            cancelled = false;
            finish();
            return;
        }
        updateProgress(currentIndex, 0);
        if (category == 1) {
            startBrush(brushes.get(currentIndex));
        } else if (category == 2) {
            startImage(images.get(currentIndex));
        } else {
            startDraft(drafts.get(currentIndex));
        }
    }

    private void startBrush(BrushModel.Brush.Builder brush) {
        // A null entry is skipped without a log line.
        if (brush == null) {
            uploadNext();
            return;
        }
        brushId = String.valueOf(brush.getId());
        brushName = brush.getName();
        // The export runs off the main thread. Its result is posted back before any state changes.
        new Thread(() -> {
            String exportPath = FileHelper.getExportDir() + File.separator + String.format(
                    ResourceHelper.getString(R.string.im_send_brush_name), AppState.currentUser.getId() + "_" + System.currentTimeMillis());
            String exportTempPath = FileHelper.getTempDir() + File.separator + System.nanoTime();
            ArrayList<BrushModel.Brush.Builder> one = new ArrayList<>();
            one.add(brush);
            boolean success = new BrushArchive().exportBrushes(activity, one, exportPath, exportTempPath, false, null);
            // The temp dir is removed whether or not the export succeeded.
            FileUtils2.deleteFile(exportTempPath);
            handler.post(() -> {
                if (success) {
                    // The archive is a temp file, so it is deleted at the end even after a
                    // successful store.
                    tempFiles.add(exportPath);
                    brushIconPath = brush.getIconPath();
                    if (TextUtils.isEmpty(brushIconPath)) {
                        // Without an icon, the archive is stored directly with a size of 0×0.
                        storeFile(exportPath, 0, 0);
                    } else {
                        // icon first (CoverImageLoadTask -> CoverUploadTask), then the archive (uploadExportedImage)
                        zipPath = exportPath;
                        new CoverImageLoadTask(this, FileHelper.getTempDir() + File.separator + System.nanoTime(),
                                System.currentTimeMillis(), FileUtils2.getFileMd5(exportPath)).run();
                    }
                } else {
                    // A failed export may leave a partial file, so it is removed and the queue
                    // moves on.
                    FileUtils2.deleteFile(exportPath);
                    appendLog(brushName, true);
                    uploadNext();
                }
            });
        }).start();
    }

    private void startImage(String path) {
        // The log gets a generic message, not the path.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            appendLog(ResourceHelper.getString(R.string.pic_can_not_find), true);
            uploadNext();
            return;
        }
        int[] size = ImageUtils.getImageSize(path);
        storeFile(path, size[0], size[1]);
    }

    private void startDraft(DrawInfo info) {
        if (info == null || info.getExportDraftInfo() == null) {
            uploadNext();
            return;
        }
        draftTitle = info.getExportDraftInfo().getTitle();
        draftFolderName = info.getFolderName();
        coverWidth = info.getExportDraftInfo().getCoverWidth();
        coverHeight = info.getExportDraftInfo().getCoverHeight();
        // draftPath is the draft's cover, which prepareImageForUpload stores after the package.
        draftPath = info.getCoverPath(false);
        final String exportDir = FileHelper.getExportDir();
        final String exportName = String.format(ResourceHelper.getString(R.string.im_send_draft_name),
                AppState.currentUser.getId() + "_" + System.currentTimeMillis());
        ArrayList<DrawInfo> one = new ArrayList<>();
        one.add(info);
        DraftImporter.exportDrafts(exportDir, FileHelper.getExportTempDir(), exportName, one, new DraftImporter.ExportListener() {
            @Override
            public void onExported(List<DrawInfo> done, List<String> names, int failCount, String failContent) {
                handler.post(() -> {
                    String file = exportDir + File.separator + exportName;
                    // Success needs both an exported entry and the package on disk.
                    if (done != null && !done.isEmpty() && new File(file).exists()) {
                        tempFiles.add(file);
                        storeFile(file, coverWidth, coverHeight);
                    } else {
                        FileUtils2.deleteFile(file);
                        // The exporter's failContent is used in preference to the title.
                        appendLog(TextUtils.isEmpty(failContent) ? draftTitle : failContent, true);
                        uploadNext();
                    }
                });
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /** Stores the item's file; UploadSuccessCallback then calls prepareImageForUpload. */
    private void storeFile(String path, int width, int height) {
        // The md5 and size describe the stored file and go with its server registration.
        String md5 = FileUtils2.getFileMd5(path);
        long size = new File(path).length();
        updateProgress(currentIndex, 2);
        ossClient.uploadV2(uploadModel, path, false,
                new UploadTokenCallback(this, path, uploadModel, path, md5, size, width, height, "", false));
    }

    /** The item's file is stored under objectKey: store its cover, then register it. */
    void prepareImageForUpload(String sourcePath, String objectKey, String md5, long fileSize, int width, int height,
                               String extParam, boolean keepOriginal) {
        // Brushes reach this point only when stored without an icon, so they are registered with
        // no cover and a size of 0×0.
        if (category == 1) {
            notifyCloudFileReady(brushName, "", md5, objectKey, fileSize, 0, 0, extParam, 1, false);
        } else if (category == 2) {
            // A one-slot array lets the compress callback hand its path to the cover task built
            // before it.
            final String[] compressedPath = new String[1];
            final CoverCompressTask coverTask = new CoverCompressTask(this, sourcePath, keepOriginal, compressedPath, md5,
                    objectKey, fileSize, width, height);
            new Thread(() -> ImageUtils.compressImage(sourcePath,
                    new ImageCompressCallback(this, compressedPath, () -> {
                        // The compressor may return the source path itself. Only a distinct copy
                        // is a temp file, so the user's picture is never deleted.
                        if (!sourcePath.equals(compressedPath[0])) {
                            tempFiles.add(compressedPath[0]);
                        }
                        coverTask.run();
                    }))).start();
        } else if (!TextUtils.isEmpty(draftPath) && new File(draftPath).exists()) {
            // The cover is stored under the cover model when there is one, else under the file's
            // model.
            ossClient.uploadV2(uploadModel.getCoverModel() != null ? uploadModel.getCoverModel() : uploadModel, draftPath, false,
                    new DraftTokenCallback(this, md5, objectKey, fileSize, extParam));
        } else {
            // A draft with no cover file on disk is still registered, carrying its recorded cover
            // size.
            notifyCloudFileReady(draftTitle, "", md5, objectKey, fileSize, coverWidth, coverHeight, extParam, 3, false);
        }
    }

    /** The brush's icon as a bitmap (CoverImageLoadTask): saved to filePath and stored as the cover. */
    void saveBitmapAndNotify(String filePath, long timeStamp, String md5, Bitmap bitmap) {
        // If the icon cannot be saved, the archive is still stored, just without a cover.
        if (bitmap == null || !BitmapUtils.saveBitmapToPath(bitmap, filePath, Bitmap.CompressFormat.PNG)) {
            storeFile(zipPath, 0, 0);
            return;
        }
        tempFiles.add(filePath);
        // The size and md5 are the archive's, not the icon's, while the width and height come from
        // the icon.
        new CoverUploadTask(this, filePath, md5, new File(zipPath).length(), bitmap.getWidth(), bitmap.getHeight(), "").run();
    }

    Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1. They get a 1×1 bitmap, since createBitmap
        // rejects sizes below 1.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The icon is stored under coverKey (ResultOSSCallback): store the archive (ModelUploadHandler). */
    void uploadExportedImage(String coverKey, String md5, long fileSize, int width, int height, String extParam) {
        // Progress returns to 2% because the archive store starts only after the icon.
        updateProgress(currentIndex, 2);
        ossClient.uploadV2(uploadModel, zipPath, false, new ModelUploadHandler(this, md5, coverKey, fileSize, width, height, extParam));
    }

    /** Registers a stored file that has no cover of its own. */
    void uploadFileWithCallback(String key, String sourcePath, long size, String coverUrl) {
        // The title is the file name, and the md5 is computed again from sourcePath.
        notifyCloudFileReady(new File(sourcePath).getName(), coverUrl, FileUtils2.getFileMd5(sourcePath), key, size, 0, 0,
                "", category, false);
    }

    /** File and cover are stored: register the file on the server (FileUploadTask). */
    void notifyCloudFileReady(String title, String coverUrl, String md5, String fileUrl, long fileSize, int width,
                              int height, String extParam, int uploadKind, boolean unused) {
        // 90% means only the server registration is left.
        updateProgress(currentIndex, 90);
        // Registration is posted, so it runs on the main thread after the current callback
        // returns.
        handler.post(new FileUploadTask(this, title, uploadKind, md5, fileSize, fileUrl, coverUrl, width, height, extParam));
    }

    void updateProgress(final int index, final int percent) {
        handler.post(() -> {
            if (progressDialog != null && progressDialog.isShowing()) {
                // For the second of five items this shows "2/5  90%".
                progressDialog.setMessage((index + 1) + "/" + itemCount() + "  " + percent + "%");
            }
        });
    }

    void appendLog(String message, boolean error) {
        // Empty messages add nothing, so a failed item without a title leaves no line in the log.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (errorLog.length() > 0) {
            errorLog.append('\n');
        }
        errorLog.append(message);
    }

    void clearTempFiles() {
        for (String path : tempFiles) {
            FileUtils2.deleteFile(path);
        }
        tempFiles.clear();
    }

    private void finish() {
        // The run is marked inactive first, so a late icon load stops before its temp files are
        // gone.
        active = false;
        clearTempFiles();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // The success and error toasts can both show when only some items failed.
        if (successCount > 0) {
            ToastHelper.show(ResourceHelper.getString(R.string.upload_success));
        }
        if (errorLog.length() > 0) {
            ToastHelper.showError(errorLog.toString());
        }
        if (uploadListener != null) {
            // The listener gets a copy, so a later run's clear of selectedFiles does not touch it.
            uploadListener.onCloudFileList(category, uploadType, new ArrayList<>(selectedFiles));
        }
    }
}
