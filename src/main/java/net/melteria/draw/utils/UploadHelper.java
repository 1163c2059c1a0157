package net.melteria.draw.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.JSModel;
import net.melteria.draw.model.cloud.CloudFileModel;
import net.melteria.draw.paint.model.BrushModel;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.paint.model.ExportDraftInfoModel;

import app.webview.bridge.JsBridge;
import app.resource.BrushArchive;
import app.callback.SimpleActionListener;
import app.database.DraftImporter;
import app.gif.GifUtils;
import app.state.AppState;
import app.state.OssUploader;
import app.util.BitmapUtils;
import app.util.FileUtils2;

import org.json.JSONArray;
import org.json.JSONObject;
import app.crypto.StringCipher;

public class UploadHelper {

    BaseActivity activity;
    private WebView webView;
    private int totalCount;
    private double maxSizeMb = 10;
    private float compressSizeMb = 3;

    private CommonDialog uploadDialog;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView zippingText;
    private boolean uploadRunning = false;
    int currentIndex = -1;
    boolean cancelled = false;
    ArrayList<JSModel.UploadImgModel> uploadedImages = new ArrayList<>();
    ArrayList<CloudFileModel> cloudFiles = new ArrayList<>();
    OssUploader ossUploader;
    private OssUploader.UploadTask ossTask;
    private int lastProgress = 0;

