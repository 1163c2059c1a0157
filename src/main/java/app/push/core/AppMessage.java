/*
 * Holds eleven optional fields (four int, one long and six string values), each paired with a
 * has-flag that its setter raises. computeSerializedSize, writeTo and mergeFrom all walk the
 * fields by field numbers 1 to 11 in ascending order, so any field added or renumbered must change
 * in all three together. getSerializedSize recomputes on every call and keeps the total in
 * cachedSize. Only flagged fields are emitted, so a field set to its default value is still
 * written while an untouched one is not.
 */
package app.push.core;

import com.xiaomi.push.OooO00o_2;
import com.xiaomi.push.c;

import java.io.IOException;

public final class AppMessage extends BaseMessage {
    /**
     * Each has-flag is raised by its setter; clearAlias is the only method that lowers one.
     * computeSerializedSize and writeTo skip any field whose flag is false.
     */
    private boolean hasAlias;
    private boolean hasCode;
    private boolean hasContent;
    private boolean hasDescription;
    private boolean hasExtra;
    private boolean hasLabel;
    private boolean hasPriority;
    private boolean hasRetryCount;
    private boolean hasSequence;
    private boolean hasTimestamp;
    private boolean hasUrl;
    private String alias = "";
    /**
     * Stays -1 until computeSerializedSize first runs; after that it holds the most recently
     * computed size.
     */
    private int cachedSize = -1;
    private int code = 0;
    private String content = "";
    private String description = "";
    private String extra = "";
    private String label = "";
    /**
     * getPriority returns this default of 1 when no priority was set or parsed, but hasPriority
     * stays false, so the field is not written.
     */
    private int priority = 1;
    private int retryCount = 0;
    private int sequence = 0;
    private long timestamp = 0;
    private String url = "";

    @Override
    public int computeSerializedSize() {
        // Sums one term per flagged field, and with no flags raised the result is 0. The first
        // branch assigns instead of adding, which gives the same result because size starts at 0.
        int size = 0;
        if (hasSequence()) {
            size = 0 + c.OooO0OO(1, getSequence());
        }
        if (hasTimestamp()) {
            size += c.Oooo0(2, getTimestamp());
        }
        if (hasContent()) {
            size += c.OooO0o0(3, getContent());
        }
        if (hasDescription()) {
            size += c.OooO0o0(4, getDescription());
        }
        if (hasExtra()) {
            size += c.OooO0o0(5, getExtra());
        }
        if (hasAlias()) {
            size += c.OooO0o0(6, getAlias());
        }
        if (hasLabel()) {
            size += c.OooO0o0(7, getLabel());
        }
        if (hasPriority()) {
            size += c.OooO0OO(8, getPriority());
        }
        if (hasCode()) {
            size += c.OooO0OO(9, getCode());
        }
        if (hasRetryCount()) {
            size += c.OooO0OO(10, getRetryCount());
        }
        if (hasUrl()) {
            size += c.OooO0o0(11, getUrl());
        }
        this.cachedSize = size;
        return size;
    }

    @Override
    public int getSerializedSize() {
        // Recomputes instead of trusting cachedSize, so setter calls made after an earlier
        // computation are counted and the initial -1 is never returned.
        computeSerializedSize();
        return this.cachedSize;
    }

