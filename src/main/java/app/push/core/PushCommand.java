/*
 * Holds ten optional fields numbered 1 to 10 (three integers, six strings and one nested
 * FlagsMessage), each with a has-flag raised by its setter. computeSerializedSize and writeTo emit
 * only flagged fields in field-number order. mergeFrom reads fields back by tag until a 0 tag, or
 * until an unknown tag that parseUnknownField declines. Field 1 uses different size, write and
 * read methods from the other integer fields, so changing it means changing all three places
 * together. getSerializedSize recomputes on every call.
 */
package app.push.core;

import com.xiaomi.push.OooO00o_2;
import com.xiaomi.push.c;

import java.io.IOException;
import java.util.Objects;

public final class PushCommand extends BaseMessage {
    private boolean hasCount;
    private boolean hasExtraTag;
    private boolean hasInfo;
    private boolean hasLabel;
    private boolean hasMessageId;
    private boolean hasPayload;
    private boolean hasSubject;
    private boolean hasTarget;
    private boolean hasTopic;
    private boolean hasType;
    private int cachedSize = -1;
    private int count = 0;
    private String extraTag = "";
    /**
     * Null until setInfo runs, so check hasInfo before using getInfo.
     */
    private FlagsMessage info = null;
    private String label = "";
    private int messageId = 0;
    private String payload = "";
    private String subject = "";
    private String target = "";
    private String topic = "";
    private int type = 0;

    @Override
    public int computeSerializedSize() {
        // With no flags raised the size is 0. Each flagged field adds its own term, and the nested
        // message is sized through c.OooO0oO.
        int size = 0;
        if (hasMessageId()) {
            // Field 1 is sized with c.Oooo00o, unlike the c.OooO0OO used for fields 5 and 10.
            // writeTo and mergeFrom use their own matching methods for it.
            size = 0 + c.Oooo00o(1, getMessageId());
        }
        if (hasTopic()) {
            size += c.OooO0o0(2, getTopic());
        }
        if (hasTarget()) {
            size += c.OooO0o0(3, getTarget());
        }
        if (hasPayload()) {
            size += c.OooO0o0(4, getPayload());
        }
        if (hasType()) {
            size += c.OooO0OO(5, getType());
        }
        if (hasSubject()) {
            size += c.OooO0o0(6, getSubject());
        }
        if (hasLabel()) {
            size += c.OooO0o0(7, getLabel());
        }
        if (hasExtraTag()) {
            size += c.OooO0o0(8, getExtraTag());
        }
        if (hasInfo()) {
            size += c.OooO0oO(9, getInfo());
        }
        if (hasCount()) {
            size += c.OooO0OO(10, getCount());
        }
        this.cachedSize = size;
        return size;
    }

    @Override
    public int getSerializedSize() {
        // Recomputes every time, so setter calls made after an earlier computation are never
        // missed.
        computeSerializedSize();
        return this.cachedSize;
    }

    @Override
    public void writeTo(c output) throws IOException {
        // Order and field numbers mirror computeSerializedSize, and each branch there needs a
        // matching branch here.
        if (hasMessageId()) {
            output.Oooo0o(1, getMessageId());
        }
        if (hasTopic()) {
            output.OooOo0O(2, getTopic());
        }
        if (hasTarget()) {
            output.OooOo0O(3, getTarget());
        }
        if (hasPayload()) {
            output.OooOo0O(4, getPayload());
        }
        if (hasType()) {
            output.OooOo00(5, getType());
        }
        if (hasSubject()) {
            output.OooOo0O(6, getSubject());
        }
        if (hasLabel()) {
            output.OooOo0O(7, getLabel());
        }
        if (hasExtraTag()) {
            output.OooOo0O(8, getExtraTag());
        }
        // The nested message is written only when hasInfo is set, and setInfo guarantees that flag
        // comes with a non-null info.
        if (hasInfo()) {
            output.OooOo(9, getInfo());
        }
        if (hasCount()) {
            output.OooOo00(10, getCount());
        }
    }

    public String getTopic() {
        return this.topic;
    }

    public FlagsMessage getInfo() {
        return this.info;
    }

    public PushCommand setMessageId(int messageId) {
        this.hasMessageId = true;
        this.messageId = messageId;
        return this;
    }

