package net.melteria.draw.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.crypto.StringCipher;

/**
 * 图片压缩等工具方法
 */
public class ImageUtils2 {

    /**
     * 图片质量压缩
     *
     * @param bitmap      原图
     * @param quality     压缩率
     */
    public synchronized static File compressBitmapToFile(Bitmap bitmap, int quality, File savePathStr) {
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                final OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(savePathStr));
                bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, outputStream);

                outputStream.flush();
                outputStream.close();
                return savePathStr;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            System.gc();
        }
        return null;
    }

    /**
     * 读取图片(读取本地sdcard图片，如果图片太大，则压缩到maxWidth大小)
     */
    public synchronized static Bitmap decodeSampledBitmap(String imagePath, float allowMaxHeight, float allowMaxWidth) {
        Log.d(StringCipher.decrypt(""), StringCipher.decrypt("") + imagePath);
        Bitmap imageBitmap = null;
        int degrees = readExifRotation(imagePath);
      /* Find the dimension of the image */
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // will not load the	bitmap into memory
        BitmapFactory.decodeFile(imagePath, options);
        options.inJustDecodeBounds = false;
        int width = options.outWidth;
        int height = options.outHeight;

        Log.d(StringCipher.decrypt(""), StringCipher.decrypt("") + options.outWidth + StringCipher.decrypt("") + options.outHeight);

        int sampleSize = 1;
        if (width > height && width > allowMaxWidth) {
            sampleSize = (int) (options.outWidth / allowMaxWidth);
        } else if (width < height && height > allowMaxHeight) {
            sampleSize = (int) (options.outHeight / allowMaxHeight);
        }

        if (sampleSize <= 0) {
            sampleSize = 1;
        }
        Log.d(StringCipher.decrypt(""), StringCipher.decrypt("") + sampleSize);
        options.inSampleSize = sampleSize;
        try {
            imageBitmap = BitmapFactory.decodeFile(imagePath, options);


            Log.d(StringCipher.decrypt(""), StringCipher.decrypt("") + degrees);

            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                imageBitmap = Bitmap.createBitmap(imageBitmap, 0, 0, imageBitmap.getWidth(), imageBitmap.getHeight(), matrix, true);
            }

        } catch (Exception e) {
            Log.e(StringCipher.decrypt(""), StringCipher.decrypt(""), e);
        }

        if (imageBitmap == null) {
            return null;
        }

        Log.d(StringCipher.decrypt(""), StringCipher.decrypt("") + sampleSize + StringCipher.decrypt("") + imageBitmap.getWidth() + " " + imageBitmap.getHeight());
        Log.d(StringCipher.decrypt(""), StringCipher.decrypt(""));

        return imageBitmap;
    }

    private static int readExifRotation(String imagePath) {
        try {
            ExifInterface exifInterface = new ExifInterface(imagePath);
            int ori = exifInterface.getAttributeInt(StringCipher.decrypt(""), ExifInterface.ORIENTATION_NORMAL);
            int degree;
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    degree = 0;
                    break;
            }
            return degree;
        } catch (IOException e) {

            e.printStackTrace();
        }
        return 0;
    }


    public synchronized static File compressImageToFile(String imagePath, float allowMaxHeight, float allowMaxWidth, int quality, String savePathStr) {
        File file = null;

        Bitmap bitmap = decodeSampledBitmap(imagePath, allowMaxHeight, allowMaxWidth);

        file = compressBitmapToFile(bitmap, quality, new File(savePathStr));

        return file;
    }

}
