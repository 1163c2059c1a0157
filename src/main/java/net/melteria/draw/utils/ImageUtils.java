package net.melteria.draw.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Image sizes and kinds, decoding, rotation and compression of picture files before upload.
 */
public final class ImageUtils {

    /** Side ratio from which an image counts as long (tall) or wide. */
    private static final float LONG_RATIO = 3f;
    /** Longest side a compressed image keeps where the caller gives no bound. */
    private static final int DEFAULT_MAX_SIDE = 2048;
    /**
     * Also passed when writing png, where Android ignores it.
     */
    private static final int JPEG_QUALITY = 85;

    private ImageUtils() {
    }

    /** How an image's sides compare: normal, much wider than high, or much higher than wide. */
    public enum LongImgType {
        NORMAL, WIDE, LONG;

        /**
         * These are aliases of the same constants, so SHORT == NORMAL and TALL == LONG compare
         * true.
         */
        public static final LongImgType SHORT = NORMAL;
        public static final LongImgType LONG_IMAGE = LONG;
        public static final LongImgType TALL = LONG;
        public static final LongImgType VERTICAL = LONG;
    }

    /** An image file's size and type, read without decoding it. */
    public static class ImageSize {
        public int width;
        public int height;
        public String mimeType;
    }

    /** Told of a compression's start, progress and resulting file. */
    public interface ImageCompressCallback {
        void onCompressStart();

        void onCompressProgress(int current, int total);

        void onCompressFinish(String path);
    }

    /** The same events under the names the upload managers use. */
    public interface ImageCompressListener {
        void onStart();

        void onProgress(int progress, int total);

        void onResult(String path);
    }

    // ---- kinds

    public static LongImgType getLongImgType(int width, int height) {
        // Unreadable images with sides of 0 or -1 count as normal.
        if (width <= 0 || height <= 0) {
            return LongImgType.NORMAL;
        }
        // 1000x3000 is LONG and 1000x2999 is NORMAL; with positive sides, LONG and WIDE cannot
        // both hold.
        if (height >= width * LONG_RATIO) {
            return LongImgType.LONG;
        }
        if (width >= height * LONG_RATIO) {
            return LongImgType.WIDE;
        }
        return LongImgType.NORMAL;
    }

    public static LongImgType resolveType(int width, int height) {
        return getLongImgType(width, height);
    }

    public static LongImgType calculateSize(int width, int height) {
        return getLongImgType(width, height);
    }

    // ---- sizes

    public static ImageSize getImageSizeInfo(String path) {
        // Null for a null path, a missing file or a folder.
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the bounds are read. When the file cannot be decoded, the sides are -1 and the type
        // is null.
        BitmapFactory.decodeFile(path, options);
        ImageSize size = new ImageSize();
        size.width = options.outWidth;
        size.height = options.outHeight;
        size.mimeType = options.outMimeType;
        return size;
    }

    /** {width, height} of the image file as shown: sides swapped for a picture turned by 90 or 270 degrees. */
    public static int[] getImageSize(String path) {
        ImageSize size = getImageSizeInfo(path);
        if (size == null) {
            return new int[]{0, 0};
        }
        // The EXIF data is read separately from the bounds.
        int degree = getRotationDegree(path);
        // A 4000x3000 photo tagged ROTATE_90 gives {3000, 4000}.
        return degree == 90 || degree == 270 ? new int[]{size.height, size.width} : new int[]{size.width, size.height};
    }

    public static int[] getImageBounds(String path) {
        return getImageSize(path);
    }

    public static boolean isValidImage(String path) {
        ImageSize size = getImageSizeInfo(path);
        // Catches undecodable files, whose sides are -1.
        return size != null && size.width > 0 && size.height > 0;
    }

    // ---- decoding and rotation

    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static Bitmap loadBitmap(Context context, int resId) {
        return decodeResource(context, resId);
    }

    public static Bitmap getBitmap(Context context, int resId) {
        return decodeResource(context, resId);
    }