    public PushCommand setTopic(String topic) {
        this.hasTopic = true;
        this.topic = topic;
        return this;
    }

    public PushCommand setInfo(FlagsMessage info) {
        // A null argument throws NullPointerException and leaves the object unchanged.
        Objects.requireNonNull(info);
        this.hasInfo = true;
        this.info = info;
        return this;
    }

    public boolean hasMessageId() {
        return this.hasMessageId;
    }

    /**
     * Setters raise the flag even for the default value 0 or the empty string, so such a field is
     * still written.
     */
    public PushCommand setType(int type) {
        this.hasType = true;
        this.type = type;
        return this;
    }

    public String getTarget() {
        return this.target;
    }

    public PushCommand setPayload(String payload) {
        this.hasPayload = true;
        this.payload = payload;
        return this;
    }

    public PushCommand setTarget(String target) {
        this.hasTarget = true;
        this.target = target;
        return this;
    }

    public int getMessageId() {
        return this.messageId;
    }

    public boolean hasTopic() {
        return this.hasTopic;
    }

    public String getPayload() {
        return this.payload;
    }

    public PushCommand setCount(int count) {
        this.hasCount = true;
        this.count = count;
        return this;
    }

    public int getType() {
        return this.type;
    }

    public boolean hasTarget() {
        return this.hasTarget;
    }

    public String getSubject() {
        return this.subject;
    }

    public boolean hasPayload() {
        return this.hasPayload;
    }

    public PushCommand setSubject(String subject) {
        this.hasSubject = true;
        this.subject = subject;
        return this;
    }

    public int getCount() {
        return this.count;
    }

    public String getLabel() {
        return this.label;
    }

    public PushCommand setExtraTag(String extraTag) {
        this.hasExtraTag = true;
        this.extraTag = extraTag;
        return this;
    }

    public PushCommand setLabel(String label) {
        this.hasLabel = true;
        this.label = label;
        return this;
    }

    public boolean hasType() {
        return this.hasType;
    }

    public String getExtraTag() {
        return this.extraTag;
    }

    public boolean hasSubject() {
        return this.hasSubject;
    }

    public boolean hasLabel() {
        return this.hasLabel;
    }

    public boolean hasInfo() {
        return this.hasInfo;
    }

    public boolean hasExtraTag() {
        return this.hasExtraTag;
    }

    public boolean hasCount() {
        return this.hasCount;
    }

    @Override
    public PushCommand mergeFrom(OooO00o_2 input) {
        while (true) {
            // Tag is (field number << 3) | wire type; 0 marks the end of input.
            int tag = input.OooO0O0();
            switch (tag) {
                case 0:
                    return this;
                // 8 = (1 << 3) | 0: field 1, read with OooOo0 rather than the OooOOOo used at tags
                // 40 and 80.
                case 8:
                    setMessageId(input.OooOo0());
                    break;
                case 18:
                    setTopic(input.OooO0oO());
                    break;
                case 26:
                    setTarget(input.OooO0oO());
                    break;
                case 34:
                    setPayload(input.OooO0oO());
                    break;
                // 40 = (5 << 3) | 0 is an integer field. The string fields 2 to 4 and 6 to 8 use
                // wire type 2, for example 66 = (8 << 3) | 2.
                case 40:
                    setType(input.OooOOOo());
                    break;
                case 50:
                    setSubject(input.OooO0oO());
                    break;
                case 58:
                    setLabel(input.OooO0oO());
                    break;
                case 66:
                    setExtraTag(input.OooO0oO());
                    break;
                // 74 = (9 << 3) | 2: a fresh FlagsMessage is filled by input.OooOO0O and replaces
                // any nested message read earlier rather than merging into it.
                case 74:
                    FlagsMessage info = new FlagsMessage();
                    input.OooOO0O(info);
                    setInfo(info);
                    break;
                // 80 = (10 << 3) | 0 is count. Every case overwrites its field, so a repeated tag
                // keeps its last value.
                case 80:
                    setCount(input.OooOOOo());
                    break;
                // parseUnknownField returning false stops the loop and returns the fields read so
                // far.
                default:
                    if (parseUnknownField(input, tag)) {
                        break;
                    } else {
                        return this;
                    }
            }
        }
    }
}
