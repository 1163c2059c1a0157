/*
 * Holds an optional byte-string type as field 1 and an optional nested FlagsMessage as field 2,
 * and parseFrom builds an instance from a byte array. The size, write and parse methods follow the
 * same field numbers, and getSerializedSize recomputes on each call.
 */
package app.push.core;

import com.xiaomi.push.OooO00o_2;
import com.xiaomi.push.c;

import java.io.IOException;
import java.util.Objects;

public final class EnvelopeMessage extends BaseMessage {
    private boolean hasInfo;
    private boolean hasType;
    private int cachedSize = -1;
    private FlagsMessage info = null;
    /**
     * Defaults to ByteString2.EMPTY, so getType returns that value rather than null when nothing
     * was set.
     */
    private ByteString2 type = ByteString2.EMPTY;

    public static EnvelopeMessage parseFrom(byte[] data) {
        return (EnvelopeMessage) new EnvelopeMessage().mergeFromBytes(data);
    }

    @Override
    public int computeSerializedSize() {
        int size = 0;
        if (hasType()) {
            size = 0 + c.OooO0o(1, getType());
        }
        if (hasInfo()) {
            size += c.OooO0oO(2, getInfo());
        }
        this.cachedSize = size;
        return size;
    }

    @Override
    public int getSerializedSize() {
        computeSerializedSize();
        return this.cachedSize;
    }

    @Override
    public void writeTo(c output) throws IOException {
        if (hasType()) {
            output.OooOo0o(1, getType());
        }
        if (hasInfo()) {
            output.OooOo(2, getInfo());
        }
    }

    public ByteString2 getType() {
        return this.type;
    }

    public FlagsMessage getInfo() {
        return this.info;
    }

    public EnvelopeMessage setInfo(FlagsMessage info) {
        // Rejects null with NullPointerException before the flag is touched.
        Objects.requireNonNull(info);
        this.hasInfo = true;
        this.info = info;
        return this;
    }

    public EnvelopeMessage setType(ByteString2 type) {
        this.hasType = true;
        this.type = type;
        return this;
    }

    public boolean hasType() {
        return this.hasType;
    }

    public boolean hasInfo() {
        return this.hasInfo;
    }

    @Override
    public EnvelopeMessage mergeFrom(OooO00o_2 input) {
        while (true) {
            // Tag is (field number << 3) | wire type; 0 marks the end of input.
            int tag = input.OooO0O0();
            if (tag == 0) {
                return this;
            }
            // Tag 10 = (1 << 3) | 2 is the type. Any tag other than 18 goes to parseUnknownField,
            // while 18 = (2 << 3) | 2 reaches the else branch, which reads a new FlagsMessage and
            // replaces any earlier one.
            if (tag == 10) {
                setType(input.OooO0oo());
            } else if (tag != 18) {
                if (!parseUnknownField(input, tag)) {
                    return this;
                }
            } else {
                FlagsMessage info = new FlagsMessage();
                input.OooOO0O(info);
                setInfo(info);
            }
        }
    }
}