    @Override
    public void writeTo(c output) throws IOException {
        // Uses the same field numbers and order as computeSerializedSize. A branch added to one
        // method needs a matching branch in the other.
        if (hasSequence()) {
            output.OooOo00(1, getSequence());
        }
        if (hasTimestamp()) {
            output.Oooo0oO(2, getTimestamp());
        }
        if (hasContent()) {
            output.OooOo0O(3, getContent());
        }
        if (hasDescription()) {
            output.OooOo0O(4, getDescription());
        }
        if (hasExtra()) {
            output.OooOo0O(5, getExtra());
        }
        if (hasAlias()) {
            output.OooOo0O(6, getAlias());
        }
        if (hasLabel()) {
            output.OooOo0O(7, getLabel());
        }
        if (hasPriority()) {
            output.OooOo00(8, getPriority());
        }
        if (hasCode()) {
            output.OooOo00(9, getCode());
        }
        if (hasRetryCount()) {
            output.OooOo00(10, getRetryCount());
        }
        if (hasUrl()) {
            output.OooOo0O(11, getUrl());
        }
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getContent() {
        return this.content;
    }

    /**
     * Resets both the flag and the value, so hasAlias becomes false and getAlias returns the empty
     * string.
     */
    public AppMessage clearAlias() {
        this.hasAlias = false;
        this.alias = "";
        return this;
    }

    public boolean hasSequence() {
        return this.hasSequence;
    }

    public String getAlias() {
        return this.alias;
    }

    /**
     * Every setter returns this for chaining and raises its flag even when given the default
     * value.
     */
    public AppMessage setSequence(int sequence) {
        this.hasSequence = true;
        this.sequence = sequence;
        return this;
    }

    public AppMessage setTimestamp(long timestamp) {
        this.hasTimestamp = true;
        this.timestamp = timestamp;
        return this;
    }

    public String getExtra() {
        return this.extra;
    }

    public AppMessage setRetryCount(int retryCount) {
        this.hasRetryCount = true;
        this.retryCount = retryCount;
        return this;
    }

    public AppMessage setCode(int code) {
        this.hasCode = true;
        this.code = code;
        return this;
    }

    public int getSequence() {
        return this.sequence;
    }

    public int getCode() {
        return this.code;
    }

    public AppMessage setContent(String content) {
        this.hasContent = true;
        this.content = content;
        return this;
    }

    public boolean hasContent() {
        return this.hasContent;
    }

    public boolean hasDescription() {
        return this.hasDescription;
    }

    public boolean hasAlias() {
        return this.hasAlias;
    }

    public boolean hasPriority() {
        return this.hasPriority;
    }

    public AppMessage setDescription(String description) {
        this.hasDescription = true;
        this.description = description;
        return this;
    }

    public AppMessage setAlias(String alias) {
        this.hasAlias = true;
        this.alias = alias;
        return this;
    }

    public String getLabel() {
        return this.label;
    }

    public boolean hasUrl() {
        return this.hasUrl;
    }

    public boolean hasLabel() {
        return this.hasLabel;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public boolean hasExtra() {
        return this.hasExtra;
    }

    public AppMessage setExtra(String extra) {
        this.hasExtra = true;
        this.extra = extra;
        return this;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean hasTimestamp() {
        return this.hasTimestamp;
    }

    public AppMessage setLabel(String label) {
        this.hasLabel = true;
        this.label = label;
        return this;
    }

    public AppMessage setUrl(String url) {
        this.hasUrl = true;
        this.url = url;
        return this;
    }

    public boolean hasCode() {
        return this.hasCode;
    }

    public String getDescription() {
        return this.description;
    }

    public boolean hasRetryCount() {
        return this.hasRetryCount;
    }

    public AppMessage setPriority(int priority) {
        this.hasPriority = true;
        this.priority = priority;
        return this;
    }

    @Override
    public AppMessage mergeFrom(OooO00o_2 input) {
        // Reads tags until the terminating 0, or until parseUnknownField declines a tag. Each
        // known tag overwrites its field, so a field seen twice keeps the last value read.
        while (true) {
            // Tag is (field number << 3) | wire type; 0 marks the end of input.
            int tag = input.OooO0O0();
            switch (tag) {
                case 0:
                    return this;
                // 8 = (1 << 3) | 0 and 16 = (2 << 3) | 0: fields 1 and 2, both with wire type 0.
                case 8:
                    setSequence(input.OooOOOo());
                    break;
                case 16:
                    setTimestamp(input.OooOOo0());
                    break;
                // 26 = (3 << 3) | 2: field 3 with wire type 2. The other string fields 4 to 7 and
                // 11 follow the same pattern, for example 90 = (11 << 3) | 2.
                case 26:
                    setContent(input.OooO0oO());
                    break;
                case 34:
                    setDescription(input.OooO0oO());
                    break;
                case 42:
                    setExtra(input.OooO0oO());
                    break;
                case 50:
                    setAlias(input.OooO0oO());
                    break;
                case 58:
                    setLabel(input.OooO0oO());
                    break;
                // 64, 72 and 80 are fields 8, 9 and 10 with wire type 0, read with the same method
                // as sequence.
                case 64:
                    setPriority(input.OooOOOo());
                    break;
                case 72:
                    setCode(input.OooOOOo());
                    break;
                case 80:
                    setRetryCount(input.OooOOOo());
                    break;
                case 90:
                    setUrl(input.OooO0oO());
                    break;
                // A tag matching no field goes to parseUnknownField. A false result ends parsing
                // and returns the fields read so far.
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
