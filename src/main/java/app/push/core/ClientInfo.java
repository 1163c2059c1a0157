/*
 * Holds six optional string fields, numbered 1 to 6, each with a has-flag raised by its setter.
 * computeSerializedSize and writeTo visit only flagged fields in field-number order, and mergeFrom
 * fills the same fields from input until a 0 tag. getSerializedSize always recomputes and stores
 * the total in cachedSize. No method lowers a flag, so once raised it stays raised for the life of
 * the object.
 */
package app.push.core;

import com.xiaomi.push.OooO00o_2;
import com.xiaomi.push.c;

import java.io.IOException;

public final class ClientInfo extends BaseMessage {
    private boolean hasAppId;
    private boolean hasModel;
    private boolean hasPackageName;
    private boolean hasSdk;
    private boolean hasToken;
    private boolean hasVersion;
    private String appId = "";
    /**
     * Stays -1 until the first size computation.
     */
    private int cachedSize = -1;
    private String model = "";
    private String packageName = "";
    private String sdk = "";
    private String token = "";
    private String version = "";

    @Override
    public int computeSerializedSize() {
        // Only flagged fields contribute. An object with nothing set sizes to 0, and writeTo emits
        // nothing for it.
        int size = 0;
        if (hasPackageName()) {
            size = 0 + c.OooO0o0(1, getPackageName());
        }
        if (hasVersion()) {
            size += c.OooO0o0(2, getVersion());
        }
        if (hasToken()) {
            size += c.OooO0o0(3, getToken());
        }
        if (hasModel()) {
            size += c.OooO0o0(4, getModel());
        }
        if (hasAppId()) {
            size += c.OooO0o0(5, getAppId());
        }
        if (hasSdk()) {
            size += c.OooO0o0(6, getSdk());
        }
        this.cachedSize = size;
        return size;
    }

    @Override
    public int getSerializedSize() {
        // Recomputed on every call, so setter calls made after an earlier computation are counted.
        computeSerializedSize();
        return this.cachedSize;
    }

    @Override
    public void writeTo(c output) throws IOException {
        // Field numbers and order here must match computeSerializedSize and the tags in mergeFrom.
        if (hasPackageName()) {
            output.OooOo0O(1, getPackageName());
        }
        if (hasVersion()) {
            output.OooOo0O(2, getVersion());
        }
        if (hasToken()) {
            output.OooOo0O(3, getToken());
        }
        if (hasModel()) {
            output.OooOo0O(4, getModel());
        }
        if (hasAppId()) {
            output.OooOo0O(5, getAppId());
        }
        if (hasSdk()) {
            output.OooOo0O(6, getSdk());
        }
    }

    public String getPackageName() {
        return this.packageName;
    }

    /**
     * Setting a field to the empty string still raises its flag, so the field is written even
     * though the value equals the default.
     */
    public ClientInfo setPackageName(String packageName) {
        this.hasPackageName = true;
        this.packageName = packageName;
        return this;
    }

    public String getVersion() {
        return this.version;
    }

    public boolean hasPackageName() {
        return this.hasPackageName;
    }

    public ClientInfo setVersion(String version) {
        this.hasVersion = true;
        this.version = version;
        return this;
    }

    public boolean hasVersion() {
        return this.hasVersion;
    }

    public ClientInfo setToken(String token) {
        this.hasToken = true;
        this.token = token;
        return this;
    }

    public String getToken() {
        return this.token;
    }

    public boolean hasToken() {
        return this.hasToken;
    }

    public ClientInfo setAppId(String appId) {
        this.hasAppId = true;
        this.appId = appId;
        return this;
    }

    public ClientInfo setModel(String model) {
        this.hasModel = true;
        this.model = model;
        return this;
    }

    public String getModel() {
        return this.model;
    }

    public boolean hasModel() {
        return this.hasModel;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getSdk() {
        return this.sdk;
    }

    public boolean hasAppId() {
        return this.hasAppId;
    }

    public ClientInfo setSdk(String sdk) {
        this.hasSdk = true;
        this.sdk = sdk;
        return this;
    }

    public boolean hasSdk() {
        return this.hasSdk;
    }

    @Override
    public ClientInfo mergeFrom(OooO00o_2 input) {
        // All six fields use wire type 2, from tag 10 = (1 << 3) | 2 up to 50 = (6 << 3) | 2. A
        // repeated field keeps the last value read.
        while (true) {
            // Tag is (field number << 3) | wire type; 0 marks the end of input.
            int tag = input.OooO0O0();
            if (tag == 0) {
                return this;
            }
            if (tag == 10) {
                setPackageName(input.OooO0oO());
            } else if (tag == 18) {
                setVersion(input.OooO0oO());
            } else if (tag == 26) {
                setToken(input.OooO0oO());
            } else if (tag == 34) {
                setModel(input.OooO0oO());
            } else if (tag == 42) {
                setAppId(input.OooO0oO());
            } else if (tag == 50) {
                setSdk(input.OooO0oO());
            } else if (!parseUnknownField(input, tag)) {
                return this;
            }
        }
    }
}
