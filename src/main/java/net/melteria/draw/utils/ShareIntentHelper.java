package net.melteria.draw.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files that another app hands to this one (shared, or opened with it): finds the file behind the
 * intent, copying content the app cannot read by path into its cache, and passes it on.
 */
public final class ShareIntentHelper {

    private ShareIntentHelper() {
    }

    /** The local path of the file that a share intent carries, or null. */
    public static String extractFromIntent(Context context, Intent intent) {
        // A shared file comes as EXTRA_STREAM; a file opened with the app comes as the intent's
        // data, which is used only when there is no stream.
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (uri == null) {
            uri = intent.getData();
        }
        return uri == null ? null : extractFromUri(context, uri);
    }

    /** Whether the intent points at a file the app can open. */
    public static boolean canHandle(Context context, Intent intent) {
        // Only file and content addresses count; this checks the intent's data and never
        // EXTRA_STREAM.
        Uri uri = intent.getData();
        return uri != null && (ContentResolver.SCHEME_FILE.equals(uri.getScheme())
                || ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()));
    }

    /** The local path of the file at the uri: the path itself, or a copy in the app's cache. */
    public static String extractFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        // Copies go to cache/shared, and a second file with the same display name overwrites the
        // first copy.
        File dir = new File(context.getCacheDir(), "shared");
        dir.mkdirs();
        File target = new File(dir, displayName(context, uri));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            // The copy runs until read returns no more bytes; any failure to open, read or write
            // gives null.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The caller gets the path of the copy, not the content address.
            return target.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /** Hands the intent to the screen of this app that takes it. */
    public static void forwardIntent(Activity activity, Intent intent) {
        // Limiting the intent to this package keeps another app from taking it.
        intent.setPackage(activity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    private static String displayName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                // Only the last path component is kept, so the copy always lands directly inside
                // the shared directory.
                return new File(cursor.getString(0)).getName();
            }
        } catch (Exception ignored) {
        }
        String last = uri.getLastPathSegment();
        // With no display name and no path segment, the copy is named "shared".
        return last == null ? "shared" : new File(last).getName();
    }
}
