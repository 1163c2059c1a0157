/*
 * Handles the color mode data section. readHeader reads its length and skips that many bytes only
 * for color modes 2 and 8; any other mode with a positive length fails. writeEmpty writes a lone
 * zero length.
 */
package file.codec;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import app.crypto.StringCipher;

/**
 * 读取并校验颜色模式数据段，写出空的颜色模式数据段。
 */
public class PlaceholderChunk {
    private PsdHeader header;
    private String errorMessage = "";
    PlaceholderChunk(PsdHeader mHeader) {
        this.header = mHeader;

    }

    PlaceholderChunk() {

    }

    public boolean readHeader(RandomAccessFile bitmapDataFile) throws IOException {
        try {

            int lutSize = bitmapDataFile.readInt();
            // A zero or negative length never touches header, so the no-argument instance can read
            // it.
            if (lutSize > 0) {
                if (header.getColorMode() == 2 || header.getColorMode() == 8) {
                    // 索引和双色调颜色模式
                    bitmapDataFile.seek(bitmapDataFile.getFilePointer() + lutSize);
                } else {
                    errorMessage = StringCipher.decrypt("");
                    return false;
                }
            }
            return isValid();
        } catch (IOException e) {
            // Read errors are printed and yield false.
            e.printStackTrace();
        }
        return false;
    }

    public boolean isValid() {
        return true; // 到这里怎么都是对的
    }

    public byte[] emptyPayload() {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.putInt(0);
        return buffer.array();
    }

    /**
     * Returns 4 on success, or 0 if the write throws.
     */
    public long writeEmpty(RandomAccessFile outFile) throws IOException {
        byte[] payload = emptyPayload();
        if (payload == null) {
            return 0;
        }
        try {
            outFile.write(payload);
        } catch (Exception e) {
            return 0;
        }
        return payload.length;
    }
}
