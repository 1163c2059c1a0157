/*
 * Converts between planar channel data and Android Bitmaps in both directions. readBitmap reads a
 * compression flag, then either raw channel planes or RLE rows described by a table of per-row
 * byte counts, and interleaves the first three or four planes into ARGB ints for decodedBitmap. It
 * needs an instance built with a header. writeBitmap needs an instance built with a bitmap: it
 * splits the pixels into four planes, RLE-encodes each row, and writes the flag, the row-length
 * table and the packed rows as one buffer. Each constructor sets only its own field, so the
 * opposite method meets a null field.
 */
package file.codec;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.codec.RleCodec;

import app.gl.ColorUtils;

import app.crypto.StringCipher;

/**
 * 读取合成图像数据（raw 或 RLE）并转换为 Android Bitmap，或把位图按 RLE 写出。
 * 使用 ByteBuffer 处理大端序数据。
 */
public class LayerBitmapCodec {
    /**
     * Supplies the channel count and dimensions that readBitmap uses.
     */
    private PsdHeader header;
    private Bitmap sourceBitmap;
    /**
     * Set only when readBitmap succeeds; null before that.
     */
    private Bitmap decodedBitmap;
    private String errorMessage = "";

    public LayerBitmapCodec(Bitmap requestedBitmap) {
        this.sourceBitmap = requestedBitmap;
    }

    public LayerBitmapCodec(PsdHeader mHeader) {
        this.header = mHeader;

    }

    public Bitmap getDecodedBitmap() {
        return decodedBitmap;
    }

    public String getErrorMessage() {
        return errorMessage;
    }



