package app.layer;

import java.io.IOException;
import java.io.RandomAccessFile;

import app.crypto.StringCipher;

/**
 * Reads one tagged chunk: 4-byte tag, 2-byte flags, a padding length byte and its padding, then a
 * 4-byte payload length and the payload.
 */
public class ChunkReader {
    protected byte[] payload;
    protected short flags;
    private String error = "";
    private int padding;
    private int payloadSize;
    protected String tag;

    public byte[] getPayload() { return this.payload; }

    public String getError() { return this.error; }

    public short getFlags() { return this.flags; }

    /**
     * Only valid after a successful read(); padding already includes its own length byte here.
     */
    public int getChunkSize() {
        // padding plus fixed header bytes plus the 4-byte payload length and the payload
        return padding + 6 + (payloadSize + 4);
    }

    public boolean read(RandomAccessFile is) {
        try {
            byte[] tagBuffer = new byte[4];
            is.read(tagBuffer);
            tag = new String(tagBuffer);
            // A tag mismatch stops reading before flags, so the file pointer sits 4 bytes past the
            // chunk start.
            if (!StringCipher.decrypt("SCMnKQ==").equals(tag)) {
                error = StringCipher.decrypt("IgQdCxQCAgxONg0fExtBicnflfHkh+D4mN/fjtLl");
                return false;
            }

            flags = is.readShort();
            padding = is.readByte();
            if (padding == 0) {
                // jump over NULL and set size to 2 (the length byte plus the NULL stored as a padding byte)
                is.skipBytes(1);
                padding = 2;
            } else {
                // increase to make (size + padding) an even number
                if ((padding + 1) % 2 != 0) padding++;
                // jump over padding
                is.skipBytes(padding);
                // increase because padding size does not count itself (=1)
                padding++;
            }

            // read payload (+ its length), if present
            payloadSize = is.readInt();
            if (payloadSize > 0) {
                // Odd payload lengths are rounded up to even, e.g. 5 reads 6 bytes, matching the
                // even alignment of the padding.
                if ((payloadSize & 1) != 0) payloadSize++;
                // Rejects a length larger than the bytes left in the file, so a corrupt length
                // cannot force a huge allocation.
                if (payloadSize < 0 || payloadSize > is.length() - is.getFilePointer()) {
                    return false;
                }
                payload = new byte[payloadSize];
                is.readFully(payload);
            }

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
