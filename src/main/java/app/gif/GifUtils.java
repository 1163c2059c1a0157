/*
 * Static helpers that decode GIFs with Glide's StandardGifDecoder and rebuild them frame by frame
 * with GifEncoder. One helper passes each frame through BitmapUtils.addWatermark. The other drops
 * frames until the output fits a byte limit. A third checks a file's GIF header. Each encoder
 * writes to a freshly recreated file, and both re-encoding helpers catch exceptions and report any
 * failure as false.
 */
package app.gif;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.melteria.draw.DrawApplication;

import app.util.BitmapUtils;

import app.videoencode.GifEncoder;

/**
 * GIF相关工具类
 */
public class GifUtils {

    /**
     * Decodes the GIF read from the outGifFile path and writes the rebuilt animation to the
     * inGifFile path.
     */
    public static boolean reencodeGif(String outGifFile, String inGifFile, String water){
        File file = new File(inGifFile);
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        boolean result = true;
        try {
            inputStream = new FileInputStream(outGifFile);
            StandardGifDecoder parser = new StandardGifDecoder(new GifBitmapProvider(Glide.get(DrawApplication.getInstance()).getBitmapPool()));

            // read returns 0 (STATUS_OK) only on a successful decode. The target is then deleted
            // if present and recreated; a failed delete or create skips encoding and yields false.
            if (parser.read(inputStream, inputStream.available()) == 0 && (file.exists() && file.delete() || !file.exists()) && file.createNewFile()) {
                GifEncoder encoder = new GifEncoder();
                outputStream = new FileOutputStream(file);
                encoder.start(outputStream);
                encoder.setRepeat(0);
                encoder.setBackgroundColor(Color.BLACK);
                encoder.setFrameRate(10);
                // Rewinds the decoder so the first advance() lands on frame 0.
                parser.resetFrameIndex();
                int index = 0;
                int frameCount = parser.getFrameCount();
                while (index < frameCount) {
                    parser.advance();
                    int delay = parser.getNextDelay();
                    // When addWatermark returns null, that frame and its delay are left out of the
                    // output.
                    Bitmap bitmap = BitmapUtils.addWatermark(parser.getNextFrame(), water);
                    if (bitmap != null) {
                        encoder.addFrame(bitmap, true, 2073600L);
                        encoder.setDelay(delay);
                    }
                    ++index;
                }
                encoder.finish();
                parser.clear();
            }else{
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if(outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }

            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }

        }

        return result;
    }


    /**
     * 压缩GIF图片
     */
    public static boolean compressGifToFile(InputStream inputStream, long preDefineSize, long targetSize, long realSize, long defualtSize, String file){
        // Re-encoding runs only when realSize exceeds defualtSize or preDefineSize exceeds
        // targetSize. Otherwise the stream is closed and false is returned without touching the
        // file.
        boolean skip = false;
        if (realSize > defualtSize){
            skip = true;
        }
        boolean preCompress = preDefineSize > targetSize;
        if (!preCompress && !skip){
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
        File outFile = new File(file);
        FileOutputStream fileOutputStream = null;
        boolean result = false;
        try {
            StandardGifDecoder parser = new StandardGifDecoder(new GifBitmapProvider(Glide.get(DrawApplication.getInstance()).getBitmapPool()));
            if (parser.read(inputStream, inputStream.available()) == 0) {
                // skipStep is how many source frames each output frame covers. It starts at 1 when
                // realSize exceeds defualtSize, otherwise at 2, and grows by one after every pass.
                int skipStep = 1;
                if (!skip){
                    skipStep = 2;
                }
                // Each pass rebuilds the whole file from frame 0 with the current step. For
                // example, 10 frames at step 2 give 5 output frames, each carrying the summed
                // delay of its two source frames.
                while (true) {
                    if ((outFile.exists() && outFile.delete() || !(outFile.exists()))) {
                        if (outFile.createNewFile()) {
                            GifEncoder encoder = new GifEncoder();
                            fileOutputStream = new FileOutputStream(outFile);
                            encoder.start(fileOutputStream);
                            encoder.setRepeat(0);
                            encoder.setBackgroundColor(Color.BLACK);
                            encoder.setFrameRate(10);
                            parser.resetFrameIndex();
                            int index = 0;
                            int outputFrames = 0;
                            int frameCount = parser.getFrameCount();
                            while (index < frameCount) {
                                int count = 0;
                                int totalDelay = 0;
                                // merge the delays of the skipped frames into the kept one
                                while (count < skipStep){
                                    parser.advance();
                                    int delay = parser.getNextDelay();
                                    totalDelay += delay;
                                    ++count;
                                }
                                Bitmap bitmap = parser.getNextFrame();
                                if (bitmap != null) {
                                    encoder.addFrame(bitmap, true, defualtSize);
                                    encoder.setDelay(totalDelay);
                                }
                                index += skipStep;
                                ++outputFrames;
                            }
                            encoder.finish();
                            // The stream is closed and nulled before the file is measured. This
                            // stops the finally block from closing it again, and the next pass
                            // opens a fresh one.
                            try {
                                if (fileOutputStream != null) {
                                    fileOutputStream.close();
                                    fileOutputStream = null;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            ++skipStep;
                            // retry with a larger step while the file is still too large
                            if (outFile.length() <= targetSize || outputFrames < 2) {
                                result = true;
                                break;
                            }
                        } else {
                            // A failed create or delete ends the loop while result is still false.
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 验证是否是gif文件
     */
    public static boolean isGifFile(File file){
        // Matches the six-byte GIF signature GIF87a or GIF89a. A null or missing file, a read of
        // fewer than six bytes, or an IOException all give false.
        if (file != null && file.exists()){
            try (InputStream is = new FileInputStream(file)) {
                byte[] data = new byte[6];
                int ret = is.read(data, 0, data.length);
                if (ret < 6) return false;

                return data[0] == 'G' && data[1] == 'I' && data[2] == 'F' &&
                        data[3] == '8' && (data[4] == '7' || data[4] == '9') && data[5] == 'a';
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
