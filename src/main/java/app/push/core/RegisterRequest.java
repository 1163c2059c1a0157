/*
 * Message with four optional fields: a secure flag, an app id, a registration id and an extra
 * string. Each field has a presence flag that its setter turns on. writeTo and
 * computeSerializedSize handle only present fields, in field order 1 to 4, and mergeFrom fills
 * fields from a tag stream.
 */
package app.push.core;

import com.xiaomi.push.OooO00o_2;
import com.xiaomi.push.c;

import java.io.IOException;

public final class RegisterRequest extends BaseMessage {
    //region field
    private boolean hasAppId = false;
    private boolean hasRegId = false;
    private boolean hasExtra = false;
    private boolean hasSecure = false;

    private boolean secure = false;
    private String appId = "";
    private String regId = "";
    private String extra = "";
    /**
     * -1 until computeSerializedSize runs; after that, the size from the latest computation.
     */
    private int cachedSize = -1;
    //endregion

    //region Parser
    public static RegisterRequest parseFrom(final byte[] data) {
        // Builds a fresh message and casts whatever the inherited byte-array merge returns.
        return (RegisterRequest) new RegisterRequest().mergeFrom(data);
    }

    @Override
    public RegisterRequest mergeFrom(final OooO00o_2 input) {
        // Reads tags until a 0 tag, or until parseUnknownField declines an unrecognised tag. The
        // case values pair with the field numbers writeTo uses: 8 for field 1, 18 for field 2, 26
        // for field 3 and 34 for field 4. A repeated tag overwrites the earlier value.
        while (true) {
            int tag = input.OooO0O0();
            switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 8: {
                    setSecure(input.OooOO0o());
                    break;
                }
                case 18: {
                    setAppId(input.OooO0oO());
                    break;
                }
                case 26: {
                    setRegId(input.OooO0oO());
                    break;
                }
                case 34: {
                    setExtra(input.OooO0oO());
                    break;
                }
            }
        }
    }

    @Override
    public void writeTo(final c output) throws IOException {
        if (hasSecure()) {
            output.OooOoO0(1, isSecure());
        }
        if (hasAppId()) {
            output.OooOo0O(2, getAppId());
        }
        if (hasRegId()) {
            output.OooOo0O(3, getRegId());
        }
        if (hasExtra()) {
            output.OooOo0O(4, getExtra());
        }
    }

    @Override
    public int computeSerializedSize() {
        int size = 0;
        if (hasSecure()) {
            size += c.OooO0oo(1, isSecure());
        }
        if (hasAppId()) {
            size += c.OooO0o0(2, getAppId());
        }
        if (hasRegId()) {
            size += c.OooO0o0(3, getRegId());
        }
        if (hasExtra()) {
            size += c.OooO0o0(4, getExtra());
        }
        cachedSize = size;
        return size;
    }

    @Override
    public int getSerializedSize() {
        // Always recomputes instead of reusing cachedSize, so the result reflects any setter
        // called since the last computation.
        computeSerializedSize();
        return cachedSize;
    }
    //endregion


    //region value
    public boolean hasSecure() {
        return hasSecure;
    }

    public boolean isSecure() {
        return secure;
    }

    public RegisterRequest setSecure(boolean value) {
        hasSecure = true;
        secure = value;
        return this;
    }
    //endregion

    //region appId
    public boolean hasAppId() {
        return hasAppId;
    }

    public String getAppId() {
        return appId;
    }

    public RegisterRequest setAppId(String value) {
        hasAppId = true;
        appId = value;
        return this;
    }
    //endregion

    //region regId
    public boolean hasRegId() {
        return hasRegId;
    }

    public String getRegId() {
        return regId;
    }

    public RegisterRequest setRegId(String value) {
        hasRegId = true;
        regId = value;
        return this;
    }
    //endregion

    //region extra
    public boolean hasExtra() {
        return hasExtra;
    }

    public String getExtra() {
        return extra;
    }

    public RegisterRequest setExtra(String value) {
        hasExtra = true;
        extra = value;
        return this;
    }
    //endregion
}
