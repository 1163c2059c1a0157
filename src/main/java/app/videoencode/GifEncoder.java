/*
 * Turns a sequence of bitmaps into a GIF89a stream. start writes the header, and the first
 * addFrame writes the logical screen and, when repeat is 0 or more, the loop extension. Each
 * addFrame then writes a graphic control block, an image descriptor, a 256-entry local colour
 * table and the LZW data, and finish writes the trailer. Delay and transparency are read as each
 * frame is written, so they apply to frames added after they change, while repeat and the size
 * limit only count before the first frame.
 */
package app.videoencode;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Writes an animated GIF (GIF89a). Each frame gets its own colour table (median cut over sampled pixels)
 * and LZW-packed pixels; the first frame fixes the picture size, later frames are scaled to it.
 */
public class GifEncoder {
    /**
     * The median cut yields at most 255 entries, so index 255 is never a real colour and can serve
     * as the transparent index.
     */
    private static final int MAX_COLORS = 255;
    private static final int TRANSPARENT_INDEX = 255;

    /**
     * Null before start and again after finish; addFrame and finish return false while it is null.
     */
    private OutputStream out;
    private int width;
    private int height;
    /**
     * Negative means no loop extension is written.
     */
    private int repeat = -1;
    /**
     * Frame delay in hundredths of a second, the unit of the graphic control block.
     */
    private int delay;
    /**
     * RGB of the transparent colour without alpha, or -1 when none is set.
     */
    private int transparent = -1;
    private int backgroundColor = Color.WHITE;
    /**
     * Every sample-th pixel feeds the median cut, but every pixel is still mapped to the palette.
     */
    private int sample = 10;
    private boolean firstFrame = true;