    /** The turn the picture's EXIF data asks for: 0, 90, 180 or 270. */
    public static int getRotationDegree(String path) {
        try {
            // Flipped, transposed and transverse orientations give 0, so mirrored pictures are not
            // turned.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            // Files without readable EXIF data count as upright rather than throwing.
            return 0;
        }
    }

    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        if (angle == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can hand back its source; then nothing is recycled.
        if (rotated != bitmap) {
            // The bitmap passed in is recycled: callers must use only the returned one.
            bitmap.recycle();
        }
        return rotated;
    }

    // ---- compression

    /**
     * Writes the image upright, scaled down to fit maxWidth x maxHeight (-1: no bound), as png where
     * the source is png, else as jpeg. Answers whether the file was written.
     */
    public static boolean compressImage(String srcPath, String outPath, int maxWidth, int maxHeight) {
        ImageSize size = getImageSizeInfo(srcPath);
        if (size == null || size.width <= 0 || size.height <= 0) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        if (maxWidth > 0 && maxHeight > 0) {
            // The sample stays a power of two and doubles while both halved sides still reach the
            // bounds. For 4000x3000 into 1024x1024, the sample is 2, so the decode gives
            // 2000x1500, which the scaling below brings to 1024x768. The sample is chosen on the
            // unturned sides, and the bounds apply after the turn.
            while (size.width / (sample * 2) >= maxWidth && size.height / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
        }
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return false;
        }
        bitmap = rotateBitmap(getRotationDegree(srcPath), bitmap);
        if (maxWidth > 0 && maxHeight > 0) {
            // Capped at 1, so images are never scaled up.
            float scale = Math.min(1f, Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight()));
            if (scale < 1f) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
            }
        }
        // png only for a source typed as png; every other type, such as webp or gif, is written as
        // jpeg.
        boolean png = size.mimeType != null && size.mimeType.endsWith("png");
        File out = new File(outPath);
        File parent = out.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream stream = new FileOutputStream(out)) {
            return bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Recycled after a failure too; the bitmap belongs to this method from the decode on.
            bitmap.recycle();
        }
    }

    public static boolean scaleImage(String srcPath, String outPath, int maxWidth, int maxHeight) {
        return compressImage(srcPath, outPath, maxWidth, maxHeight);
    }

    public static boolean resizeImage(String srcPath, String outPath, int maxWidth, int maxHeight) {
        return compressImage(srcPath, outPath, maxWidth, maxHeight);
    }

    /** Compresses into a temporary file on the calling thread; the callback gets that file, or the source where it failed. */
    public static void compressImage(String path, ImageCompressCallback callback) {
        callback.onCompressStart();
        // Named by the low 16 bits of nanoTime (0 to 65535), so two compressions can get the same
        // file, and the later one overwrites it.
        String out = FileHelper.getCompressTempPath((int) (System.nanoTime() & 0xffff));
        boolean done = compressImage(path, out, DEFAULT_MAX_SIDE, DEFAULT_MAX_SIDE);
        // Reported as one step of one; there is no finer progress.
        callback.onCompressProgress(1, 1);
        // On failure the source path comes back, so callers compare it with the source to tell
        // whether it was compressed.
        callback.onCompressFinish(done ? out : path);
    }

    public static void compressImage(String path, ImageCompressListener listener) {
        listener.onStart();
        String out = FileHelper.getCompressTempPath((int) (System.nanoTime() & 0xffff));
        boolean done = compressImage(path, out, DEFAULT_MAX_SIDE, DEFAULT_MAX_SIDE);
        listener.onProgress(1, 1);
        listener.onResult(done ? out : path);
    }

    /** {@link #compressImage(String, ImageCompressCallback)} on a worker thread. */
    public static void compressImageAsync(final String path, final ImageCompressCallback callback) {
        // A new thread on every call; the callbacks run on that thread, not on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                compressImage(path, callback);
            }
        }).start();
    }

    public static void processImageAsync(String path, ImageCompressCallback callback) {
        compressImageAsync(path, callback);
    }
}
