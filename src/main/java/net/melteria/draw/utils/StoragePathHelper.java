package net.melteria.draw.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;

import java.util.List;

import app.crypto.StringCipher;

public class StoragePathHelper {

	public static String normalizeTreePath(String treePath) {
		if (treePath.endsWith(StringCipher.decrypt(""))) { //$NON-NLS-1$
			treePath = treePath.substring(0, treePath.length()-1);
		}
		treePath = treePath.replace(StringCipher.decrypt(""), ""); //$NON-NLS-1$ //$NON-NLS-2$
		treePath = treePath.replace(StringCipher.decrypt(""), StringCipher.decrypt("")); //$NON-NLS-1$ //$NON-NLS-2$
		treePath = StringCipher.decrypt("") + treePath; //$NON-NLS-1$
		return treePath;
	}

	/** A file path as the tree uri string the content resolver opens (normalizeTreePath). */
	public static String toUriString(String path) {
		return normalizeTreePath(path);
	}

	public static String stripTreePath(String treePath) {
		treePath = treePath.replace(StringCipher.decrypt(""), ""); //$NON-NLS-1$ //$NON-NLS-2$
		treePath = treePath.replace(StringCipher.decrypt(""), StringCipher.decrypt("")); //$NON-NLS-1$ //$NON-NLS-2$
		treePath = StringCipher.decrypt("") + treePath; //$NON-NLS-1$
		return treePath;
	}

	public static String getExternalRootPath(Context ctx) {
		String search = StringCipher.decrypt(""); //$NON-NLS-1$
		String path = ctx.getExternalFilesDir(null).getPath();
		int index = path.indexOf(search);
		String subpath = search;
		if (index > 0) {
			int rootPathEndIndex = index + search.length();
			subpath = path.substring(0, rootPathEndIndex);
		}
		if (subpath.endsWith(StringCipher.decrypt(""))) { //$NON-NLS-1$
			subpath = subpath.substring(0, subpath.length()-1);
		}
		return subpath;
	}

	public static boolean hasPersistedPermission(Context ctx, String treePath) {
		String uri = StoragePathHelper.stripTreePath(treePath);
		ContentResolver res = ctx.getContentResolver();
		List<UriPermission> persistedPermissions = res.getPersistedUriPermissions();
		boolean res2 = false;
		for (UriPermission permission : persistedPermissions) {
			if (permission.isReadPermission() && permission.getUri().toString().equals(uri)) {
				res2 = true;
			}
		}
		return res2;
	}

	public static void openDocumentTree(String treePath, Activity activity, int requestCode) {
		String treePathType = normalizeTreePath(treePath);
		Uri rootUri = Uri.parse(treePathType);

		Intent intent = new Intent(StringCipher.decrypt("")); //$NON-NLS-1$
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
				| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
				| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
				| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			intent.putExtra(StringCipher.decrypt(""), rootUri); //$NON-NLS-1$
		}
		activity.startActivityForResult(intent, requestCode);
	}
}
