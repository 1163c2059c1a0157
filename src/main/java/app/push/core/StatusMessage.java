/*
 * Message with an optional integer code as field 1 and optional text as field 2, each with a
 * presence flag set by its setter. Serialisation and size computation cover only present fields.
 * mergeFrom reads tags until a 0 tag, or until parseUnknownField declines an unknown one.
 */
package app.push.core;

import com.xiaomi.push.OooO00o_2;
import com.xiaomi.push.c;

import java.io.IOException;

public final class StatusMessage extends BaseMessage {
    //region field
    private boolean hasCode = false;
    private boolean hasText = false;

    private int code = 0;
    private String text = "";

    private int cachedSize = -1;
    //endregion

    //region Parser
    public static StatusMessage parseFrom(final byte[] data) {
        return (StatusMessage) new StatusMessage().mergeFrom(data);
    }

    @Override
    public StatusMessage mergeFrom(final OooO00o_2 input) {
        while (true) {
            // Tag 8 feeds field 1 and tag 18 feeds field 2, matching writeTo. A later occurrence
            // of a tag replaces the earlier value.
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
                    setCode(input.OooOOOo());
                    break;
                }
                case 18: {
                    setText(input.OooO0oO());
                    break;
                }
            }
        }
    }

    @Override
    public void writeTo(final c output) throws IOException {
        if (hasCode()) {
            output.OooOo00(1, getCode());
        }
        if (hasText()) {
            output.OooOo0O(2, getText());
        }
    }

    @Override
    public int computeSerializedSize() {
        int size = 0;
        if (hasCode()) {
            size += c.OooO0OO(1, getCode());
        }
        if (hasText()) {
            size += c.OooO0o0(2, getText());
        }
        cachedSize = size;
        return size;
    }

    @Override
    public int getSerializedSize() {
        // Recomputes on every call so the size reflects the current fields; cachedSize keeps the
        // latest result.
        computeSerializedSize();
        return cachedSize;
    }
    //endregion

    //region code
    public boolean hasCode() {
        return hasCode;
    }

    public int getCode() {
        return code;
    }

    public StatusMessage setCode(int value) {
        hasCode = true;
        code = value;
        return this;
    }
    //endregion

    //region text
    public boolean hasText() {
        return hasText;
    }

    public String getText() {
        return text;
    }

    public StatusMessage setText(String value) {
        hasText = true;
        text = value;
        return this;
    }
    //endregion
}
