/*
 * Decodes, scales, recompresses, watermarks and saves Android Bitmaps. addWatermark builds a
 * rotated two-line text tile in drawWatermarkText and stamps it in a grid over a copy of the
 * source. compressToSize and compressFileToSize lower JPEG quality in steps of 5 until the encoded
 * size fits a byte limit. decodeSampledFile reads the image bounds first and then decodes with a
 * sample size from calculateInSampleSize. Every file save goes through saveBitmapRecycle. Several
 * methods take a flag that recycles the input Bitmap; after that the caller must not use it.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.melteria.draw.R;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;

public class BitmapUtils {

    /**
     * Returns null for a null file, for a file that cannot be opened, and for data BitmapFactory
     * cannot decode. The stream is closed in finally in each case.
     */
    public static Bitmap decodeFile(File file) {
        if (file == null) {
            return null;
        }
        BufferedInputStream in = null;
        Bitmap bitmap = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            FileUtils2.close(in);
        }
        return bitmap;
    }

    /**
     * Returns a new Bitmap with the tile drawn over it, but returns src itself when the tile is
     * null, recycled or has a zero side, so callers cannot assume they got a fresh object.
     */
    public static Bitmap addWatermark(Bitmap src, String uid) {
        if (src == null) {
            return null;
        }
        Bitmap watermarkBitmap = drawWatermarkText(uid);
        if (watermarkBitmap != null && !watermarkBitmap.isRecycled() && watermarkBitmap.getWidth() != 0
                && watermarkBitmap.getHeight() != 0) {
            int w = src.getWidth();
            int h = src.getHeight();
            // getConfig can return null for bitmaps whose format is not a public Config, and
            // createBitmap needs one, so ARGB_8888 is used then.
            Bitmap.Config bitmapConfig = src.getConfig();
            if (bitmapConfig == null) {
                bitmapConfig = Bitmap.Config.ARGB_8888;
            }
            Bitmap result = Bitmap.createBitmap(w, h, bitmapConfig);

            Canvas cv = new Canvas(result);
            cv.drawBitmap(src, 0, 0, null);
            int ww = watermarkBitmap.getWidth();
            int wh = watermarkBitmap.getHeight();

            // The gap in dp is chosen from the shorter side. For a 1200x800 image the shorter side
            // is 800, so the gap is 40. A shorter side below 500 gives 30, below 2000 gives 60,
            // otherwise 80.
            float marginExtra = Math.min(w, h) < 500 ? 30
                    : Math.min(w, h) < 1000 ? 40
                    : Math.min(w, h) < 2000 ? 60 : 80; // dp

            // The step is the gap plus the tile size, so tiles never overlap. If dpToPx(40) yields
            // 80 and the tile is 300 px wide, tiles repeat every 380 px.
            int marginX = ScreenUtils.dpToPx(marginExtra) + ww;// 每个水印文字之间距离
            int marginY = ScreenUtils.dpToPx(marginExtra) + wh;
            // Both loops run while x <= w and y <= h, so the last row and column start on or
            // before the edge and are clipped by the canvas.
            for (int x = 0; x <= w; x += marginX) {
                for (int y = 0; y <= h; y += marginY) {
                    cv.drawBitmap(watermarkBitmap, x, y, null);
                }
            }
            return result;
        }
        return src;
    }

    public static byte[] toBytes(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream ba = new ByteArrayOutputStream();
        // Quality 100 is passed for every format; PNG is lossless and ignores it. A null bitmap
        // throws here.
        bitmap.compress(format, 100, ba);
        return ba.toByteArray();
    }

    public static Bitmap fromBytes(byte[] bytes) {
        Bitmap bm = null;
        // An empty array gives null without calling the decoder; a null array throws at
        // bytes.length.
        if (bytes.length != 0) {
            bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        return bm;
    }

    /**
     * Expects options already filled by a bounds-only decode. Both sides are divided by the larger
     * requested side, rounded, and the larger ratio is kept. For a 4000x3000 image with a 1000x800
     * request, the divisor is 1000, the ratios are 4 and 3, and the result is 4. BitmapFactory
     * rounds non-power-of-two values down, so 3 acts as 2. A zero request returns 1, which avoids
     * dividing by zero.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        if (reqWidth == 0 || reqHeight == 0) {
            return 1;
        }
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to the larger requested dimension
            int rate = reqHeight > reqWidth ? reqHeight : reqWidth;
            final int heightRatio = Math.round((float) height / rate);
            final int widthRatio = Math.round((float) width / rate);
            // Use the larger of the two ratios as inSampleSize value
            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Returns null for an empty source, for maxSize <= 0, or when even quality 0 is too big,
     * because the next step reaches -5. On those null paths src is not recycled even when
     * recycleSource is set. Otherwise it decodes the fitting JPEG bytes into a new Bitmap.
     */
    public static Bitmap compressToSize(Bitmap src, long maxSize, boolean recycleSource) {
        if (isBitmapEmpty(src) || maxSize <= 0) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        src.compress(Bitmap.CompressFormat.JPEG, options, baos);
        while (baos.toByteArray().length > maxSize) {
            baos.reset();
            options -= 5;
            if (options < 0) {
                return null;
            }
            // Each pass re-encodes from src, not from the previous result, so loss does not build
            // up across passes.
            src.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        byte[] bytes = baos.toByteArray();
        if (recycleSource && !src.isRecycled()) {
            src.recycle();
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap compressToSizeKeepSource(Bitmap src, long maxSize) {
        return compressToSize(src, maxSize, false);
    }

    public static Bitmap scaleBitmapKeepSource(Bitmap src, int reqWidth, int reqHeight) {
        return scaleBitmap(src, reqWidth, reqHeight, false);
    }

    /**
     * Returns null only for an empty source or maxSize <= 0. Otherwise it returns compressFile,
     * even when quality 0 still exceeds maxSize, so callers must check its length themselves.
     */
    public static File compressFileToSize(Bitmap src, long maxSize, File compressFile) {
        if (isBitmapEmpty(src) || maxSize <= 0) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality starts at 95 and drops by 5 on each pass until the file fits maxSize or
        // quality would go below 0.
        for (int quality = 95; quality >= 0; quality -= 5) {
            baos.reset();
            src.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            byte[] bytes = baos.toByteArray();
            // The decoded JPEG is written again by saveBitmap at quality 100, so the size compared
            // is that of the re-encoded file, not of baos.
            Bitmap bp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

            // Another pass happens only when the save succeeds; a failed save still returns compressFile.
            if (!saveBitmap(bp, compressFile, Bitmap.CompressFormat.JPEG) || compressFile.length() <= maxSize) {
                return compressFile;
            }
        }
        return compressFile;
    }

    public static Bitmap decodeSampledFile(String source, int reqWidth, int reqHeight) {
        if (StringUtils.isEmpty(source)) {
            return null;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode fills only outWidth and outHeight without allocating pixels;
        // calculateInSampleSize needs those values before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Without clearing this flag, the second decode would also return no pixels.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(source, options);
    }

    /**
     * Prefers the MIME type read from the file header. It falls back to the name's suffix only
     * when the decoder reports no type. Both paths map to ".png", ".jpg" or ".webp". Any other
     * type, a missing file or a null path yields "".
     */
    public static String getImageExtension(String imagePath) {
        String extension = "";
        if (imagePath != null && new File(imagePath).exists()) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                String mimeType = options.outMimeType;
                if (TextUtils.isEmpty(mimeType)) {
                    int dot = imagePath.lastIndexOf(".");
                    // Needs a dot with at least one character after it, so "a." or a name without
                    // a dot gives "". The suffix match is case-sensitive: "photo.JPG" gives "".
                    if (dot >= 0 && dot < imagePath.length() - 1) {
                        extension = imagePath.substring(dot + 1);
                        if (extension == null) {
                            return "";
                        }
                        if (extension.equals("png")) {
                            return ".png";
                        } else if (extension.equals("jpg") || extension.equals("jpeg")) {
                            return ".jpg";
                        } else if (extension.equals("webp")) {
                            return ".webp";
                        } else {
                            return "";
                        }
                    } else {
                        return "";
                    }
                } else {
                    if (mimeType.contains("png")) {
                        extension = ".png";
                    } else if (mimeType.contains("jpg") || mimeType.contains("jpeg")) {
                        extension = ".jpg";
                    } else if (mimeType.contains("webp")) {
                        return ".webp";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return extension;
    }

    /**
     * Draws the app name on the top line and uid below it. Each line is drawn twice: first with a
     * semi-transparent dark stroke as an outline, then in opaque white fill on top. The result is
     * rotated -45 degrees.
     */
    private static Bitmap drawWatermarkText(String uid) {
        String appName = ResourceHelper.getString(R.string.xm_app_name);
        String words = uid;
        /**
         * 获取 需要显示的水印图片
         */
        float wSpace = 4; // dp
        int fontSize = ScreenUtils.spToPx(15);//sp
        Paint paint = new Paint();
        Paint paint2 = new Paint();
        paint2.setStyle(Paint.Style.FILL);  //画笔样式
        paint.setColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
        paint.setTextSize(fontSize);
        paint.setAntiAlias(true);

        paint2.setStyle(Paint.Style.STROKE);  //画笔样式
        paint2.setStrokeWidth(2);  //设置画笔宽度
        paint2.setStrokeJoin(Paint.Join.ROUND);
        paint2.setTextSize(fontSize);
        paint2.setAntiAlias(true);
        paint2.setColor(Color.argb(0x50, 0x00, 0x00, 0x00));
        paint2.setShadowLayer(1.2f, 1.2f, 1.2f, Color.argb(0x4D, 0, 0, 0));

        int wordsWidth = ScreenUtils.dpToPx(wSpace);
        // The width fits the longer of the two strings at the fill paint's text size.
        float intervalWidth = Math.max(paint.measureText(appName), paint.measureText(words));
        int textW = (int) intervalWidth;

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontHeight = fontMetrics.descent - fontMetrics.ascent;
        // Room for two text lines plus four gaps. The cast applies to fontHeight before it is
        // doubled. Padding of two gaps is then added to both sides of the bitmap.
        int textH = (int) fontHeight * 2 + wordsWidth * 4;
        int padding = wordsWidth * 2;

        Bitmap textBitmap = Bitmap.createBitmap(textW + padding, textH + padding, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(textBitmap);

        float topY = -fontMetrics.ascent;
        // The second baseline sits at half of textH plus the padding, below the first line.
        float bottomY = textH * 1f / 2 + padding;

        canvas.drawText(appName, 0, topY, paint2);
        canvas.drawText(words, 0, bottomY, paint2);

        canvas.drawText(appName, 0, topY, paint);
        canvas.drawText(words, 0, bottomY, paint);


        Matrix rotateMatrix = new Matrix();
        rotateMatrix.setRotate(-45, textBitmap.getWidth() / 2f, textBitmap.getHeight() / 2f);
        // With a rotation matrix, createBitmap returns a new bitmap sized to the rotated bounds,
        // and filter=true smooths it. Only that copy is returned, so the upright textBitmap is
        // recycled.
        Bitmap source = Bitmap.createBitmap(textBitmap, 0, 0, textBitmap.getWidth(), textBitmap.getHeight(), rotateMatrix, true);
        textBitmap.recycle();
        return source;
    }

    public static boolean saveBitmap(Bitmap bmp, File desFile, Bitmap.CompressFormat format) {
        return saveBitmapRecycle(bmp, desFile, format, false);
    }

    private static boolean isBitmapEmpty(Bitmap bitmap) {
        return bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
    }

    /**
     * Returns false without writing when bmp is empty or FileUtils2.createParentDirs fails.
     * Otherwise it returns the result of compress at quality 100.
     */
    public static boolean saveBitmapRecycle(Bitmap bmp, File desFile, Bitmap.CompressFormat format, boolean recycle) {
        if (isBitmapEmpty(bmp)) {
            return false;
        }
        if (!FileUtils2.createParentDirs(desFile)) {
            return false;
        }
        boolean isSuccess = false;
        BufferedOutputStream fos = null;
        System.out.println(bmp.getWidth() + ", " + bmp.getHeight());
        try {
            fos = new BufferedOutputStream(new FileOutputStream(desFile));
            isSuccess = bmp.compress(format, 100, fos);
            // Recycling must come after compress, which still reads the pixels. If opening the
            // stream throws, bmp is left unrecycled.
            if (recycle && !bmp.isRecycled()) {
                bmp.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils2.close(fos);
        }
        return isSuccess;
    }

    public static boolean saveBitmapToPath(Bitmap bmp, String path, Bitmap.CompressFormat format) {
        return saveBitmapRecycle(bmp, FileUtils2.toFile(path), format, false);
    }

    public static Bitmap scaleBitmap(Bitmap bp, int reqWidth, int reqHeight, boolean recycleSource) {
        if (isBitmapEmpty(bp)) {
            return null;
        }
        // Scales to exactly reqWidth x reqHeight with filtering, so aspect ratio is not kept.
        Bitmap nb = Bitmap.createScaledBitmap(bp, reqWidth, reqHeight, true);
        if (recycleSource && !bp.isRecycled()) {
            bp.recycle();
        }
        return nb;
    }

    public static boolean saveBitmapToPathRecycle(Bitmap bmp, String path, Bitmap.CompressFormat format, boolean recycle) {
        return saveBitmapRecycle(bmp, FileUtils2.toFile(path), format, recycle);
    }
}
