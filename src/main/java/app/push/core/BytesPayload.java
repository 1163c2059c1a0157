/*
 * Message with one optional byte field, number 1, read and written through the helpers in
 * BaseMessage. hasBytes records whether the field was set, so an empty value that was set
 * explicitly is still written, while an unset one is skipped.
 */
package app.push.core;

import com.xiaomi.push.OooO00o_2;
import com.xiaomi.push.c;

import java.io.IOException;

public final class BytesPayload extends BaseMessage {

    private boolean hasBytes;
    /**
     * Starts as the empty value, so getBytes has something to return before any set or parse.
     */
    private ByteString2 bytes = ByteString2.EMPTY;
    /**
     * -1 means no size has been computed yet; each size call overwrites it.
     */
    private int cachedSize = -1;

    public static BytesPayload parseFrom(byte[] data) {
        return (BytesPayload) new BytesPayload().mergeFrom(data);
    }

    @Override
    public int computeSerializedSize() {
        int size = 0;

        if (hasBytes()) {
            size += c.OooO0o(1, getBytes());
        }

        cachedSize = size;
        return size;
    }

    /**
     * Recomputes on every call, so the size reflects the current field even after setBytes.
     */
    @Override
    public int getSerializedSize() {
        computeSerializedSize();
        return cachedSize;
    }

    @Override
    public void writeTo(c out) throws IOException {
        if (hasBytes()) {
            out.OooOo0o(1, getBytes());
        }
    }

    public ByteString2 getBytes() {
        return bytes;
    }

    @Override
    public BytesPayload mergeFrom(OooO00o_2 in) {
        // Reads tags until it gets 0 or an unknown tag cannot be skipped. Each tag is the field
        // number times eight plus a low part, so 10 is field 1 with low part 2.
        while (true) {
            int tag = in.OooO0O0();
            switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!parseUnknownField(in, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    // A repeated field 1 replaces the earlier value, so the last one wins.
                    setBytes(in.OooO0oo());
                    break;
                }
            }
        }
    }

    public BytesPayload setBytes(ByteString2 value) {
        hasBytes = true;
        bytes = value;
        return this;
    }

    public boolean hasBytes() {
        return hasBytes;
    }
}