    public UploadHelper(BaseActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    private boolean validateModel(JSModel.UploadV2Model model) {
        if (model == null) {
            ToastHelper.showToast(StringCipher.decrypt(""));
            return false;
        }
        if (TextUtils.isEmpty(model.getFolderName()) && model.getSpace() <= 2) {
            ToastHelper.showToast(StringCipher.decrypt(""));
            return false;
        }
        if (TextUtils.isEmpty(model.getSuffix())) {
            ToastHelper.showToast(StringCipher.decrypt(""));
            return false;
        }
        if (model.getOssScene() <= 0 || model.getOssType() <= 0 || model.getSpace() <= 0 || model.getSpace() > 5) {
            ToastHelper.showToast(StringCipher.decrypt(""));
            return false;
        }
        return true;
    }

    private void evaluateJs(String value) {
        if (activity.isDestroyed() || activity.isFinishing() || webView == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JsBridge.runJavascript(webView, value);
                finishRunnable.run();
            }
        });
    }

    Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                    dismissProgressDialog();
                    if (ossTask != null && ossTask.task != null && !ossTask.task.isCanceled() && !ossTask.task.isCompleted()) {
                        ossTask.task.cancel();
                        ossTask = null;
                    }
                }
            });
        }
    };

    /**
     * 上传图片
     */
    final void uploadImages(final ArrayList<String> filePaths, final JSModel.UploadV2Model uploadModel, final boolean uploadFileWhenUploadThumb) {
        currentIndex++;
        if (currentIndex >= filePaths.size()) {
            dismissLoading();
            try {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < uploadedImages.size(); i++) {
                    JSModel.UploadImgModel model = uploadedImages.get(i);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(StringCipher.decrypt(""), model.getUrl());
                    jsonObject.put(StringCipher.decrypt(""), model.getImgWidth());
                    jsonObject.put(StringCipher.decrypt(""), model.getImgHeight());
                    jsonObject.put(StringCipher.decrypt(""), model.getThumbImageUrl());
                    jsonObject.put(StringCipher.decrypt(""), model.getPreviewImageUrl());
                    jsonArray.put(jsonObject);
                }
                String value = String.format(StringCipher.decrypt(""), jsonArray.toString());
                evaluateJs(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            final String filePath = filePaths.get(currentIndex);

            int[] wh = ImageUtils.getImageSize(filePath);
            if (wh[0] <= 0 || wh[1] <= 0) {
                uploadImages(filePaths, uploadModel, uploadFileWhenUploadThumb);
                return;
            }
            updateProgress(currentIndex - 1, 2);
            if (cancelled) {
                finishRunnable.run();
                ToastHelper.showToastRes(R.string.cancelled);
                return;
            }
            boolean isGif = GifUtils.isGifFile(new File(filePath));
            if (uploadFileWhenUploadThumb) {
                if (isGif) {
                    final String dirPath = FileHelper.getThumbDir();
                    final String gifImagePath = dirPath + File.separator + System.currentTimeMillis();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                FileInputStream inputStream = new FileInputStream(filePath);
                                long length = inputStream.available();
                                long maxSize = (long) (compressSizeMb * 1024 * 1024);
                                final boolean needCompress = GifUtils.compressGifToFile(inputStream, length, maxSize, wh[0] * wh[1], 250000L, gifImagePath);
                                if (needCompress) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            uploadLocalImage(uploadModel, filePaths, gifImagePath, true, uploadFileWhenUploadThumb);
                                        }
                                    });
                                } else {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            uploadLocalImage(uploadModel, filePaths, filePath, true, uploadFileWhenUploadThumb);
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int angle = ImageUtils.getRotationDegree(filePath);
                            int[] imgWh = ImageUtils.getImageSize(filePath);
                            int imgWidth = imgWh[0];
                            int imgHeight = imgWh[1];
                            int maxSize = 720;
                            if (imgWidth >= imgHeight) {
                                if (imgHeight > maxSize) {
                                    imgWidth = (int) ((float) imgWidth * ((float) maxSize / (float) imgHeight));
                                    imgHeight = maxSize;
                                }
                            } else {
                                if (imgWidth > maxSize) {
                                    imgHeight = (int) ((float) imgHeight * ((float) maxSize / (float) imgWidth));
                                    imgWidth = maxSize;
                                }
                            }
                            Bitmap bm = BitmapUtils.decodeSampledFile(filePath, imgWidth, imgHeight);
                            if (bm == null) {
                                uploadImages(filePaths, uploadModel, uploadFileWhenUploadThumb);
                                return;
                            }
                            if (angle != 0) {
                                bm = ImageUtils.rotateBitmap(angle, bm);
                            }
                            File imgFile = null;
                            FileOutputStream fos = null;
                            try {
                                imgFile = new File(FileHelper.getImageCacheDir(), StringCipher.decrypt(""));
                                fos = new FileOutputStream(imgFile);
                                bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                final File finalImgFile = imgFile;
                                activity.runOnUiThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                uploadLocalImage(uploadModel, filePaths, finalImgFile.getPath(), false, uploadFileWhenUploadThumb);
                                            }
                                        }
                                );
                            } catch (FileNotFoundException e) {
                                uploadImages(filePaths, uploadModel, uploadFileWhenUploadThumb);
                            } finally {
                                if (fos != null) {
                                    try {
                                        fos.flush();
                                        fos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }
                    }).start();
                }
            } else {
                uploadLocalImage(uploadModel, filePaths, filePath, isGif, uploadFileWhenUploadThumb);
            }
        }
    }

    private void uploadLocalImage(JSModel.UploadV2Model uploadModel, ArrayList<String> filePaths, String filePath, boolean isGif, boolean uploadFileWhenUploadThumb) {
        updateProgress(currentIndex - 1, 3);
        if (cancelled) {
            finishRunnable.run();
            ToastHelper.showToastRes(R.string.cancelled);
            return;
        }
        if (null == uploadModel.getThumbModel() && null == uploadModel.getPreviewModel()) {//原图上传
            uploadOriginalImage(uploadModel, filePaths, filePath, "", "", isGif, uploadFileWhenUploadThumb);
        } else if (null != uploadModel.getThumbModel()) {//缩略图上传
            File imgFile1 = new File(filePath);
            if (imgFile1.exists()) {
                uploadImageWithThumb(uploadModel, filePaths, filePath, isGif, uploadFileWhenUploadThumb);
            } else {
                dismissLoading();
                ToastHelper.showToast(ResourceHelper.getString(R.string.create_previewimg_fail));
            }
        } else {//预览图上传
            uploadImageWithPreview(uploadModel, filePaths, filePath, "", isGif, uploadFileWhenUploadThumb);
        }
    }

    final void uploadBrushes(final JSModel.UploadV2Model uploadModel, final ArrayList<BrushModel.Brush.Builder> builders) {
        currentIndex++;
        updateProgress(currentIndex - 1, 2);
        if (cancelled) {
            finishRunnable.run();
            ToastHelper.showToastRes(R.string.cancelled);
            return;
        }
        if (currentIndex < builders.size()) {
            final ArrayList<BrushModel.Brush.Builder> exportBrushes = new ArrayList<>();
            if (builders.get(currentIndex) == null) {
                uploadBrushes(uploadModel, builders);
                return;
            } else {
                if (uploadModel.isProtectCopyright()) {
                    BrushModel.Brush.Builder builder = BrushModel.Brush.newBuilder(builders.get(currentIndex).build());
                    builder.setOpenCopyrightProtection(true);
                    builder.setMarketSellerId(AppState.currentUser.getId());
                    builder.setMarketSellerNick(AppState.currentUser.getNick());
                    exportBrushes.add(builder);
                } else {
                    exportBrushes.add(builders.get(currentIndex));
                }
            }
            if (cancelled) {
                finishRunnable.run();
                ToastHelper.showToastRes(R.string.cancelled);
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    /*************************导出开始***************************/
                    String rootPath = FileHelper.getExportDir();
                    String brushName = String.format(ResourceHelper.getString(R.string.im_send_brush_name), AppState.currentUser.getId() + StringCipher.decrypt("") + System.currentTimeMillis());
                    String exportPath = rootPath + File.separator + brushName;
                    BrushArchive archive = new BrushArchive();
                    final String exportTempPath = FileHelper.getTempDir() + File.separator + StringCipher.decrypt("");
                    boolean success = archive.exportBrushes(activity, exportBrushes, exportPath, exportTempPath, false, null);
                    if (!success) {
                        FileUtils2.deleteFile(exportPath);
                        exportPath = null;
                    }
                    FileUtils2.deleteFile(exportTempPath);
                    /*************************导出结束***************************/
                    updateProgress(currentIndex - 1, 4);
                    if (cancelled) {
                        finishRunnable.run();
                        ToastHelper.showToastRes(R.string.cancelled);
                        return;
                    }
                    if (success) {
                        uploadBrushFile(uploadModel, builders, exportPath);
                    } else {
                        uploadBrushes(uploadModel, builders);
                    }
                }
            }).start();
        } else {
            ToastHelper.showToast(ResourceHelper.getString(R.string.upload_success));
            String value = String.format(StringCipher.decrypt(""), JsonUtils.toJson(cloudFiles));
            evaluateJs(value);
        }
    }

    final void uploadDrafts(final JSModel.UploadV2Model uploadModel, final ArrayList<DrawInfo> drawInfos, final SimpleActionListener listener) {
        currentIndex++;
        if (cancelled) {
            finishRunnable.run();
            ToastHelper.showToastRes(R.string.cancelled);
            return;
        }
        if (currentIndex < drawInfos.size()) {
            final ArrayList<DrawInfo> exportDrawInfos = new ArrayList<>();
            if (drawInfos.get(currentIndex) == null || drawInfos.get(currentIndex).getExportDraftInfo() == null) {
                uploadDrafts(uploadModel, drawInfos, listener);
                return;
            } else {
                if (uploadModel.isProtectCopyright()) {
                    DrawInfo drawInfo = new DrawInfo();
                    drawInfo.setExportDraftInfo(ExportDraftInfoModel.ExportDraftInfo.newBuilder(drawInfos.get(currentIndex).getExportDraftInfo().build()));
                    ExportDraftInfoModel.ExportDraftInfo.Builder exportDraftInfo = drawInfo.getExportDraftInfo();
                    exportDraftInfo.setIsOpenCopyrightProtection(true);
                    exportDraftInfo.setMarketSellerId(AppState.currentUser.getId());
                    exportDraftInfo.setMarketSellerNick(AppState.currentUser.getNick());
                    exportDrawInfos.add(drawInfo);
                } else {
                    exportDrawInfos.add(drawInfos.get(currentIndex));
                }
            }
            updateProgress(currentIndex - 1, 2);
            if (cancelled) {
                finishRunnable.run();
                ToastHelper.showToastRes(R.string.cancelled);
                return;
            }
            final String exportDir = FileHelper.getExportDir();
            final String exportTempDir = FileHelper.getExportTempDir();
            final String exportName = String.format(ResourceHelper.getString(R.string.im_send_draft_name), AppState.currentUser.getId() + StringCipher.decrypt("") + System.currentTimeMillis());
            DraftImporter.exportDrafts(exportDir, exportTempDir, exportName, exportDrawInfos, new DraftImporter.ExportListener() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onExported(List<DrawInfo> fileInfos, List<String> imagePaths, int mode, String actionCancelled) {
                    updateProgress(currentIndex - 1, 4);
                    if (cancelled) {
                        finishRunnable.run();
                        ToastHelper.showToastRes(R.string.cancelled);
                    } else {
                        boolean success = TextUtils.isEmpty(actionCancelled);
                        if (success) {
                            int width = exportDrawInfos.get(0).getExportDraftInfo().getCoverWidth();
                            int height = exportDrawInfos.get(0).getExportDraftInfo().getCoverHeight();
                            String uploadFilePath = exportDir + File.separator + exportName;
                            if (drawInfos.size() == 1 && uploadModel.getMaxSize() > 0) {
                                File uploadFile = new File(uploadFilePath);
                                if (uploadFile.exists() && uploadFile.length() > uploadModel.getMaxSize() * 1024f * 1024f) {
                                    showMaxSizeDialog(listener, uploadModel.getMaxSize());
                                    return;
                                }
                            }
                            if (null == uploadModel.getThumbModel() && null == uploadModel.getPreviewModel()) {//原图上传
                                uploadDraftFile(uploadModel, drawInfos, uploadFilePath, width, height, "", "", listener);
                            } else {
                                final String coverPath = exportDrawInfos.get(0).getCoverPath(false);
                                if (null != uploadModel.getThumbModel()) {//缩略图上传
                                    File imgFile1 = new File(coverPath);
                                    if (imgFile1.exists()) {
                                        uploadDraftThumb(uploadModel, drawInfos, uploadFilePath, coverPath, width, height, listener);
                                    } else {
                                        dismissLoading();
                                        ToastHelper.showToast(ResourceHelper.getString(R.string.create_previewimg_fail));
                                    }
                                } else {//预览图上传
                                    uploadDraftPreview(uploadModel, drawInfos, uploadFilePath, coverPath, "", width, height, listener);
                                }
                            }
                        } else {
                            FileUtils2.deleteFile(exportDir + File.separator + exportName);
                            uploadDrafts(uploadModel, drawInfos, listener);
                        }
                    }
                }
            });
        } else {
            ToastHelper.showToast(ResourceHelper.getString(R.string.upload_success));
            String value = String.format(StringCipher.decrypt(""), JsonUtils.toJson(cloudFiles));
            evaluateJs(value);
        }
    }

    final void uploadDraftPreview(JSModel.UploadV2Model uploadModel, ArrayList<DrawInfo> drawInfos, String image, String coverPath, String brushPreview, int width, int height, SimpleActionListener listener) {
        updateProgress(currentIndex - 1, 8);
        if (cancelled) {
            finishRunnable.run();
            ToastHelper.showToastRes(R.string.cancelled);
            return;
        }
        if (null != uploadModel.getPreviewModel()) {
            String previewPath = FileHelper.getPreviewDir() + File.separator + StringCipher.decrypt("");
            Bitmap bitmap = BitmapFactory.decodeFile(coverPath);
            String copyrightText = uploadModel.getProductUserNick();
            if (copyrightText != null && !copyrightText.startsWith(StringCipher.decrypt(""))) {
                copyrightText = StringCipher.decrypt("") + copyrightText;
            }
            Bitmap newBitmap = BitmapUtils.addWatermark(bitmap, copyrightText);
            if (null == newBitmap || newBitmap.getWidth() <= 0 || newBitmap.getHeight() <= 0) {
                dismissLoading();
                ToastHelper.showToast(ResourceHelper.getString(R.string.create_previewimg_fail));
            } else {
                boolean success = BitmapUtils.saveBitmapToPathRecycle(newBitmap, previewPath, Bitmap.CompressFormat.PNG, true);
                File peviewFile = new File(previewPath);
                if (success && peviewFile.exists()) {//成功
                    uploadPreviewOss(uploadModel, drawInfos, image, previewPath, brushPreview, width, height, listener);
                } else {
                    dismissLoading();
                    ToastHelper.showToastRes(R.string.create_previewimg_fail);
                }
            }
        } else {
            uploadDraftFile(uploadModel, drawInfos, image, width, height, brushPreview, "", listener);
        }
    }

    private void uploadPreviewOss(JSModel.UploadV2Model uploadModel, ArrayList<DrawInfo> drawInfos, String image, String previewPath, String brushPreview, int width, int height, SimpleActionListener listener) {
        updateProgress(currentIndex - 1, 10);
        if (cancelled) {
            finishRunnable.run();
            ToastHelper.showToastRes(R.string.cancelled);
            return;
        }
        JSModel.UploadV2Model previewModel = uploadModel.getPreviewModel();
        if (ossUploader == null) {
            ossUploader = new OssUploader(previewModel.getOssScene());
        }
        ossUploader.uploadV2(previewModel, "", false, new DraftFinishTask(this, previewPath, previewModel, uploadModel, drawInfos, image, width, height, brushPreview, listener));
    }

    private void uploadThumbOss(JSModel.UploadV2Model uploadModel, ArrayList<DrawInfo> drawInfos, String image, String coverPath, String thumbPath, int width, int height, SimpleActionListener listener) {
        updateProgress(currentIndex - 1, 7);
        if (cancelled) {
            finishRunnable.run();
            ToastHelper.showToastRes(R.string.cancelled);
            return;
        }
        JSModel.UploadV2Model thumbModel = uploadModel.getThumbModel();
        if (ossUploader == null) {
            ossUploader = new OssUploader(thumbModel.getOssScene());
        }
        ossUploader.uploadV2(thumbModel, "", false, new DraftSubmitTask(this, thumbPath, thumbModel, uploadModel, drawInfos, image, coverPath, width, height, listener));
    }

    private void uploadDraftThumb(JSModel.UploadV2Model uploadModel, ArrayList<DrawInfo> drawInfos, String image, String coverPath, int width, int height, SimpleActionListener listener) {
        updateProgress(currentIndex - 1, 6);
        if (cancelled) {
            finishRunnable.run();
            ToastHelper.showToastRes(R.string.cancelled);
            return;
        }
        JSModel.UploadV2Model thumbModel = uploadModel.getThumbModel();
        String dirPath = FileHelper.getThumbDir();
        String previewPath = dirPath + File.separator + System.currentTimeMillis();
        int bitmapMaxWidth = 720;
        int bitmapMaxHeight = 720;
        float fileMaxSize = 3;
        if (null != thumbModel) {
            if (thumbModel.getWidth() > 0 && thumbModel.getHeight() > 0) {
                bitmapMaxWidth = thumbModel.getWidth();
                bitmapMaxHeight = thumbModel.getHeight();
            }
            if (thumbModel.getMaxSize() > 0) {
                fileMaxSize = thumbModel.getMaxSize();
            }
        }
        int angle = ImageUtils.getRotationDegree(coverPath);
        int[] imgWh = ImageUtils.getImageSize(coverPath);
        int imgWidth = imgWh[0];
        int imgHeight = imgWh[1];
        if (imgWidth <= bitmapMaxWidth && imgHeight <= bitmapMaxHeight) {
            uploadThumbOss(uploadModel, drawInfos, image, coverPath, coverPath, width, height, listener);
        } else {
            float widthRatio = bitmapMaxWidth * 1.0f / imgWidth;
            float heightRatio = bitmapMaxHeight * 1.0f / imgHeight;
            float scale = Math.min(widthRatio, heightRatio);
            if (scale < 1) {
                imgWidth *= scale;
                imgHeight *= scale;
            }
            Bitmap bitmap = BitmapUtils.decodeSampledFile(coverPath, imgWidth, imgHeight);
            if (bitmap == null) {
                ToastHelper.showToast(ResourceHelper.getString(R.string.create_thumb_fail));
                dismissLoading();
                return;
            }
            if (angle != 0) {
                bitmap = ImageUtils.rotateBitmap(angle, bitmap);
            }
            boolean saveSuccess = BitmapUtils.saveBitmapToPath(bitmap, previewPath, Bitmap.CompressFormat.PNG);
            File previewFile = new File(previewPath);
            if (saveSuccess && previewFile.exists()) {
                float previewFileLength = previewFile.length();
                float fileMaxSizeByte = fileMaxSize * 1024 * 1024;
                if (previewFileLength > fileMaxSizeByte) {
                    Bitmap paintCompressedBitmap = BitmapUtils.compressToSizeKeepSource(bitmap, (long) fileMaxSizeByte);
                    boolean saveCompressedBitmap = BitmapUtils.saveBitmapToPathRecycle(paintCompressedBitmap, previewPath, Bitmap.CompressFormat.PNG, true);
                    File compressedPreview = new File(previewPath);
                    if (saveCompressedBitmap && compressedPreview.exists()) {//成功
                        uploadThumbOss(uploadModel, drawInfos, image, coverPath, previewPath, width, height, listener);
                    } else {
                        ToastHelper.showToastRes(R.string.create_thumb_fail);
                        dismissLoading();
                    }
                } else {
                    uploadThumbOss(uploadModel, drawInfos, image, coverPath, previewPath, width, height, listener);
                }
            } else {
                ToastHelper.showToastRes(R.string.create_thumb_fail);
                dismissLoading();
            }
        }
    }

    final void uploadDraftFile(JSModel.UploadV2Model uploadModel, ArrayList<DrawInfo> drawInfos, String brushFile, int width, int height, String imagePath, String brushPreview, SimpleActionListener listener) {
        updateProgress(currentIndex - 1, 14);
        if (cancelled) {
            finishRunnable.run();
            ToastHelper.showToastRes(R.string.cancelled);
            return;
        }
        if (ossUploader == null) {
            ossUploader = new OssUploader(uploadModel.getOssScene());
        }
        ossUploader.uploadV2(uploadModel, "", false, new CoverUploadTask(this, brushFile, uploadModel, width, height, imagePath, brushPreview, drawInfos, listener));
    }

    private void uploadBrushFile(JSModel.UploadV2Model uploadModel, ArrayList<BrushModel.Brush.Builder> builders, String image) {
        updateProgress(currentIndex - 1, 6);
        if (cancelled) {
            finishRunnable.run();
            ToastHelper.showToastRes(R.string.cancelled);
            return;
        }
        if (ossUploader == null) {
            ossUploader = new OssUploader(uploadModel.getOssScene());
        }
        ossUploader.uploadV2(uploadModel, "", false, new FileUploadTask(this, image, uploadModel, builders));
    }

    private void showMaxSizeDialog(SimpleActionListener listener, float maxSize) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                DecimalFormat sFormat = new DecimalFormat(StringCipher.decrypt(""));
                String maxSizeStr = sFormat.format(maxSize) + StringCipher.decrypt("");
                new CommonDialog.Builder(activity)
                        .setMessage(String.format(ResourceHelper.getString(R.string.psd_max_size_tips), maxSizeStr))
                        .setCancelButton(R.string.cancel, null)
                        .setSureButton(R.string.psd_reselect, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onAction();
                                }
                            }
                        }).create().show();
            }
        };
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                activity.runOnUiThread(runnable);
            }
        }
    }


    final void uploadOriginalImage(JSModel.UploadV2Model uploadModel, ArrayList<String> filePaths, String filePath, String brushFile, String imagePath, boolean isGif, boolean uploadFileWhenUploadThumb) {
        updateProgress(currentIndex - 1, 12);
        if (cancelled) {
            finishRunnable.run();
            ToastHelper.showToastRes(R.string.cancelled);
            return;
        }
        int[] wh = ImageUtils.getImageSize(filePath);
        if (wh[0] <= 0 || wh[1] <= 0) {
            uploadImages(filePaths, uploadModel, uploadFileWhenUploadThumb);
            return;
        }
        if (!validateModel(uploadModel)) {
            uploadImages(filePaths, uploadModel, uploadFileWhenUploadThumb);
            return;
        }
        if (ossUploader == null) {
            ossUploader = new OssUploader(uploadModel.getOssScene());
        }
        ossUploader.uploadV2(uploadModel, filePath, isGif, new ImageUploadTask(this, filePath, uploadModel, wh, brushFile, imagePath, filePaths, uploadFileWhenUploadThumb));
    }

    final void uploadImageWithPreview(JSModel.UploadV2Model uploadModel, ArrayList<String> filePaths, String filePath, String brushFile, boolean isGif, boolean uploadFileWhenUploadThumb) {
        updateProgress(currentIndex - 1, 8);
        if (cancelled) {
            finishRunnable.run();
            ToastHelper.showToastRes(R.string.cancelled);
            return;
        }
        if (null != uploadModel.getPreviewModel()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            if (StringCipher.decrypt("").equalsIgnoreCase(options.outMimeType)) {//gif
                String dirPath = FileHelper.getPreviewDir();
                String previewPath = dirPath + File.separator + StringCipher.decrypt("");
                String copyrightText = uploadModel.getProductUserNick();
                if (copyrightText != null && !copyrightText.startsWith(StringCipher.decrypt(""))) {
                    copyrightText = StringCipher.decrypt("") + copyrightText;
                }
                boolean success = GifUtils.reencodeGif(filePath, previewPath, copyrightText);
                File peviewFile = new File(previewPath);
                if (success && peviewFile.exists()) {//成功
                    uploadPreviewImage(uploadModel, filePaths, filePath, brushFile, previewPath, isGif, uploadFileWhenUploadThumb);
                } else {
                    dismissLoading();
                    ToastHelper.showToastRes(R.string.create_previewimg_fail);
                }
            } else {
                String dirPath = FileHelper.getPreviewDir();
                String suffix = StringCipher.decrypt("");
                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                if (options.outMimeType != null && options.outMimeType.contains(StringCipher.decrypt(""))) {
                    format = Bitmap.CompressFormat.PNG;
                    suffix = StringCipher.decrypt("");
                }
                String previewPath = dirPath + File.separator + StringCipher.decrypt("") + suffix;
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                String copyrightText = uploadModel.getProductUserNick();
                if (copyrightText != null && !copyrightText.startsWith(StringCipher.decrypt(""))) {
                    copyrightText = StringCipher.decrypt("") + copyrightText;
                }
                Bitmap newBitmap = BitmapUtils.addWatermark(bitmap, copyrightText);
                if (null == newBitmap || newBitmap.getWidth() <= 0 || newBitmap.getHeight() <= 0) {
                    dismissLoading();
                    ToastHelper.showToast(ResourceHelper.getString(R.string.create_previewimg_fail));
                } else {
                    boolean success = BitmapUtils.saveBitmapToPathRecycle(newBitmap, previewPath, format, true);
                    File peviewFile = new File(previewPath);
                    if (success && peviewFile.exists()) {//成功
                        uploadPreviewImage(uploadModel, filePaths, filePath, brushFile, previewPath, isGif, uploadFileWhenUploadThumb);
                    } else {
                        dismissLoading();
                        ToastHelper.showToastRes(R.string.create_previewimg_fail);
                    }
                }

            }
        } else {
            uploadOriginalImage(uploadModel, filePaths, filePath, brushFile, "", isGif, uploadFileWhenUploadThumb);
        }
    }

    private void uploadPreviewImage(JSModel.UploadV2Model uploadModel, ArrayList<String> filePaths, String filePath, String brushFile, String previewPath, boolean isGif, boolean uploadFileWhenUploadThumb) {
        updateProgress(currentIndex - 1, 10);
        if (cancelled) {
            finishRunnable.run();
            ToastHelper.showToastRes(R.string.cancelled);
            return;
        }
        JSModel.UploadV2Model previewModel = uploadModel.getPreviewModel();
        if (ossUploader == null) {
            ossUploader = new OssUploader(previewModel.getOssScene());
        }
        ossUploader.uploadV2(previewModel, previewPath, isGif, new DraftCompletionTask(this, previewPath, previewModel, uploadModel, filePaths, filePath, brushFile, isGif, uploadFileWhenUploadThumb));
    }

    private void uploadImageWithThumb(JSModel.UploadV2Model uploadModel, ArrayList<String> filePaths, String filePath, boolean isGif, boolean uploadFileWhenUploadThumb) {
        updateProgress(currentIndex - 1, 4);
        if (cancelled) {
            finishRunnable.run();
            ToastHelper.showToastRes(R.string.cancelled);
            return;
        }
        String dirPath = FileHelper.getThumbDir();
        String previewPath = dirPath + File.separator + System.currentTimeMillis();
        JSModel.UploadV2Model thumbModel = uploadModel.getThumbModel();
        int bitmapMaxWidth = 720;
        int bitmapMaxHeight = 720;
        float fileMaxSize = 3;
        if (null != thumbModel) {
            if (thumbModel.getWidth() > 0 && thumbModel.getHeight() > 0) {
                bitmapMaxWidth = thumbModel.getWidth();
                bitmapMaxHeight = thumbModel.getHeight();
            }
            if (thumbModel.getMaxSize() > 0) {
                fileMaxSize = thumbModel.getMaxSize();
            }
        }
        int angle = ImageUtils.getRotationDegree(filePath);
        int[] imgWh = ImageUtils.getImageSize(filePath);
        ImageUtils.ImageSize imageSize = ImageUtils.getImageSizeInfo(filePath);
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        if (imageSize != null && null != imageSize.mimeType
                && imageSize.mimeType.contains(StringCipher.decrypt(""))) {
            format = Bitmap.CompressFormat.PNG;
        }
        int imgWidth = imgWh[0];
        int imgHeight = imgWh[1];
        if (imgWidth <= bitmapMaxWidth && imgHeight <= bitmapMaxHeight) {
            uploadThumbImage(uploadModel, filePaths, filePath, filePath, isGif, uploadFileWhenUploadThumb);
        } else {
            float widthRatio = bitmapMaxWidth * 1.0f / imgWidth;
            float heightRatio = bitmapMaxHeight * 1.0f / imgHeight;
            float scale = Math.min(widthRatio, heightRatio);
            if (scale < 1) {
                imgWidth *= scale;
                imgHeight *= scale;
            }
            Bitmap bitmap = BitmapUtils.decodeSampledFile(filePath, imgWidth, imgHeight);
            if (bitmap == null) {
                ToastHelper.showToast(ResourceHelper.getString(R.string.create_thumb_fail));
                dismissLoading();
                return;
            }
            if (angle != 0) {
                bitmap = ImageUtils.rotateBitmap(angle, bitmap);
            }
            boolean saveSuccess = BitmapUtils.saveBitmapToPath(bitmap, previewPath, format);
            File previewFile = new File(previewPath);
            if (saveSuccess && previewFile.exists()) {
                float previewFileLength = previewFile.length();
                float fileMaxSizeByte = fileMaxSize * 1024 * 1024;
                if (previewFileLength > fileMaxSizeByte) {
                    Bitmap paintCompressedBitmap = BitmapUtils.compressToSizeKeepSource(bitmap, (long) fileMaxSizeByte);
                    boolean saveCompressedBitmap = BitmapUtils.saveBitmapToPathRecycle(paintCompressedBitmap, previewPath, format, true);
                    File compressedPreview = new File(previewPath);
                    if (saveCompressedBitmap && compressedPreview.exists()) {//成功
                        uploadThumbImage(uploadModel, filePaths, filePath, previewPath, isGif, uploadFileWhenUploadThumb);
                    } else {
                        ToastHelper.showToastRes(R.string.create_thumb_fail);
                        dismissLoading();
                    }
                } else {
                    uploadThumbImage(uploadModel, filePaths, filePath, previewPath, isGif, uploadFileWhenUploadThumb);
                }
            } else {
                ToastHelper.showToastRes(R.string.create_thumb_fail);
                dismissLoading();
            }
        }
    }

    private void uploadThumbImage(JSModel.UploadV2Model uploadModel, ArrayList<String> filePaths, String filePath, String previewPath, boolean isGif, boolean uploadFileWhenUploadThumb) {
        updateProgress(currentIndex - 1, 6);
        if (cancelled) {
            finishRunnable.run();
            ToastHelper.showToastRes(R.string.cancelled);
            return;
        }
        JSModel.UploadV2Model thumbModel = uploadModel.getThumbModel();
        if (ossUploader == null) {
            ossUploader = new OssUploader(thumbModel.getOssScene());
        }
        ossUploader.uploadV2(thumbModel, previewPath, isGif, new DraftUploadTask(this, previewPath, thumbModel, uploadModel, filePaths, filePath, isGif, uploadFileWhenUploadThumb));
    }

    /**
     * 上传画笔
     */
    public void startBrushUpload(final JSModel.UploadV2Model uploadModel, final String value, final ArrayList<String> brushPreviews, final ArrayList<String> brushIds) {
        if (!validateModel(uploadModel)) {
            return;
        }
        ossUploader = null;
        totalCount = 1;
        currentIndex = 0;
        lastProgress = 0;
        cancelled = false;
        if (uploadModel.isShowProgress()) {
            showProgressDialog();
            updateProgress(currentIndex - 1, 4);
        }
        if (ossUploader == null) {
            ossUploader = new OssUploader(uploadModel.getOssScene());
        }
        ossUploader.uploadV2(uploadModel, "", false, new OssUploader.UploadListener() {
            @Override
            public void onError(String message) {
                finishRunnable.run();
                ToastHelper.showToast(StringCipher.decrypt("") + message);
            }

            @Override
            public void onUploaded(final String ossUrl, final int mouldId) {
                if (cancelled) {
                    finishRunnable.run();
                    ToastHelper.showToastRes(R.string.cancelled);
                } else {
                    ossTask = ossUploader.uploadAsync(value, ossUrl, mouldId, uploadModel.getOssType(), new OssUploader.ProgressListener() {
                        @Override
                        public void onError(String message) {
                            finishRunnable.run();
                            ToastHelper.showToast(StringCipher.decrypt(""));
                        }

                        @Override
                        public void onProgress2(PutObjectRequest request, long currentSize, long totalSize) {
                            updateProgress(currentIndex - 1, (int) ((currentSize * 100) * 1.0f / totalSize));
                        }

                        @Override
                        public void onSuccess(String brushFile) {
                            if (cancelled) {
                                finishRunnable.run();
                                ToastHelper.showToastRes(R.string.cancelled);
                                return;
                            }
                            ToastHelper.showToast(StringCipher.decrypt(""));
                            if (uploadModel.getOssType() != 25 && uploadModel.getOssType() != 26) {
                                JSModel.UploadBrushInfo info = new JSModel.UploadBrushInfo();
                                info.setBrushPath(brushFile);
                                info.setNames(brushPreviews);
                                info.setBrushIds(brushIds);
                                String value = String.format(StringCipher.decrypt(""), JsonUtils.toJson(info));
                                evaluateJs(value);
                            } else {
                                ArrayList<CloudFileModel> cloudFiles = new ArrayList<>();
                                CloudFileModel model = new CloudFileModel();
                                model.setFileUrl(ossUrl);
                                cloudFiles.add(model);
                                String value = String.format(StringCipher.decrypt(""), JsonUtils.toJson(cloudFiles));
                                evaluateJs(value);
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * 上传画笔
     */
    public void startBrushesUpload(JSModel.UploadV2Model uploadModel, ArrayList<BrushModel.Brush.Builder> builders) {
        ossUploader = null;
        if (webView == null || activity == null || builders == null) {
            return;
        }
        if (!validateModel(uploadModel)) {
            return;
        }
        totalCount = builders.size();
        lastProgress = 0;
        cloudFiles.clear();
        currentIndex = -1;
        cancelled = false;
        if (uploadModel.isShowProgress()) {
            showProgressDialog();
        }
        uploadBrushes(uploadModel, builders);
    }

    /**
     * 上传模板
     */
    public void startTemplateUpload(final JSModel.UploadV2Model uploadModel, final String value, final ArrayList<String> templatePreviews, final ArrayList<String> templateIds, final long[] templateSize) {
        if (!validateModel(uploadModel)) {
            return;
        }
        ossUploader = null;
        totalCount = 1;
        currentIndex = 0;
        lastProgress = 0;
        cancelled = false;
        if (uploadModel.isShowProgress()) {
            showProgressDialog();
            updateProgress(currentIndex - 1, 4);
        }
        if (ossUploader == null) {
            ossUploader = new OssUploader(uploadModel.getOssScene());
        }
        ossUploader.uploadV2(uploadModel, "", false, new OssUploader.UploadListener() {
            @Override
            public void onError(String message) {
                dismissLoading();
                dismissProgressDialog();
                ToastHelper.showToast(message);
            }

            @Override
            public void onUploaded(final String ossUrl, final int mouldId) {
                ossTask = ossUploader.uploadAsync(value, ossUrl, mouldId, uploadModel.getOssType(), new OssUploader.ProgressListener() {
                    @Override
                    public void onError(String message) {
                        dismissLoading();
                        dismissProgressDialog();
                        ToastHelper.showToast(StringCipher.decrypt(""));
                    }

                    @Override
                    public void onProgress2(PutObjectRequest request, long currentSize, long totalSize) {
                        updateProgress(currentIndex - 1, (int) ((currentSize * 100) * 1.0f / totalSize));
                    }

                    @Override
                    public void onSuccess(String brushFile) {
                        ToastHelper.showToast(StringCipher.decrypt(""));
                        if (uploadModel.getOssType() != 25 && uploadModel.getOssType() != 26) {
                            JSModel.UploadTemplateInfo info = new JSModel.UploadTemplateInfo();
                            info.setDraftPath(brushFile);
                            info.setNames(templatePreviews);
                            info.setTemplateIds(templateIds);
                            ArrayList<Long> templates = new ArrayList<>();
                            for (int i = 0; i < templateSize.length; i++) {
                                long padSize = templateSize[i];
                                templates.add(padSize);
                            }
                            info.setTemplateSize(templates);
                            String value = String.format(StringCipher.decrypt(""), JsonUtils.toJson(info));
                            evaluateJs(value);
                        } else {
                            ArrayList<CloudFileModel> cloudFiles = new ArrayList<>();
                            CloudFileModel model = new CloudFileModel();
                            model.setFileUrl(ossUrl);
                            cloudFiles.add(model);
                            String value = String.format(StringCipher.decrypt(""), JsonUtils.toJson(cloudFiles));
                            evaluateJs(value);
                        }
                    }
                });
            }
        });
    }

    /**
     * 上传图片
     */
    public void startImageUpload(JSModel.UploadV2Model uploadModel, ArrayList<String> filePaths, boolean uploadFileWhenUploadThumb) {
        if (webView == null || activity == null || filePaths == null) {
            return;
        }
        ossUploader = null;
        maxSizeMb = 10;
        if (uploadModel.getMaxSize() > 0) {
            maxSizeMb = uploadModel.getMaxSize();
        }
        compressSizeMb = 3;
        if (uploadModel.getCompressSize() > 0) {
            compressSizeMb = uploadModel.getCompressSize();
        }
        if (maxSizeMb > 50) {
            maxSizeMb = 10;
        }
        if (compressSizeMb > 20) {
            compressSizeMb = 3;
        }
        totalCount = filePaths.size();
        lastProgress = 0;
        currentIndex = -1;
        uploadedImages.clear();
        cancelled = false;
        if (uploadModel.isShowProgress()) {
            showProgressDialog();
        }
        uploadImages(filePaths, uploadModel, uploadFileWhenUploadThumb);
    }

    public void startDraftUpload(JSModel.UploadV2Model uploadModel, ArrayList<DrawInfo> drawInfos, SimpleActionListener listener) {
        if (webView == null || activity == null || drawInfos == null) {
            return;
        }
        ossUploader = null;
        if (!validateModel(uploadModel)) {
            return;
        }
        totalCount = drawInfos.size();
        lastProgress = 0;
        cloudFiles.clear();
        currentIndex = -1;
        cancelled = false;
        if (uploadModel.isShowProgress()) {
            showProgressDialog();
        }
        uploadDrafts(uploadModel, drawInfos, listener);
    }

    private void showProgressDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = LayoutInflater.from(activity);
                View layoutView = inflater.inflate(R.layout.layout_upload_file, null, false);
                progressBar = layoutView.findViewById(R.id.progressBar);
                progressBar.setMax(100);
                progressBar.setProgress(0);
                progressText = layoutView.findViewById(R.id.tv_progress);
                zippingText = layoutView.findViewById(R.id.tv_zipping);
                CommonDialog.Builder builder = new CommonDialog.Builder(activity);
                uploadDialog = builder.setTitle(R.string.file_upload).setMessageView(layoutView).setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setMiddleButton(R.string.cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                uploadRunning = false;
                                currentIndex = totalCount;
                                cancelled = true;
                                if (ossTask != null && ossTask.task != null && !ossTask.task.isCanceled() && !ossTask.task.isCompleted()) {
                                    ossTask.task.cancel();
                                }
                            }
                        }).create();
                uploadDialog.show();
            }
        });
    }

    private void dismissProgressDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uploadDialog != null && uploadDialog.isShowing()) {
                    uploadDialog.dismiss();
                    uploadDialog = null;
                    progressText = null;
                    progressBar = null;
                }
            }
        });
    }

    final void dismissLoading() {
        if (null != activity && !activity.isDestroyed() && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.dismissBaseLoadingDialog();
                }
            });
        }
    }

    final void updateProgress(final int currentStep, final int stepProgress) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != uploadDialog && uploadDialog.isShowing() && progressText != null && progressBar != null) {
                    int realCurrentStep = currentStep + 1;
                    if (realCurrentStep >= totalCount) {
                        realCurrentStep = totalCount - 1;
                    }
                    int progress = (realCurrentStep * 100 + stepProgress);
                    float rate = progress * 1.0f / totalCount;
                    progress = (int) rate;
                    progress = Math.max(1, progress);
                    progress = Math.min(99, progress);
                    if (progress >= lastProgress) {
                        progressText.setText(progress + StringCipher.decrypt(""));
                        progressBar.setProgress(progress);
                        lastProgress = progress;
                        if (progress > 0) {
                            progressText.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.VISIBLE);
                            zippingText.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

}
