package net.melteria.draw.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.model.ImageFolder;
import net.melteria.draw.model.ImageInfo;
import app.crypto.StringCipher;


public class ImageFolderLoader {

    private Context context;
    private Handler handler;
    private LoadListener listener;

    private final int MSG_FOLDER = 1;
    private final int MSG_FOLDERS = 2;

    private boolean filterEnabled;

    public ImageFolderLoader(Context context, boolean paramFiltered) {
        this.context = context;
        filterEnabled = paramFiltered;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (listener != null) {
                    switch (msg.what) {
                        case MSG_FOLDER:
                            listener.onFolderLoaded((ImageFolder) msg.obj);
                            break;
                        case MSG_FOLDERS:
                            listener.onFoldersLoaded((ArrayList<ImageFolder>) msg.obj);
                            break;
                    }
                }
                super.handleMessage(msg);
            }
        };
    }


    // 查询 具体 某个 文件夹下的图片
    // 如果没有 id，会返回 全部图片
    private ImageFolder queryFolderImages(Context context, ImageFolder folder) {
        ContentResolver resolver = context.getContentResolver();
        if(folder != null && folder.getDatas() != null && folder.getDatas().size() > 0) { //如果有缓存
            postMessage(MSG_FOLDER, folder);
            return folder;
        }

        // 查询 某个文件夹的 时候
        if (folder != null && folder.getId() != null) {

            Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                            ? new String[]{StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")}
                            : new String[]{StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")},


                    StringCipher.decrypt("")
                            + (filterEnabled ? StringCipher.decrypt("") : "")
                            + StringCipher.decrypt("") + StringCipher.decrypt(""),
                    filterEnabled
                            ? new String[]{folder.getId(), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")}
                            : new String[]{folder.getId(), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")},
                    StringCipher.decrypt(""));

            ArrayList<ImageInfo> images = new ArrayList<>();

            folder.setDatas(images);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageInfo image = new ImageInfo();
                    image.path = cursor.getString(0);
                    image.displayName = cursor.getString(1);
                    image.time = cursor.getLong(2);

                    // API 16 以下没这个属性
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        image.width = cursor.getInt(3);
                        image.height = cursor.getInt(4);
                    } else {
                        image.width = 720;
                        image.height = 720;
                    }
                    images.add(image);
                }
                cursor.close();
            }
            folder.setCount(images.size());
            postMessage(MSG_FOLDER, folder);
            return folder;
        }

        // 查询 全部图片的 时候
        else {
            return loadAllImagesFolder(context);
        }
    }

    private static boolean isBelowAndroidQ() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }


    private ArrayList<ImageFolder> queryFolders(Context context) {
        ArrayList<ImageFolder> folders = new ArrayList<ImageFolder>();
        ImageFolder imageFolder = loadAllImagesFolder(context);
        folders.add(imageFolder);

        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, isBelowAndroidQ()
                        ? new String[]{StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")}
                        : new String[]{StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")},

                isBelowAndroidQ()
                        ? StringCipher.decrypt("")
                        + (filterEnabled ? StringCipher.decrypt("") : "")
                        + StringCipher.decrypt("")
                        + StringCipher.decrypt("")
                        + StringCipher.decrypt("")
                        : StringCipher.decrypt("")
                        + (filterEnabled ? StringCipher.decrypt("") : "")
                        + StringCipher.decrypt("") + StringCipher.decrypt(""),

                filterEnabled
                        ? new String[]{StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")}
                        : new String[]{StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")},
                StringCipher.decrypt(""));

        ArrayList<String> folderIds = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                try {
                    String parentPath = new File(cursor.getString(0)).getParent();
                    if (TextUtils.isEmpty(parentPath) || folderIds.contains(parentPath)) {
                        continue;
                    }
                    folderIds.add(parentPath);

                    ImageFolder folder = new ImageFolder();
                    folder.setDir(parentPath);
                    folder.setId(cursor.getString(1));
                    folder.setFirstImagePath(cursor.getString(0));
                    folder.setCount(0);
                    folders.add(folder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }

        postMessage(MSG_FOLDERS, folders);
        return folders;
    }

    // 加载 全部图片的 文件夹
    private ImageFolder loadAllImagesFolder(Context context) {
        String folderName = StringCipher.decrypt("");
        ImageFolder folder = new ImageFolder();
        folder.setName(folderName);
        ArrayList<ImageInfo> images = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Bundle queryArgs = new Bundle();
            queryArgs.putString(StringCipher.decrypt(""),
                    StringCipher.decrypt("")
                            + (filterEnabled ? StringCipher.decrypt("") : "")
                            + StringCipher.decrypt("") + StringCipher.decrypt(""));
            queryArgs.putStringArray(StringCipher.decrypt(""), filterEnabled
                    ? new String[]{StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")}
                    : new String[]{StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")});
            queryArgs.putStringArray(StringCipher.decrypt(""), new String[]{StringCipher.decrypt("")});
            queryArgs.putInt(StringCipher.decrypt(""), 1);
            queryArgs.putInt(StringCipher.decrypt(""), 100);
            queryArgs.putInt(StringCipher.decrypt(""), 0);
            cursor = resolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")},
                    queryArgs,
                    null);
        } else {

            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                            ? new String[]{StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")}
                            : new String[]{StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")},
                    StringCipher.decrypt("")
                            + (filterEnabled ? StringCipher.decrypt("") : "")
                            + StringCipher.decrypt("") + StringCipher.decrypt(""),

                    filterEnabled
                            ? new String[]{StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")}
                            : new String[]{StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")},
                    StringCipher.decrypt(""));
        }

        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageInfo image = new ImageInfo();
                image.path = cursor.getString(0);
                image.displayName = folderName;
                image.time = cursor.getLong(2);
                // API 16 以下没这个属性
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    image.width = cursor.getInt(3);
                    image.height = cursor.getInt(4);
                } else {
                    image.width = 720;
                    image.height = 720;
                }
                images.add(image);
            }
            cursor.close();
            if (images.size() > 0) {
                folder.setFirstImagePath(images.get(0).path);
            }

            folder.setDatas(images);
            folder.setCount(images.size());
        }

        postMessage(MSG_FOLDER, folder);
        return folder;
    }

    public static String saveBitmap(Bitmap bitmap, int type, int format, int dpi, int quality) {
        String dstPath = FileHelper.buildSavePath(type, format);
        FileHelper.saveBitmap(dstPath, bitmap, format == 0, dpi, quality);
        if (type != 2) {
            scanFileToGallery(dstPath);
        }
        return dstPath;
    }


    public static String copyToAlbum(String srcPath, int format, boolean isToast) {
        String targetPath = FileHelper.getAlbumPath(format);
        File srcFile = new File(srcPath);
        boolean srcExists = srcFile.exists();
        if (!srcExists) {
            if (isToast) {
                ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
            }
            return "";
        }

        FileHelper.copyFile(srcPath, targetPath);
        scanFileToGallery(targetPath);
        if (isToast) {
            ToastHelper.show(ResourceHelper.getString(R.string.already_save_to_album), ToastHelper.ToastType.SUCCESS);
        }

        return targetPath;
    }

    public static void saveCachedToAlbum() {
        String sourcePath = FileHelper.getCachedImagePath();
        saveFileToAlbum(sourcePath);
    }

    /**
     * 将的图片保存到系统相册
     **/
    public static String copyToAlbumDefault(String paramFilePath, boolean isToast) {
        return copyToAlbum(paramFilePath, 0, isToast);
    }

    //将画布或者为缓存中的Bitmap保存到系统相册中
    public static void saveBitmapToAlbum(Bitmap bitmap, boolean sorceIsCached, int dpi, int quality) {
        //获取存储位置
        String imgPath;
        if (sorceIsCached) {
            imgPath = FileHelper.getAlbumPath(0);
        } else {
            imgPath = FileHelper.getAlbumPath(1);
        }

        //保存文件
        FileHelper.saveBitmap(imgPath, bitmap, sorceIsCached, dpi, quality);
        //通知系统相册更新
        scanFileToGallery(imgPath);
        String msgNormal = ResourceHelper.getString(R.string.already_save_to_album);
        ToastHelper.show(msgNormal, ToastHelper.ToastType.SUCCESS);
    }

    //将文件保存到相册中
    public static void saveFileToAlbum(String sourceFilePath) {
        //相册中的目标路径
        String targetFilePath = FileHelper.getAlbumPath(0);

        File fileB = new File(sourceFilePath);
        boolean isFileB = fileB.exists();
        if (!isFileB) {
            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
            return;
        }

        //复制到相册
        FileHelper.copyFile(sourceFilePath, targetFilePath);

        //通知系统相册更新
        scanFileToGallery(targetFilePath);

        String msgNormal = ResourceHelper.getString(R.string.already_save_to_album);
        ToastHelper.show(msgNormal, ToastHelper.ToastType.SUCCESS);
    }

    private void postMessage(int what, Object object) {
        Message message = new Message();
        message.what = what;
        message.obj = object;
        handler.sendMessage(message);
    }

    //告知系统相册更新
    public static void scanFileToGallery(String filePath) {
        //告知系统刷新文件
        try {
            File file = new File(filePath);
            Context context = DrawApplication.getInstance().getApplicationContext();
            String shareFileMimeType = LocalShareUtil.getMimeType(file);
            MediaScannerConnection.scanFile(
                    context
                    //input the filepath
                    , new String[]{file.getAbsolutePath()}
                    //input the mimetype
                    , new String[]{shareFileMimeType}
                    , new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(final String path, final Uri uri) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadFolders() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                queryFolders(context);
            }
        }).start();
    }

    public void loadFolderImages(final ImageFolder folder) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                queryFolderImages(context, folder);
            }
        }).start();
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    public interface LoadListener {
        void onFoldersLoaded(ArrayList<ImageFolder> folders);
        void onFolderLoaded(ImageFolder folder);
    }

}
