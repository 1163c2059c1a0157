/*
 * Message with six optional fields, numbered 1 to 6: two strings, two longs, a boolean and an int.
 * Each field has a has-flag that its setter turns on. Sizing and writing walk the fields in the
 * same order and skip those whose flag is false, so a field set to its default value is still
 * written. Parsing merges into the current instance and routes each known tag to the matching
 * setter.
 */
package app.push.core;

import com.xiaomi.push.OooO00o_2;
import com.xiaomi.push.c;

import java.io.IOException;

public final class DataMessage extends BaseMessage {

    private boolean hasName;
    private String name = "";
    private boolean hasLabel;
    private String label = "";
    private boolean hasTimestamp;
    private long timestamp = 0L;
    private boolean hasDuration;
    private long duration = 0L;
    private boolean hasEnabled;
    private boolean enabled = false;
    private boolean hasCount;
    private int count = 0;
    /**
     * -1 until the first size computation.
     */
    private int cachedSize = -1;

    public static DataMessage parseFrom(byte[] data) {
        return (DataMessage) new DataMessage().mergeFrom(data);
    }

    @Override
    public int computeSerializedSize() {
        // Only flagged fields add to the size; a fresh message sizes to 0 and writes nothing.
        int size = 0;

        if (hasName()) {
            size += c.OooO0o0(1, getName());
        }

        if (hasLabel()) {
            size += c.OooO0o0(2, getLabel());
        }

        if (hasTimestamp()) {
            size += c.OooO0Oo(3, getTimestamp());
        }

        if (hasDuration()) {
            size += c.OooO0Oo(4, getDuration());
        }

        if (hasEnabled()) {
            size += c.OooO0oo(5, getEnabled());
        }

        if (hasCount()) {
            size += c.OooO0OO(6, getCount());
        }

        cachedSize = size;
        return size;
    }

    /**
     * Always recomputes, so cachedSize is refreshed before it is returned.
     */
    @Override
    public int getSerializedSize() {
        computeSerializedSize();
        return cachedSize;
    }

    @Override
    public void writeTo(c out) throws IOException {
        // Must write the same fields as computeSerializedSize, since toByteArray allocates exactly
        // that many bytes.
        if (hasName()) {
            out.OooOo0O(1, getName());
        }

        if (hasLabel()) {
            out.OooOo0O(2, getLabel());
        }

        if (hasTimestamp()) {
            out.OooOo0(3, getTimestamp());
        }

        if (hasDuration()) {
            out.OooOo0(4, getDuration());
        }

        if (hasEnabled()) {
            out.OooOoO0(5, getEnabled());
        }

        if (hasCount()) {
            out.OooOo00(6, getCount());
        }
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getName() {
        return name;
    }

    public DataMessage setCount(int value) {
        hasCount = true;
        count = value;
        return this;
    }

    @Override
    public DataMessage mergeFrom(OooO00o_2 in) {
        // Tags are the field number times eight plus a low part: 10 and 18 are fields 1 and 2 with
        // low part 2, and 24 to 48 are fields 3 to 6 with low part 0. A tag of 0 returns. An
        // unknown tag is skipped; if skipping fails, the method returns with what was read so far.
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
                    setName(in.OooO0oO());
                    break;
                }
                case 18: {
                    setLabel(in.OooO0oO());
                    break;
                }
                case 24: {
                    setTimestamp(in.OooO0Oo());
                    break;
                }
                case 32: {
                    setDuration(in.OooO0Oo());
                    break;
                }
                case 40: {
                    setEnabled(in.OooOO0o());
                    break;
                }
                case 48: {
                    // As in every case here, a later occurrence of a tag overwrites the earlier
                    // value.
                    setCount(in.OooOOOo());
                    break;
                }
            }
        }
    }

    public DataMessage setTimestamp(long value) {
        hasTimestamp = true;
        timestamp = value;
        return this;
    }

    /**
     * The flag is set for any value, including the default "", so the field is written afterwards.
     */
    public DataMessage setName(String value) {
        hasName = true;
        name = value;
        return this;
    }

    public DataMessage setEnabled(boolean value) {
        hasEnabled = true;
        enabled = value;
        return this;
    }

    public boolean hasName() {
        return hasName;
    }

    public long getDuration() {
        return duration;
    }

    public int getCount() {
        return count;
    }

    public DataMessage setDuration(long value) {
        hasDuration = true;
        duration = value;
        return this;
    }

    public String getLabel() {
        return label;
    }

    public DataMessage setLabel(String value) {
        hasLabel = true;
        label = value;
        return this;
    }

    public boolean hasLabel() {
        return hasLabel;
    }

    public boolean hasDuration() {
        return hasDuration;
    }

    public boolean hasTimestamp() {
        return hasTimestamp;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public boolean hasCount() {
        return hasCount;
    }

    public boolean hasEnabled() {
        return hasEnabled;
    }
}
