/*
 * Reads and writes a cache file made of a fixed 100-byte header followed by LZ4-compressed chunk
 * frames. To write, writeHeader opens the output streams and leaves them open, writeChunk appends
 * frames, and closeWriter flushes, syncs and closes. To read, readHeader opens the input and, when
 * the tag matches, leaves it just past the header, so repeated readChunk calls return frames until
 * one returns null; closeReader then releases the streams. Stream state lives in instance fields,
 * so each instance tracks one reader and one writer.
 */
package app.gl;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.crypto.StringCipher;
import net.jpountz.lz4.LZ4Compressor;
import net.jpountz.lz4.LZ4Factory;
import net.jpountz.lz4.LZ4SafeDecompressor;
import net.melteria.draw.DrawApplication;
import net.melteria.draw.utils.FileCopyUtils;

public class CacheFile {
    public final static String HEADER = StringCipher.decrypt("GBIE");

    /**
     * Stored after the tag in this order, as big-endian ints and a one-byte boolean.
     */
    public static class Header {
        public String tag;
        public int version;
        public int pageCount;
        public int pageSize;
        public boolean enabled;
    }

    /**
     * One decoded frame; data may be a shared buffer longer than the decompressed length.
     */
    public class Chunk {
        public byte[] data;
        public int sizeX, sizeY, stride, level;
    }

    private InputStream rawIn;
    private BufferedInputStream bufferedIn;
    private DataInputStream dataIn;

    private OutputStream rawOut;
    private DataOutputStream dataOut;
    private BufferedOutputStream bufferedOut;

