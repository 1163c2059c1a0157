/*
 * File helpers for a web view and for JSON config. They can serve a local file as a
 * WebResourceResponse typed by its extension, delete a directory tree, extract an extension, and
 * read a whole text file into a JSONObject. In the response and JSON readers, failures are logged
 * through AlipayLogger and reported as null instead of being thrown.
 */
package app.result;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FileUtils2 {
    /**
     * Returns null for an empty path, a missing file or a failure to open. On success, the stream
     * stays open for the response to read.
     */
    public static WebResourceResponse createWebResponse(String path) {
        Map<String, String> headers;
        WebResourceResponse webResourceResponse = null;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                try {
                    FileInputStream fileInputStream = new FileInputStream(file);
                    // An unknown extension gives a null MIME type, which is passed on as it is.
                    String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(path));
                    // Response headers can only be set from API 21, so the header that lets any
                    // origin read the file is added only there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        headers = new HashMap<>();
                        headers.put("Access-Control-Allow-Origin", "*");
                    } else {
                        headers = null;
                    }
                    webResourceResponse = new WebResourceResponse(mimeTypeFromExtension, "UTF-8", fileInputStream);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        webResourceResponse.setResponseHeaders(headers);
                    }
                } catch (Throwable throwable) {
                    AlipayLogger.logException(throwable);
                }
            }
        }
        return webResourceResponse;
    }

    public static void deleteRecursively(String path) {
        File file = new File(path);
        // Only directories are handled. A path to a plain file is left untouched.
        if (file.exists() && file.isDirectory()) {
            File[] listFiles = file.listFiles();
            // listFiles returns null on an I/O error; deletion of the directory itself is still
            // tried.
            if (listFiles != null) {
                for (File child : listFiles) {
                    if (child.isDirectory()) {
                        deleteRecursively(child.getAbsolutePath());
                    } else {
                        child.delete();
                    }
                }
            }
            // Runs after the children are removed, because File.delete fails on a non-empty
            // directory.
            file.delete();
        }
    }

    public static String getFileExtension(String path) {
        // Takes the text after the last dot, so "a/b.min.js" gives "js". With no dot, lastIndexOf
        // is -1 and the whole path is returned.
        return path.substring(path.lastIndexOf(".") + 1);
    }

    /**
     * Reads every line and joins them without separators, then parses the result. A missing file,
     * a read error or invalid JSON gives null.
     */
    public static JSONObject readFileToJson(String path) {
        try {
            StringBuilder sb = new StringBuilder();
            FileInputStream fileInputStream = new FileInputStream(path);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine != null) {
                    sb.append(readLine);
                } else {
                    bufferedReader.close();
                    String content = sb.toString();
                    AlipayLogger.logDebug("mspl", "readFileToJSON result=" + content);
                    return new JSONObject(content);
                }
            }
        } catch (Throwable throwable) {
            AlipayLogger.logException(throwable);
            return null;
        }
    }
}
