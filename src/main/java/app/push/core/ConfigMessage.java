/*
 * Holds two optional strings and one optional nested FlagsMessage as fields 1, 2 and 3, and
 * parseFrom builds an instance from a byte array. Size, write and parse all follow these field
 * numbers in order. Setting the nested field, by setter or by parsing, requires a non-null
 * FlagsMessage.
 */
package app.push.core;

import com.xiaomi.push.OooO00o_2;
import com.xiaomi.push.c;

import java.io.IOException;
import java.util.Objects;

public final class ConfigMessage extends BaseMessage {
    private boolean hasInfo;
    private boolean hasName;
    private boolean hasValue;
    private int cachedSize = -1;
    /**
     * Stays null until setInfo runs, so callers must check hasInfo before using getInfo.
     */
    private FlagsMessage info = null;
    private String name = "";
    private String value = "";

    /**
     * Creates a fresh instance, merges the bytes into it through the inherited mergeFromBytes, and
     * casts the result back.
     */
    public static ConfigMessage parseFrom(byte[] data) {
        return (ConfigMessage) new ConfigMessage().mergeFromBytes(data);
    }

    @Override
    public int computeSerializedSize() {
        int size = 0;
        if (hasName()) {
            size = 0 + c.OooO0o0(1, getName());
        }
        if (hasValue()) {
            size += c.OooO0o0(2, getValue());
        }
        if (hasInfo()) {
            size += c.OooO0oO(3, getInfo());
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
        if (hasName()) {
            output.OooOo0O(1, getName());
        }
        if (hasValue()) {
            output.OooOo0O(2, getValue());
        }
        if (hasInfo()) {
            output.OooOo(3, getInfo());
        }
    }

    public String getName() {
        return this.name;
    }

    public FlagsMessage getInfo() {
        return this.info;
    }

    public ConfigMessage setInfo(FlagsMessage info) {
        // A null argument throws NullPointerException before any field changes, so hasInfo is
        // never true while info is null.
        Objects.requireNonNull(info);
        this.hasInfo = true;
        this.info = info;
        return this;
    }

    public ConfigMessage setName(String name) {
        this.hasName = true;
        this.name = name;
        return this;
    }

    public boolean hasName() {
        return this.hasName;
    }

    public ConfigMessage setValue(String value) {
        this.hasValue = true;
        this.value = value;
        return this;
    }

    public String getValue() {
        return this.value;
    }

    public boolean hasValue() {
        return this.hasValue;
    }

    public boolean hasInfo() {
        return this.hasInfo;
    }

    @Override
    public ConfigMessage mergeFrom(OooO00o_2 input) {
        while (true) {
            // Tag is (field number << 3) | wire type; 0 marks the end of input.
            int tag = input.OooO0O0();
            if (tag == 0) {
                return this;
            }
            if (tag == 10) {
                setName(input.OooO0oO());
            } else if (tag == 18) {
                setValue(input.OooO0oO());
            } else if (tag == 26) {
                FlagsMessage info = new FlagsMessage();
                input.OooOO0O(info);
                setInfo(info);
            } else if (!parseUnknownField(input, tag)) {
                return this;
            }
        }
    }
}
