package net.melteria.draw.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shares a local file with another app through the system share sheet, or straight to one app.
 * The file goes out as a content address of the app's file provider ("<package>.fileprovider").
 */
public final class LocalShareUtil {

    /** Where to share: one app, or the share sheet. */
    public enum ShareType {
        QQ("com.tencent.mobileqq"), WECHAT("com.tencent.mm"), SYSTEM(null);

        final String packageName;

        ShareType(String packageName) {
            this.packageName = packageName;
        }
    }

    private LocalShareUtil() {
    }

    public static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return type == null ? "*/*" : type;
    }

    /** Answers whether an app took the file. */
    public static boolean shareFile(Activity activity, String path, ShareType type) {
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        // The authority must match the provider declared for the app. getUriForFile throws
        // IllegalArgumentException for a file outside the provider's paths, and that is not caught
        // here.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(getMimeType(file));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this grant, the receiving app cannot open the content address.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (type.packageName != null) {
            intent.setPackage(type.packageName);
        }
        try {
            // With a package the intent goes straight to that app, and if it is not installed the
            // result is false. Otherwise the chooser opens with no title.
            activity.startActivity(type.packageName != null ? intent : Intent.createChooser(intent, null));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
