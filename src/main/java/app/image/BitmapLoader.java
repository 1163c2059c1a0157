package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a picture synchronously (call it off the main thread) from an http(s) address or a local
 * file path. Returns null when it cannot be read.
 */
public class BitmapLoader {
    private final String url;

    private BitmapLoader(String url) {
        this.url = url;
    }

    public static BitmapLoader from(String url) {
        return new BitmapLoader(url);
    }

    /** options may be null (decode at full size). */
    public Bitmap load(BitmapFactory.Options options) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        InputStream in = null;
        HttpURLConnection conn = null;
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                conn = (HttpURLConnection) new URL(url).openConnection();
                // Connecting and reading get 15 s each, so a stalled server yields null instead of
                // blocking the caller indefinitely.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                in = conn.getInputStream();
            } else {
                in = new FileInputStream(url.startsWith("file://") ? url.substring(7) : url);
            }
            // decodeStream also gives null when the bytes are not a picture.
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            // Any failure here gives null: a bad address, a missing file or a read error.
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
            // The connection is dropped only after its stream is closed.
            if (conn != null) conn.disconnect();
        }
    }
}