    public boolean start(OutputStream os) {
        if (os == null) {
            return false;
        }
        out = os;
        // A new output needs its own screen descriptor, so the next frame is treated as the first
        // again.
        firstFrame = true;
        try {
            writeString("GIF89a");
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    public boolean setOutput(OutputStream os) {
        return start(os);
    }

    /** 0 loops forever, n loops n times, -1 plays once. */
    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    /** Delay of the next frames, in milliseconds. */
    public void setDelay(int ms) {
        // Rounded to hundredths: 45 ms gives 4.5, which rounds to 5, so the frame shows for 50 ms.
        delay = Math.round(ms / 10f);
    }

    public void setFrameDelay(float ms) {
        delay = Math.round(ms / 10f);
    }

    public void setFrameRate(float fps) {
        if (fps > 0) {
            // 15 fps gives 6.67, rounded to 7 hundredths, so about 14.3 fps is shown; zero or
            // negative rates leave the delay unchanged.
            delay = Math.round(100f / fps);
        }
    }

    /** Pixels of this colour (and fully transparent ones) become transparent. */
    public void setTransparent(int color) {
        // Masking alpha makes 0xFF00FF00 and 0x0000FF00 the same colour and keeps any set value at
        // 0 or above.
        transparent = color & 0xFFFFFF;
    }

    /** Colour that half-transparent pixels are blended onto when no transparent colour is set. */
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    /** Sampling step of the colour quantizer: 1 looks at every pixel, larger is faster. */
    public void setQuality(int quality) {
        // Values below 1 are raised to 1 so the sampling loop always advances.
        sample = Math.max(1, quality);
    }

    /**
     * Adds a frame. With limitSize and maxPixels > 0 the first frame is scaled down to hold at most maxPixels.
     */
    public boolean addFrame(Bitmap bitmap, boolean limitSize, long maxPixels) {
        if (bitmap == null || out == null) {
            return false;
        }
        try {
            if (firstFrame) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                long pixels = (long) width * height;
                if (limitSize && maxPixels > 0 && pixels > maxPixels) {
                    // Both sides shrink by the square root of the ratio to keep the aspect:
                    // 2000x1500 with maxPixels 1,000,000 scales by about 0.577 to 1154x866, which
                    // is 999,364 pixels; each side stays at least 1.
                    double scale = Math.sqrt((double) maxPixels / pixels);
                    width = Math.max(1, (int) (width * scale));
                    height = Math.max(1, (int) (height * scale));
                }
                writeScreenDescriptor();
                // The loop extension must follow the screen descriptor, so setRepeat only takes
                // effect before the first frame.
                if (repeat >= 0) {
                    writeLoopExtension();
                }
            }
            Bitmap frame = bitmap;
            // Later frames of another size are stretched to the fixed size, so a different shape
            // loses its aspect.
            if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
                frame = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            int[] argb = new int[width * height];
            frame.getPixels(argb, 0, width, 0, 0, width, height);
            // Only the scaled copy made here is recycled; the caller's bitmap stays usable.
            if (frame != bitmap) {
                frame.recycle();
            }
            byte[] indexed = new byte[argb.length];
            int[] palette = buildPalette(argb, indexed);
            writeGraphicControl();
            writeImageDescriptor();
            // The image descriptor announces 256 entries, so shorter palettes are padded with
            // black up to that count.
            for (int i = 0; i < 256; i++) {
                int c = i < palette.length ? palette[i] : 0;
                out.write((c >> 16) & 0xFF);
                out.write((c >> 8) & 0xFF);
                out.write(c & 0xFF);
            }
            new Lzw(indexed).encode(out);
            // Set only after the whole frame is written; an IOException returns false and leaves
            // the stream partly written.
            firstFrame = false;
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    public boolean finish() {
        if (out == null) {
            return false;
        }
        try {
            // 0x3B is the GIF trailer; the stream is flushed but left open for the caller to
            // close.
            out.write(0x3B);
            out.flush();
        } catch (IOException e) {
            return false;
        } finally {
            // Runs even when the write fails, so further addFrame or finish calls return false
            // until start is called again.
            out = null;
            firstFrame = true;
        }
        return true;
    }

    private boolean isTransparent(int color) {
        // Only with a transparent colour set do fully transparent pixels count; otherwise opaque
        // blends them onto the background.
        return transparent >= 0 && (Color.alpha(color) == 0 || (color & 0xFFFFFF) == transparent);
    }

    /**
     * Red 0xFF0000 at alpha 128 over white gives r=(255*128+255*127)/255=255 and
     * g=b=(255*127)/255=127, so 0xFF7F7F; alpha 0 yields the background itself.
     */
    private int opaque(int color) {
        int a = Color.alpha(color);
        if (a == 255) {
            return color & 0xFFFFFF;
        }
        int r = (Color.red(color) * a + Color.red(backgroundColor) * (255 - a)) / 255;
        int g = (Color.green(color) * a + Color.green(backgroundColor) * (255 - a)) / 255;
        int b = (Color.blue(color) * a + Color.blue(backgroundColor) * (255 - a)) / 255;
        return (r << 16) | (g << 8) | b;
    }

    /** Median cut over sampled pixels; fills indexed with each pixel's nearest palette entry. */
    private int[] buildPalette(int[] argb, byte[] indexed) {
        // Ceiling division leaves room for every sampled position; transparent ones are skipped,
        // so only the first count entries hold colours.
        int[] samples = new int[(argb.length + sample - 1) / sample];
        int count = 0;
        for (int i = 0; i < argb.length; i += sample) {
            if (!isTransparent(argb[i])) {
                samples[count++] = opaque(argb[i]);
            }
        }
        List<int[]> boxes = new ArrayList<>();
        // With no opaque samples there are no boxes, the split loop stops at once and the palette
        // is a single black entry.
        if (count > 0) {
            boxes.add(new int[]{0, count});
        }
        // Each round splits the box with the widest spread in any one channel, ending at 255 boxes
        // or when no box has spread left.
        while (boxes.size() < MAX_COLORS) {
            int best = -1;
            int bestRange = 0;
            int bestChannel = 0;
            for (int i = 0; i < boxes.size(); i++) {
                int[] box = boxes.get(i);
                for (int channel = 0; channel < 3; channel++) {
                    int range = range(samples, box[0], box[1], channel);
                    if (range > bestRange) {
                        bestRange = range;
                        best = i;
                        bestChannel = channel;
                    }
                }
            }
            if (best < 0) {
                break;
            }
            int[] box = boxes.remove(best);
            // Sorting the slice by that channel lets the midpoint split it into a lower and an
            // upper half of contiguous samples.
            sortByChannel(samples, box[0], box[1], bestChannel);
            // For a box [10, 15) mid is 12, giving [10, 12) and [12, 15); neither half is empty
            // because only boxes of two or more samples get chosen.
            int mid = (box[0] + box[1]) / 2;
            boxes.add(new int[]{box[0], mid});
            boxes.add(new int[]{mid, box[1]});
        }
        int[] palette = new int[Math.max(1, boxes.size())];
        for (int i = 0; i < boxes.size(); i++) {
            int[] box = boxes.get(i);
            long r = 0, g = 0, b = 0;
            for (int j = box[0]; j < box[1]; j++) {
                r += (samples[j] >> 16) & 0xFF;
                g += (samples[j] >> 8) & 0xFF;
                b += samples[j] & 0xFF;
            }
            int n = box[1] - box[0];
            // Each entry is its box's mean colour; n is at least 1 because no box is empty.
            palette[i] = (int) ((r / n) << 16 | (g / n) << 8 | (b / n));
        }
        int[] cache = new int[1 << 15];
        Arrays.fill(cache, -1);
        for (int i = 0; i < argb.length; i++) {
            if (isTransparent(argb[i])) {
                indexed[i] = (byte) TRANSPARENT_INDEX;
                continue;
            }
            int c = opaque(argb[i]);
            // The key keeps the top 5 bits of each channel: 0x123456 gives red 2, green 6, blue 10
            // and key (2<<10)|(6<<5)|10=2250, and every colour in that bucket reuses the index
            // found for the first one seen.
            int key = ((c >> 9) & 0x7C00) | ((c >> 6) & 0x3E0) | ((c >> 3) & 0x1F);
            if (cache[key] < 0) {
                cache[key] = nearest(palette, c);
            }
            indexed[i] = (byte) cache[key];
        }
        return palette;
    }

    private static int range(int[] samples, int from, int to, int channel) {
        int shift = 16 - channel * 8;
        int min = 255, max = 0;
        for (int i = from; i < to; i++) {
            int v = (samples[i] >> shift) & 0xFF;
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        // Boxes of fewer than two samples report 0 so they are never chosen for a split.
        return to - from < 2 ? 0 : max - min;
    }

    private static void sortByChannel(int[] samples, int from, int to, int channel) {
        int shift = 16 - channel * 8;
        long[] keyed = new long[to - from];
        for (int i = from; i < to; i++) {
            // The channel value sits in the high 32 bits and the colour, read unsigned, in the low
            // 32, so one sort of longs orders by that channel and the cast back to int recovers
            // the colour.
            keyed[i - from] = ((long) ((samples[i] >> shift) & 0xFF) << 32) | (samples[i] & 0xFFFFFFFFL);
        }
        Arrays.sort(keyed);
        for (int i = from; i < to; i++) {
            samples[i] = (int) keyed[i - from];
        }
    }

    /**
     * On a tie the lowest index wins, since only a strictly smaller squared distance replaces the
     * best.
     */
    private static int nearest(int[] palette, int color) {
        int r = (color >> 16) & 0xFF, g = (color >> 8) & 0xFF, b = color & 0xFF;
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < palette.length; i++) {
            int dr = r - ((palette[i] >> 16) & 0xFF);
            int dg = g - ((palette[i] >> 8) & 0xFF);
            int db = b - (palette[i] & 0xFF);
            int distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }

    private void writeScreenDescriptor() throws IOException {
        writeShort(width);
        writeShort(height);
        out.write(0x70); // no global colour table, 8 bits of colour resolution
        out.write(0);
        out.write(0);
    }

    private void writeLoopExtension() throws IOException {
        out.write(0x21);
        out.write(0xFF);
        out.write(11);
        // Application extension whose sub-block 1 carries the loop count: 0 means forever, n that
        // many times.
        writeString("NETSCAPE2.0");
        out.write(3);
        out.write(1);
        writeShort(repeat);
        out.write(0);
    }

    private void writeGraphicControl() throws IOException {
        out.write(0x21);
        out.write(0xF9);
        out.write(4);
        boolean hasTransparent = transparent >= 0;
        out.write(hasTransparent ? (2 << 2) | 1 : 0); // restore to background when transparent
        writeShort(delay);
        // Index 255 is the one buildPalette gives transparent pixels.
        out.write(hasTransparent ? TRANSPARENT_INDEX : 0);
        out.write(0);
    }

    private void writeImageDescriptor() throws IOException {
        out.write(0x2C);
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        out.write(0x87); // local colour table of 256 entries
    }

    private void writeShort(int value) throws IOException {
        // Little-endian, as GIF requires: 300 is written as 0x2C then 0x01.
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }

    private void writeString(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            out.write((byte) s.charAt(i));
        }
    }

    /** GIF's variable-length LZW over 8-bit indices, written in sub-blocks of up to 255 bytes. */
    private static class Lzw {
        private static final int MAX_CODE = 4096;
        /**
         * Prime and larger than the 3838 codes (258 to 4095) added between clears, so linear
         * probing always finds a free slot.
         */
        private static final int HASH_SIZE = 5003;
        private final byte[] pixels;
        /**
         * Open-addressed map from (prefix code << 8 | next index) to that string's code; -1 marks
         * an empty slot.
         */
        private final int[] hashKeys = new int[HASH_SIZE];
        private final int[] hashCodes = new int[HASH_SIZE];
        private final byte[] block = new byte[256];
        private int blockSize;
        private int bitBuffer;
        private int bitCount;
        private int codeSize;
        private int nextCode;
        private OutputStream out;

        Lzw(byte[] pixels) {
            this.pixels = pixels;
        }

        void encode(OutputStream os) throws IOException {
            out = os;
            int clear = 256;
            int end = 257;
            // Minimum code size 8 for 8-bit indices, so clear is 256, end 257, and new codes start
            // at 258 with 9-bit width.
            out.write(8);
            reset(clear);
            writeCode(clear);
            if (pixels.length > 0) {
                int prefix = pixels[0] & 0xFF;
                for (int i = 1; i < pixels.length; i++) {
                    int k = pixels[i] & 0xFF;
                    int key = (prefix << 8) | k;
                    int slot = find(key);
                    // The extended string is already known, so it keeps growing without output.
                    if (hashKeys[slot] == key) {
                        prefix = hashCodes[slot];
                        continue;
                    }
                    writeCode(prefix);
                    if (nextCode < MAX_CODE) {
                        hashKeys[slot] = key;
                        hashCodes[slot] = nextCode++;
                        // Width grows when nextCode passes 1<<codeSize: adding code 512 makes
                        // nextCode 513 and codes 10 bits wide, up to 12.
                        if (nextCode > (1 << codeSize) && codeSize < 12) {
                            codeSize++;
                        }
                    } else {
                        // Table full: the clear code goes out at the current width, then reset
                        // returns to 9-bit codes starting at 258.
                        writeCode(clear);
                        reset(clear);
                    }
                    prefix = k;
                }
                writeCode(prefix);
                if (nextCode >= (1 << codeSize) && codeSize < 12) {
                    codeSize++; // the reader adds an entry for this last code too
                }
            }
            writeCode(end);
            // The last partial byte is padded with zero bits.
            if (bitCount > 0) {
                writeByte(bitBuffer & 0xFF);
            }
            flushBlock();
            // A zero-length sub-block ends the image data.
            out.write(0);
        }

        private void reset(int clear) {
            Arrays.fill(hashKeys, -1);
            nextCode = clear + 2;
            codeSize = 9;
        }

        private int find(int key) {
            int slot = (key * 31 + (key >>> 12)) % HASH_SIZE;
            if (slot < 0) {
                slot += HASH_SIZE;
            }
            while (hashKeys[slot] != -1 && hashKeys[slot] != key) {
                slot = (slot + 1) % HASH_SIZE;
            }
            return slot;
        }

        private void writeCode(int code) throws IOException {
            // Codes are packed lowest bit first; at most 7 leftover bits plus a 12-bit code fit in
            // the int.
            bitBuffer |= code << bitCount;
            bitCount += codeSize;
            while (bitCount >= 8) {
                writeByte(bitBuffer & 0xFF);
                bitBuffer >>>= 8;
                bitCount -= 8;
            }
        }

        private void writeByte(int b) throws IOException {
            block[blockSize++] = (byte) b;
            if (blockSize == 255) {
                flushBlock();
            }
        }

        private void flushBlock() throws IOException {
            if (blockSize > 0) {
                out.write(blockSize);
                out.write(block, 0, blockSize);
                blockSize = 0;
            }
        }
    }
}
