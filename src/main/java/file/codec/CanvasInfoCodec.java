/*
 * Reads a length-prefixed block of resource chunks and keeps two values from it: the horizontal
 * resolution from chunk 1005 and an opaque background color from chunk 1010. It writes back a
 * single resolution chunk. readRecords runs a ChunkReader over the block, subtracting each chunk's
 * size from the declared length, then seeks to the block end. writeHeader writes canvasWidth as
 * 16.16 fixed point for both axes, so calling readRecords first carries the read resolution into
 * the output; otherwise 72 is written.
 */
package file.codec;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import app.layer.ChunkReader;

import app.crypto.StringCipher;

/**
 * 读取图像资源块中的分辨率和背景色，写出分辨率资源块。
 * 使用 ByteBuffer 处理大端序数据。
 */
public class CanvasInfoCodec {
    /**
     * valueOne supplies every unit code that writeHeader writes.
     */
    public int valueOne = 1, valueTwo = 2, valueThree = 3, valueFour = 4, valueFive = 5;
    /**
     * Holds a resolution in whole units, not a width: readRecords stores the integer part of the
     * 1005 value here, and writeHeader writes it for both axes.
     */
    private int canvasWidth = 72;
    /**
     * Opaque white ARGB; only a version-0 chunk 1010 replaces it.
     */
    private int backgroundColor = 0xFFFFFFFF;
    private String errorMessage = "";
    

    public boolean readRecords(RandomAccessFile bitmapDataFile) throws IOException {


        try {
            // The length counts the bytes after this int, so nextOffset is the block end: a
            // pointer of 100 after reading a length of 40 gives 140.
            int length = bitmapDataFile.readInt();
            long nextOffset = bitmapDataFile.getFilePointer() + length;
            // A length of zero or less skips the loop and goes straight to the seek.
            while (length > 0) {
                ChunkReader chunkReader = new ChunkReader();
                if (chunkReader.read(bitmapDataFile)) {
                    byte[] payload = chunkReader.getPayload();


                    // The value from getFlags is used as the resource ID.
                    short ID = chunkReader.getFlags();
                    // Bytes 0-3 hold a 16.16 fixed-point value, so dividing by 65536 keeps its
                    // integer part: 0x00480000 becomes 72. The unit fields and vertical resolution
                    // are read, but only hRes is kept.
                    if (ID == 1005) {
                        // 图像分辨率
                        int hRes = ByteBuffer.wrap(payload, 0, 4).getInt() / 65536;
                        short hUnit = ByteBuffer.wrap(payload, 4, 2).getShort();
                        short wUnit = ByteBuffer.wrap(payload, 6, 2).getShort();
                        int vRes = ByteBuffer.wrap(payload, 8, 4).getInt() / 65536;
                        short vUnit = ByteBuffer.wrap(payload, 12, 2).getShort();
                        short hUnitDes = ByteBuffer.wrap(payload, 14, 2).getShort();


                        canvasWidth = hRes;

                    } else if (ID == 1010) {
                        // 背景色
                        short version = ByteBuffer.wrap(payload, 0, 2).getShort();
                        short R = ByteBuffer.wrap(payload, 2, 2).getShort();
                        short G = ByteBuffer.wrap(payload, 4, 2).getShort();
                        short B = ByteBuffer.wrap(payload, 6, 2).getShort();
                        short A = ByteBuffer.wrap(payload, 8, 2).getShort();

                        // Each component keeps only its low byte and alpha is forced to 0xFF:
                        // R=0x00FF, G=0x0080, B=0 gives 0xFFFF8000.
                        if (version == 0) {
                            backgroundColor = 0xFF << 24 | (R & 0xFF) << 16 | (G & 0xFF) << 8 | (B & 0xFF);

                        }
                    }
                    length -= chunkReader.getChunkSize();

                } else {
                    // A failed chunk read returns false without seeking, leaving the pointer
                    // wherever the reader stopped.
                    errorMessage = chunkReader.getError();
                    return false;
                }


            }
            if (isValid()) {
                // Seeking to nextOffset lands exactly at the block end even if the summed chunk
                // sizes ran past the declared length.
                bitmapDataFile.seek(nextOffset);
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;

    }

    public long writeHeader(RandomAccessFile outFile) throws IOException {
        // 28 is a 12-byte chunk header plus the 8+8 payload bytes; the 4-byte length prefix makes
        // the buffer 32 bytes.
        int length = 12 + 8 + 8;
        try {
            ByteBuffer buffer = ByteBuffer.allocate(4 + length);
            buffer.putInt(length);
            buffer.put(StringCipher.decrypt("").getBytes());
            buffer.putShort((short) 1005); // ImageResolution.ID
            buffer.putShort((short) 0); // Pascal string: name
            buffer.putInt(16); // Length

            double res = canvasWidth;
            // Adding 0.5 rounds to 16.16 fixed point: 72 gives 4718592, which is 0x00480000.
            int resScale = (int) (res * 65536.0 + 0.5);
            buffer.putInt(resScale); // Horizontal resolution (dpi)
            buffer.putShort((short) valueOne); // Horizontal resolution is pixels per inch
            buffer.putShort((short) valueOne); // Width unit is inches
            res = canvasWidth;
            resScale = (int) (res * 65536.0 + 0.5);
            buffer.putInt(resScale); // Vertical resolution (dpi)
            buffer.putShort((short) valueOne); // Vertical resolution is pixels per inch
            buffer.putShort((short) valueOne); // Height unit is inches


            byte[] buff = buffer.array();
            outFile.write(buff);


            // Returns the byte count written. Any exception is swallowed and 0 is returned, so
            // callers must read 0 as failure.
            return buff.length;
        } catch (Exception e) {

        }
        return 0;

    }

    /**
     * Always true, so readRecords succeeds or fails on the chunk loop alone.
     */
    public boolean isValid() {
        return true;
    }

}
