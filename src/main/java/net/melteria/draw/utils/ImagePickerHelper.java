package net.melteria.draw.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.util.BitmapUtils;
import app.util.FileUtils2;
import net.melteria.draw.DrawApplication;
import net.melteria.draw.activities.LocalImageActivity;
import app.crypto.StringCipher;

/**
 * 图片选择处理
 * 处理相机和相册
 * 包含选择后压缩
 */
public class ImagePickerHelper {

    private Activity activity;
    private Uri cameraOutputUri;
    private Uri cropOutputUri;
    private boolean allowCrop = true;
    private ImageResultListener listener;
    private CropConfig cropConfig;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private File tempFile;
    private String authority;
    public interface CompressCallback
    {
        void onSuccess(String compressedPath);
    }

    private String compressFileToLimit(String from, long maxSize, Bitmap.CompressFormat compressFormat) {
        File sourceFile = new File(from);
        if (maxSize > 0 && sourceFile.exists() && sourceFile.length() > maxSize) {
            String ext = StringCipher.decrypt(compressFormat == Bitmap.CompressFormat.PNG ? "" : "");
            File compressedFile = new File(sourceFile.getParent() + File.separator + StringCipher.decrypt("") + ext);
            if (compressedFile.exists()) compressedFile.delete();

            int quality = 100;
            Bitmap bmp = BitmapFactory.decodeFile(from);
            if (bmp == null)
                return from;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(compressFormat, quality, baos);

            while (baos.toByteArray().length > maxSize) {
                quality -= 10;
                if (quality <= 0)
                    break;
                baos.reset();
                bmp.compress(compressFormat, quality, baos);
            }
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(compressedFile);
                fos.write(baos.toByteArray());
                fos.flush();
                fos.close();
                sourceFile.delete();
            } catch (IOException e) {
                e.printStackTrace();
                return from;
            }
            return compressedFile.getPath();
        }
        return from;
    }

    public void compressImage(final String fromPath, final long maxSize, final CompressCallback callback)
    {
        String imageFormat = null;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fromPath, opts);

        imageFormat = opts.outMimeType;
        if(TextUtils.isEmpty(imageFormat))
        {
            int index = fromPath.lastIndexOf(StringCipher.decrypt(""));
            if(index >= 0 && index < (fromPath.length() - 1))
            {
                String subStr = fromPath.substring(index + 1);
                if(subStr != null)
                {
                    if(subStr.equals(StringCipher.decrypt("")))
                        imageFormat = StringCipher.decrypt("");
                }
            }
        }
        else
        {
            if(imageFormat.contains(StringCipher.decrypt("")))
                imageFormat = StringCipher.decrypt("");
        }

        final int outWidth = opts.outWidth;
        final int outHeight = opts.outHeight;
        final boolean isPng = (imageFormat != null && imageFormat.equals(StringCipher.decrypt("")));
        Runnable runnable = new Runnable() {
            public void run() {
                String resultPath = fromPath;
                if(isPng)
                {
                    Bitmap bmp = BitmapUtils.decodeSampledFile(fromPath, outWidth, outHeight);
                    if (bmp == null) {
                        if (callback != null)
                            callback.onSuccess(fromPath);
                        return;
                    }

                    Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
                    boolean hasAlpha = false;
                    int width = bmp.getWidth();
                    int height = bmp.getHeight();
                    for (int i = 0; i < height; i++) {
                        for (int j = 0; j < width; j++) {
                            int alpha = Color.alpha(bmp.getPixel(j, i));
                            if (alpha < 255) {
                                hasAlpha = true;
                                break;
                            }
                        }
                    }

                    if (!hasAlpha) {
                        // Fully opaque images are re-saved as JPEG
                        File file = new File(fromPath);
                        if (file.exists()) {
                            String parentPath = file.getParent();
                            String desPath = parentPath + File.separator + StringCipher.decrypt("");

                            if (BitmapUtils.saveBitmapToPath(bmp, desPath, Bitmap.CompressFormat.JPEG)) {
                                format = Bitmap.CompressFormat.JPEG;
                                resultPath = desPath;
                                file.delete();
                            }
                        }
                    }

                    if (callback != null)
                        callback.onSuccess(compressFileToLimit(resultPath, maxSize, format));
                }
                else
                {
                    if (callback != null)
                        callback.onSuccess(compressFileToLimit(resultPath, maxSize, Bitmap.CompressFormat.JPEG));
                }
            }
        };
        if(Looper.getMainLooper()
                == Looper.myLooper()) {
            BackgroundExecutor.instance.execute(runnable);
        } else
            runnable.run();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode != Activity.RESULT_OK) return;

        if (requestCode == 491) {

            String path = data.getStringExtra(StringCipher.decrypt(""));
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                Uri fileUri = FileProvider.getUriForFile(activity, authority, file);
                startCrop(fileUri, cropOutputUri);
            } else {
                ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            if (listener != null) {
                if (tempFile.exists()) {
                    listener.onImageSelected(tempFile.getPath());
                } else {
                    ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
                }
            }
        } else if (requestCode == 490) {
            startCrop(cameraOutputUri, cropOutputUri);
        } else if (requestCode == 492) {
            Uri selectedImage = data.getData();
            if (selectedImage != null) {
                String fromPath = UriUtils.getPath(DrawApplication.getInstance(), selectedImage);
                if(listener != null)
                    listener.onImageSelected(fromPath);
            } else {
                ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
            }
        } else if (requestCode == 493) {
            if (listener != null)
                listener.onFileCaptured(tempFile);
        } else if (requestCode == 494) {
            if (data != null && listener != null) {
                listener.onImageSelected(tempFile.getAbsolutePath());
            }
        }
    }

    public void startLocalImagePicker() {
        final Intent intent = new Intent(activity, LocalImageActivity.class);
        intent.putExtra(StringCipher.decrypt(""), 2);
        intent.putExtra(StringCipher.decrypt(""), allowCrop);

        activity.startActivityForResult(intent, 491);
    }

    public void openCamera() {
        Intent captureIntent = new Intent(StringCipher.decrypt(""));
        captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            captureIntent.putExtra(StringCipher.decrypt(""), 0);
            captureIntent.putExtra(StringCipher.decrypt(""), cameraOutputUri);

    activity.startActivityForResult(captureIntent, 490);

    }

    public void openCameraForFile() {
        Intent captureIntent = new Intent(StringCipher.decrypt(""));
        captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            captureIntent.putExtra(StringCipher.decrypt(""), 0);
            captureIntent.putExtra(StringCipher.decrypt(""), cameraOutputUri);

        activity.startActivityForResult(captureIntent, 493);
    }



    public static class CropConfig {
        public int aspectX;
        public int aspectY;
        public String fileName;
        public int maxWidth;
        public boolean showCropGrid;
        public Bitmap.CompressFormat outputFormat;
        public boolean cropOriginPic;
    }

    public int calculateMaxHeight() {
        return (int)(cropConfig.maxWidth * (1F * cropConfig.aspectY / cropConfig.aspectX));
    }

    public void initialize(Activity activity, String savePath, String authority, CropConfig config)
    {
        this.activity = activity;
        this.cropConfig = config;
        this.authority = authority;
        tempFile = new File(savePath, config.fileName);
        cropOutputUri = Uri.fromFile(tempFile);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            cameraOutputUri = Uri.fromFile(tempFile);
        } else {
            cameraOutputUri = FileProvider.getUriForFile(this.activity, authority, tempFile);
        }
    }

    public boolean handlePermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        switch (requestCode) {
            case 11000:
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
                }
                break;
        }

        return false;
    }

    public void setAllowCrop(boolean allowCrop)
    {
        this.allowCrop = allowCrop;
    }

    public interface ImageResultListener
    {
        void onFileCaptured(File file);
        void onImageSelected(String path);
    }

    public void setListener(ImageResultListener listener)
    {
        this.listener = listener;
    }

    public ImagePickerHelper() {
        
    }

    public void startCrop(Uri src, Uri dst) {
        UCrop.Options options = new UCrop.Options();
        if (cropConfig.outputFormat != null)
            options.setCompressionFormat(cropConfig.outputFormat);
        else
            options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setShowCropGrid(false);

        UCrop uCrop = UCrop.of(src, dst)
            .withOptions(options);
        if (cropConfig.aspectX <= 0 || cropConfig.aspectY <= 0)
        {
            uCrop.useSourceImageAspectRatio().start(activity);
        } else {
            uCrop.withAspectRatio(cropConfig.aspectX, cropConfig.aspectY)
                .withMaxResultSize(cropConfig.maxWidth, calculateMaxHeight())
            ;
            if(cropConfig.cropOriginPic){
                uCrop.cropOriginPic(true);
            }
            uCrop.start(activity);
        }
    }

}