    /**
     * Closes from the outermost wrapper inward and nulls each field only when its close succeeds;
     * also drops the reused decode buffer.
     */
    private void closeInput() {
        if (dataIn != null) {
            try {
                dataIn.close();
                dataIn = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bufferedIn != null) {
            try {
                bufferedIn.close();
                bufferedIn = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (rawIn != null) {
            try {
                rawIn.close();
                rawIn = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        decodeBuf = null;
    }

    /**
     * Flushes every layer and, for a file stream, forces the bytes to the device before any close.
     * A failed close leaves that field set.
     */
    private void closeOutput() {
        try {
            if (dataOut != null) {
                dataOut.flush();
            }
            if (bufferedOut != null) {
                bufferedOut.flush();
            }
            if (rawOut != null) {
                rawOut.flush();
                if (rawOut instanceof FileOutputStream) {
                    ((FileOutputStream) rawOut).getFD().sync();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (dataOut != null) {
            try {
                dataOut.close();
                dataOut = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bufferedOut != null) {
            try {
                bufferedOut.close();
                bufferedOut = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (rawOut != null) {
            try {
                rawOut.close();
                rawOut = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for a missing path, a directory or an I/O failure. On a tag mismatch it closes
     * the input and returns a header with only the tag set, so callers must compare the tag first.
     * On a match the input stays open for readChunk.
     */
    public Header readHeader(String filePath) {
        final File file = new File(filePath);
        if (!file.exists() || file.isDirectory()) {
            return null;
        }
        try {
            rawIn = FileCopyUtils.openInputStream2(DrawApplication.getInstance(), file);
            bufferedIn = new BufferedInputStream(rawIn);
            dataIn = new DataInputStream(bufferedIn);
            int count = 0;
            int bufSize = HEADER.getBytes().length;
            byte[] header = new byte[bufSize];
            dataIn.read(header, 0, bufSize);
            count += bufSize;
            String header2 = new String(header);
            Header a = new Header();
            a.tag = header2;
            if (HEADER.equals(header2)) {
                a.version = dataIn.readInt();
                count += 4;
                a.pageCount = dataIn.readInt();
                a.pageSize = dataIn.readInt();
                a.enabled = dataIn.readBoolean();
                // count is the tag length plus 4 here, so the skip for an n-byte tag is 87 − n
                // bytes, ending exactly at byte 100 as writeHeader lays it out.
                dataIn.skipBytes(100 - (count + 4 + 4 + 1));
                return a;
            } else {
                closeInput();
                return a;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        closeInput();
        return null;
    }


    /**
     * Returns silently, with no writer open, if the file cannot be created. On success the streams
     * stay open for writeChunk; an I/O error closes them at once.
     */
    public void writeHeader(String filePath, Header header) {
        File file = new File(filePath);
        if (!file.exists()) {
            if (!FileCopyUtils.createNewFile(DrawApplication.getInstance(), file)) {
                return;
            }
        }
        try {
            int count = 0;
            rawOut = FileCopyUtils.openOutputStream2(DrawApplication.getInstance(), file);
            bufferedOut = new BufferedOutputStream(rawOut);
            dataOut = new DataOutputStream(bufferedOut);
            dataOut.write(HEADER.getBytes());
            count += HEADER.getBytes().length;
            dataOut.writeInt(header.version);
            dataOut.writeInt(header.pageCount);
            dataOut.writeInt(header.pageSize);
            dataOut.writeBoolean(header.enabled);
            // count is only the tag length here, so the padding is 100 − (n + 13) and the header
            // ends at byte 100, where readChunk expects the first frame.
            byte[] a = new byte[100 - (count + 4 + 4 + 4 + 1)];
            dataOut.write(a);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            closeOutput();
        } catch (IOException e) {
            e.printStackTrace();
            closeOutput();
        }
    }

    public void closeWriter() {
        closeOutput();
    }

    public void closeReader() {
        closeInput();
    }

    /**
     * Decompression target kept across readChunk calls and grown only when a frame needs more
     * room.
     */
    private byte[] decodeBuf = null;

    /**
     * Each frame is six ints (24 bytes) and then compressedLength bytes of LZ4 data. Returns null
     * when no reader is open, when 24 or fewer bytes remain, when the stated payload exceeds what
     * remains, or on any error.
     */
    public Chunk readChunk() {
        Chunk chunk;
        if (dataIn != null) {
            try {
                int avaliable = dataIn.available();
                int frameSize;
                int decompressedLength;
                int compressedLength;
                int sizeX;
                int sizeY;
                int stride;
                int level;
                if (avaliable <= 24) {
                    return null;
                }
                decompressedLength = dataIn.readInt();
                compressedLength = dataIn.readInt();
                sizeX = dataIn.readInt();
                sizeY = dataIn.readInt();
                stride = dataIn.readInt();
                level = dataIn.readInt();
                frameSize = 24;

                // Example: with 1,024 bytes available, 1,000 remain after the frame header, so a
                // 1,000-byte payload is read and a 1,001-byte one returns null.
                final int avaliable2 = avaliable - frameSize;
                if (avaliable2 < compressedLength) {
                    return null;
                }
                byte[] bytes = new byte[compressedLength];
                if (dataIn.read(bytes) == -1) {
                    return null;
                }
                LZ4SafeDecompressor decompressor = LZ4Factory.safeInstance().safeDecompressor();
                // Reusing the buffer means the next call overwrites a chunk returned earlier, and
                // data.length can exceed decompressedLength.
                if (decodeBuf == null || decodeBuf.length < decompressedLength) {
                    decodeBuf = new byte[decompressedLength];
                }
                decompressor.decompress(bytes, 0, compressedLength, decodeBuf, 0);
                chunk = new Chunk();
                chunk.data = decodeBuf;
                chunk.sizeX = sizeX;
                chunk.sizeY = sizeY;
                chunk.stride = stride;
                chunk.level = level;
                return chunk;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Writes one frame in the layout readChunk parses, and does nothing when no writer is open.
     * The encode buffer is sized to LZ4's worst-case bound.
     */
    public void writeChunk(byte[] data, int sizeX, int sizeY, int stride, int level) {
        if (dataOut != null) {
            LZ4Compressor fastCompressor = LZ4Factory.fastestInstance().fastCompressor();
            int decompressedLength = data.length;
            int maxCompressedLength = fastCompressor.maxCompressedLength(decompressedLength);
            byte[] encoded = new byte[maxCompressedLength];
            int compressedLength = fastCompressor.compress(data, 0, decompressedLength, encoded, 0, maxCompressedLength);
            try {
                dataOut.writeInt(decompressedLength);
                dataOut.writeInt(compressedLength);
                dataOut.writeInt(sizeX);
                dataOut.writeInt(sizeY);
                dataOut.writeInt(stride);
                dataOut.writeInt(level);
                dataOut.write(encoded, 0, compressedLength);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
