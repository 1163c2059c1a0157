package net.melteria.draw.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import app.crypto.StringCipher;

/**
 * Utility methods useful while dealing with URI.
 */
public class UriUtils {
    private final static String TAG = StringCipher.decrypt("");

    private static boolean isMediaDocument(Uri uri) {
        return StringCipher.decrypt("").equals(uri.getAuthority());
    }

    public static String appendParameter(String url,String param){
        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(param))
            return url;
        StringBuilder builder = new StringBuilder();
        Uri uri = Uri.parse(url);
        if(uri == null)
            return url;
        builder.append(url);
        if(TextUtils.isEmpty(uri.getQuery())){
            if(!url.endsWith(StringCipher.decrypt("")))
                builder.append(StringCipher.decrypt(""));
            builder.append(param);
        }
        else{
            builder.append(StringCipher.decrypt(""));
            builder.append(param);
        }
        return builder.toString();
    }

    private static String getDataColumn(Context context, Uri uri, String selection,
                                        String[] selectionArgs) {
        Cursor cursor = null;
        final String column = StringCipher.decrypt("");
        final String[] projection = {
                column
        };
        String filePath = null;
        LogFileWriter.writeLog(StringCipher.decrypt(""));
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndexOrThrow(column);
                LogFileWriter.writeLog(StringCipher.decrypt("") + cursor.getString(index));
                return cursor.getString(index);
            }
        } catch (Exception e) {
            LogFileWriter.writeLog(StringCipher.decrypt("") + e.getMessage());
            //获取到的不是路径
            //将文件内容输出到指定路径
            File targetFile = new File(FileHelper.getTempDirectory(), StringCipher.decrypt(""));
            if(targetFile.exists())
                targetFile.delete();
           FileOutputStream outputStream = null;
           InputStream inputStream = null;
            try {
                outputStream = new FileOutputStream(targetFile);
                inputStream = context.getContentResolver().openInputStream(uri);
                byte[] buffer = new byte[8192];
                int bytesRead ;
                while (true) {
                    bytesRead = inputStream.read(buffer);
                    if (bytesRead == -1)
                        break;
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.flush();
                LogFileWriter.writeLog(StringCipher.decrypt("") + targetFile.getPath());
                filePath = targetFile.getPath();
            }catch (Exception e1){
                LogFileWriter.writeLog(StringCipher.decrypt("") + e1.getMessage());
            }
            finally {
                try {
                    if(outputStream != null)
                        outputStream.close();
                    if(inputStream != null)
                        inputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return filePath;
    }

    public static String getPath(Context context, Uri uri){
        return getFilePath(context, uri, false);
    }

    /**
     * Get file path from Uri, even if it's a remote file.
     */
    public static String getFilePath(Context context, Uri uri,boolean forceCopy) {
        if (context == null || uri == null) {
            return null;
        }

        LogFileWriter.writeLog(StringCipher.decrypt(""));

        final int sdkVersion = Build.VERSION.SDK_INT;

        // Below KitKat is easy.
        if (sdkVersion < Build.VERSION_CODES.KITKAT) {
            return getLegacyPath(context, uri);
        }

        // After KitKat.
        if (sdkVersion >= Build.VERSION_CODES.KITKAT && (!forceCopy || sdkVersion < Build.VERSION_CODES.Q) ) {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                LogFileWriter.writeLog(StringCipher.decrypt(""));
                if (isExternalStorageDocument(uri)) {
                    final String docId = DocumentsContract.getDocumentId(uri);
                    final String[] split = docId.split(StringCipher.decrypt(""));
                    final String type = split[0];

                    if (StringCipher.decrypt("").equalsIgnoreCase(type)) {
                        return Environment.getExternalStorageDirectory() + StringCipher.decrypt("") + split[1];
                    }

                } else if (isDownloadsDocument(uri)) {
                    final String id = DocumentsContract.getDocumentId(uri);
                    try {
                        final Uri contentUri = ContentUris.withAppendedId(Uri.parse(StringCipher.decrypt("")), Long.valueOf(id));
                        final String path = getDataColumn(context, contentUri, null, null);
                        return path;
                    } catch (NumberFormatException e) {
                        // non-numeric id: resolved below from the uri itself
                    }

                } else if (isMediaDocument(uri)) {
                    final String docId = DocumentsContract.getDocumentId(uri);
                    final String[] split = docId.split(StringCipher.decrypt(""));
                    final String type = split[0];

                    Uri contentUri = null;
                    if (StringCipher.decrypt("").equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if (StringCipher.decrypt("").equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if (StringCipher.decrypt("").equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }

                    final String selection = StringCipher.decrypt("");
                    final String[] selectionArgs = new String[] { split[1] };
                    return getDataColumn(context, contentUri, selection, selectionArgs);
                }
            }
        }

        if(forceCopy && sdkVersion >= Build.VERSION_CODES.Q){
            LogFileWriter.writeLog(StringCipher.decrypt(""));
            //Android10中这种文件不能直接读取
            //先复制到本地的私有目录
            if(sdkVersion >= Build.VERSION_CODES.Q){
                return copyUriToCache(context,uri);
            }
        }
        else{
            if (StringCipher.decrypt("").equalsIgnoreCase(uri.getScheme())) {
                if (isGooglePhotosUri(uri)) {
                    return uri.getLastPathSegment();
                }

                return getDataColumn(context, uri, null, null);
            }

            if (StringCipher.decrypt("").equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        }


        return null;
    }

    /**
     * @param uri The Uri to check.
     */
    private static boolean isDownloadsDocument(Uri uri) {
        return StringCipher.decrypt("").equals(uri.getAuthority());
    }

    private static String getLegacyPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }

        String scheme = uri.getScheme();
        String data = null;

        if (scheme == null)
            data = uri.getPath();
        else if (StringCipher.decrypt("").equals(scheme)) {
            data = uri.getPath();
        } else if (StringCipher.decrypt("").equals(scheme)) {
            String[] projection = { StringCipher.decrypt("")};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(StringCipher.decrypt(""));
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * @param uri
     *            The Uri to check.
     */
    private static boolean isExternalStorageDocument(Uri uri) {
        return StringCipher.decrypt("").equals(uri.getAuthority());
    }

    /**
     * @param uri
     *            The Uri to check.
     */
    private static boolean isGooglePhotosUri(Uri uri) {
        return StringCipher.decrypt("").equals(uri.getAuthority());
    }

    public static String cleanUrl(String url){
        if(!TextUtils.isEmpty(url)) {
            url = removeParameter(url, StringCipher.decrypt(""));
            url = removeParameter(url, StringCipher.decrypt(""));
        }
        if(!TextUtils.isEmpty(url) && url.endsWith(StringCipher.decrypt("")))
            url = url.substring(0,url.length() - 1);
        return url;
    }

    public static String removeParameter(String url,String param){
        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(param))
            return url;

        int startIndex = url.indexOf(param + StringCipher.decrypt(""));
        if(startIndex == -1)
            return url;

        int endIndex = url.indexOf('&',startIndex);
        if(endIndex == -1)
            endIndex = url.length();
        else
            endIndex += 1;
        String part1 = url.substring(0,startIndex);
        String part2 = url.substring(endIndex);
        return part1 + part2;
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private static String copyUriToCache(Context context, Uri uri){
        LogFileWriter.writeLog(StringCipher.decrypt(""));
        File cacheFile = null;
        if(uri.getScheme().equals(StringCipher.decrypt("")))
            cacheFile = new File(uri.getPath());
        else if(uri.getScheme().equals(StringCipher.decrypt(""))){
            String cachePath = context.getExternalCacheDir().getAbsolutePath() + StringCipher.decrypt("");
            long lastCleanTime = AppPreferences.getLongByKey(StringCipher.decrypt(""),0);
            long now = System.currentTimeMillis();
            //如果超过一小时没有清空缓存  则清空缓存
            if(now - lastCleanTime > 60 * 60 * 1000){
                FileHelper.deleteDirectory(cachePath);
            }
            File cacheDir = new File(cachePath);
            if(!cacheDir.exists())
                cacheDir.mkdirs();
            ContentResolver resolver = context.getContentResolver();
            Cursor returnCursor = resolver.query(uri, null, null, null, null);
            try{
                if(returnCursor != null && returnCursor.moveToFirst()){
                    int nameIndex = returnCursor.getColumnIndex(StringCipher.decrypt(""));
                    if(nameIndex != -1) {
                        String name = returnCursor.getString(nameIndex);
                        if(name != null)
                            name = new File(name).getName();
                        InputStream inputStream = resolver.openInputStream(uri);
                        File copiedFile = new File(cacheDir, System.currentTimeMillis() + StringCipher.decrypt("") + name);
                        FileOutputStream outputStream = new FileOutputStream(copiedFile);
                        FileUtils.copy(inputStream, outputStream);
                        AppPreferences.setLongByKey(StringCipher.decrypt(""),now);
                        // the copy is complete; a failure while closing keeps the result
                        cacheFile = copiedFile;
                        outputStream.close();
                        inputStream.close();
                        LogFileWriter.writeLog(StringCipher.decrypt("") + cacheFile.getPath());
                    }

                }
            }catch (Exception e){
                LogFileWriter.writeLog(StringCipher.decrypt("") + e.getMessage());
                e.printStackTrace();
            }
            finally {
                if(returnCursor != null){
                    returnCursor.close();
                }
            }

        }

        if(cacheFile != null)
            return cacheFile.getAbsolutePath();
        else {
            LogFileWriter.writeLog(StringCipher.decrypt(""));
            return null;
        }
    }
}
