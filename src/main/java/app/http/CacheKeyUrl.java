package app.http;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.util.Preconditions;

import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;

import com.bumptech.glide.load.Key;

import com.bumptech.glide.load.model.Headers;

import app.crypto.StringCipher;

/**
 * A class for generating cacheKeys from a URL
 */
public class CacheKeyUrl implements Key {

    private static final String allowedChars = StringCipher.decrypt("");
    @Nullable
    private volatile byte[] cachedBytes;
    private int cachedHash;
    @Nullable
    private URL url = null;
    @Nullable
    private String stringUrl;
    private Headers headers;

    public CacheKeyUrl(String url) {
        this.stringUrl = Preconditions.checkNotEmpty(url);
        this.headers = Headers.DEFAULT;
    }

    private byte[] getCachedBytes() {
        if (cachedBytes == null) {
            cachedBytes = getUrl().getBytes(CHARSET);
        }
        return cachedBytes;
    }

    @Nullable
    private String safeUrl;

    private String getSafeUrl() {
        if (TextUtils.isEmpty(safeUrl)) {
            String unsafeStringUrl = stringUrl;
            if (TextUtils.isEmpty(unsafeStringUrl)) {
                unsafeStringUrl = Preconditions.checkNotNull(url).toString();
            }
            safeUrl = Uri.encode(unsafeStringUrl, allowedChars);
        }
        return safeUrl;
    }

    public String getUrl() {
        return stringUrl == null ? Preconditions.checkNotNull(url).toString() : stringUrl;
    }

    public Map<String, String> getHeaders() {
        return headers.getHeaders();
    }

    public String getSafeUrlString() {
        return getSafeUrl();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CacheKeyUrl) {
            CacheKeyUrl other = (CacheKeyUrl) o;
            return getUrl().equals(other.getUrl())
                    && headers.equals(other.headers);
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (cachedHash == 0) {
            cachedHash = getUrl().hashCode();
            cachedHash = 31 * cachedHash + headers.hashCode();
        }
        return cachedHash;
    }

    @Override
    public String toString() {
        return getUrl();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(getCachedBytes());
    }
}
