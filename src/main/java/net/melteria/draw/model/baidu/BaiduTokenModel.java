/*
 * Holds token data: access and refresh tokens, the expires_in lifetime, a session key and secret,
 * and a scope. Jackson fills it from JSON and ignores unknown keys, and Android can pass it
 * between components as a Parcel. The six fields are written and read back in one fixed order that
 * starts with the int expires_in, so the writer and the Parcel constructor must change together.
 * toString renders every field as text.
 */
package net.melteria.draw.model.baidu;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import app.crypto.StringCipher;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BaiduTokenModel implements Parcelable {

    /**
     * Needed by Jackson, which builds the object empty and then applies the setters.
     */
    public BaiduTokenModel() {
    }

    public String getAccess_token() {
        return access_token;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getScope() {
        return scope;
    }

    public String getSession_key() {
        return session_key;
    }

    public String getSession_secret() {
        return session_secret;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setSession_key(String session_key) {
        this.session_key = session_key;
    }

    public void setSession_secret(String session_secret) {
        this.session_secret = session_secret;
    }

    /**
     * Kept as an int, so it is 0 when the JSON omits it.
     */
    private int expires_in;
    private String access_token;
    private String refresh_token;
    private String session_key;
    private String session_secret;
    private String scope;

    @Override
    public String toString() {
        // Builds the text by alternating label pieces from StringCipher.decrypt with each field
        // value; every string field is followed by a single quote, and the text ends with a
        // closing brace.
        return StringCipher.decrypt("MgAHABQkDgILGiwfFBUNFQEZAAgbCwc+GR5N")
                + expires_in
                + StringCipher.decrypt("XEEPBwIVEhoxAA4bFR5cSQ==")
                + access_token + '\''
                + StringCipher.decrypt("XEEcAQcCBBoGKxUfGxUPU0M=")
                + refresh_token + '\''
                + StringCipher.decrypt("XEEdARIDCAYAKwoVCU1G")
                + session_key + '\''
                + StringCipher.decrypt("XEEdARIDCAYAKxIVEwIEGllG")
                + session_secret + '\''
                + StringCipher.decrypt("XEEdBw4ABFRJ")
                + scope + '\''
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.expires_in);
        dest.writeString(this.access_token);
        dest.writeString(this.refresh_token);
        dest.writeString(this.session_key);
        dest.writeString(this.session_secret);
        dest.writeString(this.scope);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them: one int, then five
     * strings.
     */
    protected BaiduTokenModel(Parcel in) {
        this.expires_in = in.readInt();
        this.access_token = in.readString();
        this.refresh_token = in.readString();
        this.session_key = in.readString();
        this.session_secret = in.readString();
        this.scope = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild the object from a
     * Parcel or to allocate arrays of it.
     */
    public static final Creator<BaiduTokenModel> CREATOR = new Creator<BaiduTokenModel>() {
        @Override
        public BaiduTokenModel createFromParcel(Parcel source) {
            return new BaiduTokenModel(source);
        }

        @Override
        public BaiduTokenModel[] newArray(int size) {
            return new BaiduTokenModel[size];
        }
    };
}