    /**
     * 读取图像数据并解码为位图
     *
     * @param bitmapDataFile 数据文件
     * @return 是否解码成功
     */
    public boolean readBitmap(RandomAccessFile bitmapDataFile) throws IOException {
        try {

                  int channels = header.getChannels();
        int imageWidth = header.getWidth();
        int imageHeight = header.getHeight();
        // Fewer than three channels or a non-positive dimension is rejected before anything is
        // allocated.
        if (channels < 3 || imageWidth <= 0 || imageHeight <= 0) {
            throw new IOException("Invalid image dimensions");
        }
        // Widening before multiplying keeps 50000×50000 = 2.5e9 from overflowing int. Larger
        // counts are refused because one byte array holds a whole plane.
        long pixelCount = (long) imageWidth * imageHeight;
        if (pixelCount > Integer.MAX_VALUE) {
            throw new IOException("Invalid image dimensions");
        }
        int imagePixels = (int) pixelCount;
        // One byte plane per channel, in file order.
        List<byte[]> thumbParts = new ArrayList<>(channels);

            // 读取图像压缩方式
            short compressionType = bitmapDataFile.readShort();

            // Compression 0 stores each channel as a plain width×height plane, one after another.
            // For 100×100 with 4 channels, 40000 bytes must remain in the file.
            if (compressionType == 0) {
                // 图像数据是不压缩的
                if (pixelCount * channels > remainingBytes(bitmapDataFile)) {
                    throw new IOException("Image data exceeds file size");
                }
                int index = 0;
                byte[] channelBytes;
                while (index < channels) {
                    channelBytes = new byte[imagePixels];
                    bitmapDataFile.readFully(channelBytes);
                    thumbParts.add(channelBytes);
                    index++;
                }

            } else if (compressionType == 1) {
                // RLE data starts with a table of height×channels unsigned 16-bit row lengths, so
                // 2 bytes per entry must remain before the table is read.
                if ((long) imageHeight * channels * 2 > remainingBytes(bitmapDataFile)) {
                    throw new IOException("Image data exceeds file size");
                }
                // Entries run channel by channel, then row by row, so channel c, row r sits at
                // c*height + r.
                short[] scanLineLengths = new short[imageHeight * channels];
                // 图像数据是RLE压缩的
                // 读取每一行压缩之后的长度


                long packedTotal = 0;
                for (int lineIdx = 0; lineIdx < scanLineLengths.length; lineIdx++) {
                    scanLineLengths[lineIdx] = bitmapDataFile.readShort();
                    // The mask reads each entry as unsigned, so a stored 0xFFFF counts as 65535,
                    // not -1.
                    packedTotal += scanLineLengths[lineIdx] & 0xFFFF;

                }
                // The whole packed payload must fit in the rest of the file before any row is
                // decoded.
                if (packedTotal > remainingBytes(bitmapDataFile)) {
                    throw new IOException("Image data exceeds file size");
                }
                // 读取每一个通道的数据

                for (int channelIdx = 0; channelIdx < channels; channelIdx++) {
                    byte[] channelBytes = new byte[imagePixels];
                    thumbParts.add(channelBytes);
                    // Starts at this channel's first table entry and advances one entry per row.
                    int channelOffset = channelIdx * imageHeight;
                    // 通道中的每一行
                    for (int rowIdx = 0, pixelBase = 0; rowIdx < imageHeight; rowIdx++, pixelBase += imageWidth) {
                        int packedLength = scanLineLengths[channelOffset] & 0xFFFF;
                        byte[] packedBytes = new byte[packedLength];
                        bitmapDataFile.readFully(packedBytes);

 
                            // Each row decodes into the plane from pixelBase = row×width, so width
                            // 10, row 3 starts at index 30.
                            RleCodec.decode(packedBytes, 0, packedLength, channelBytes, pixelBase);

                        channelOffset++;
                    }

                }

            } else {
                // 不支持的压缩方式

                errorMessage = (StringCipher.decrypt(""));
                // Any other compression value fails with a message and leaves no bitmap.
                return false;
            }




            int[] pixels = new int[imagePixels];
            // 视为ARGB_8888
            for (int idx = 0; idx < imagePixels; idx++) {
                // With exactly three channels alpha is forced to 0xFF. With four or more, the
                // fourth plane is alpha and any planes beyond it are ignored.
                if (channels == 3) {
                    int r = thumbParts.get(0)[idx] & 0xff;
                    int g = thumbParts.get(1)[idx] & 0xff;
                    int b = thumbParts.get(2)[idx] & 0xff;
                    int hexColor = 0xFF << 24 | r << 16 | g << 8 | b;
                    pixels[idx] = hexColor;
                } else {
                    int r = thumbParts.get(0)[idx] & 0xff;
                    int g = thumbParts.get(1)[idx] & 0xff;
                    int b = thumbParts.get(2)[idx] & 0xff;
                    int a = thumbParts.get(3)[idx] & 0xff;
                    int hexColor = a << 24 | r << 16 | g << 8 | b;
                    pixels[idx] = hexColor;
                }
            }
            // 创建缩略图，使用ARGB8888格式
            Bitmap bitmap = Bitmap.createBitmap(pixels, imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            // Reports failure if createBitmap gives back no bitmap.
            if (bitmap == null) {
                errorMessage = StringCipher.decrypt("");
                return false;
            }
            decodedBitmap = bitmap;
            return true;
        } catch (Exception e) {
            // Every exception, including the IOExceptions thrown above, is recorded and rethrown
            // unchecked, so false comes only from unsupported compression or a null bitmap.
            errorMessage = e.getMessage();
            throw new RuntimeException(e);
        }
    }














    private static long remainingBytes(RandomAccessFile file) throws IOException {
        // Bytes from the pointer to the end of the file, used to refuse sizes the file cannot
        // hold.
        return file.length() - file.getFilePointer();
    }

    public long writeBitmap(RandomAccessFile outFile) throws IOException {
        int pixels = 0;
        try {
            // With no source bitmap nothing is written and 0 is returned.
            if (this.sourceBitmap == null) return 0;


            List<byte[]> data = new ArrayList<>();
            // Pixels are stored row-major at index width×y + x.
            int[] maxPixels = new int[this.sourceBitmap.getWidth() * this.sourceBitmap.getHeight()];
            // 取出全部像素
            for (int y = 0; y < this.sourceBitmap.getHeight(); y++) {
                for (int x = 0; x < this.sourceBitmap.getWidth(); x++) {
                    int idx = this.sourceBitmap.getWidth() * y + x;
                    int pixelColor = this.sourceBitmap.getPixel(x,y);
                    maxPixels[idx] = pixelColor;
                }
            }
            // 图像数据


            ByteBuffer nBuffer = ByteBuffer.allocate(this.sourceBitmap.getHeight() * 4 * 2);
            // 4个分量
            for (int i = 0; i < 4; i++) {
                // Each pass builds one full plane. nBuffer, sized height×4×2, takes one short
                // length per encoded row across all four planes.
                byte[] imageData = new byte[maxPixels.length]; // 分配足够空间
                // reduce each property into an array
                for (int idx = 0; idx < maxPixels.length; idx++) {
                    // Plane i takes element i of the array returned for each pixel, cast to a
                    // byte.
                    float[] ARGB = ColorUtils.toFloatsWithAlpha(maxPixels[idx], 255);
                    if (i == 0) {

                        imageData[idx] = (byte) ARGB[0];
                    } else if (i == 1) {
                        imageData[idx] = (byte) ARGB[1];
                    }else if (i == 2) {
                        imageData[idx] = (byte) ARGB[2];
                    }else if (i == 3) {
                        imageData[idx] = (byte) ARGB[3];
                    }
                }


                // compress each row
                for (int y = 0; y < this.sourceBitmap.getHeight(); y++) {
                    byte[] partial;
                    // Rows are encoded one at a time; each length goes into nBuffer and the bytes
                    // are appended to data, channel after channel.
                    partial = RleCodec.encode(Arrays.copyOfRange(imageData,this.sourceBitmap.getWidth() * y,
                            this.sourceBitmap.getWidth() * (y+1)));
                    nBuffer.putShort((short) partial.length);
                    data.add(partial);
                }
            }
            // Putting the length table at index 0 places it ahead of every packed row, the order
            // readBitmap reads after the flag.
            data.add(0, nBuffer.array());


            for (byte[] d : data) {
                pixels += d.length;
            }

            // The plus 2 makes room for the compression flag written first.
            ByteBuffer buffer = ByteBuffer.allocate(pixels + 2);
            buffer.putShort((short) 1); // RLE compression

            for (byte[] b : data) {
                buffer.put(b);
            }
            data.clear();
            byte[] bArray = buffer.array();
            outFile.write(bArray);
            // Returns the bytes written; any exception yields 0 instead.
            pixels = bArray.length;
        } catch (Exception e) {
            pixels = 0;
        }
        return pixels;
    }
}
