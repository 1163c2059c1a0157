/*
 * Reports whether external storage is mounted, present and has more than 100 KiB free, treating
 * any failure as unusable.
 */
package app.push.core;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

import app.logging.LogUtil;

public class StorageUtils {
	public static long getExternalFreeBytes() {
		long n = 0L;
		if (!isExternalStorageNotMounted()) {
			final File externalStorageDirectory = Environment.getExternalStorageDirectory();
			if (externalStorageDirectory != null) {
				if (TextUtils.isEmpty(externalStorageDirectory.getPath())) {
					return 0L;
				}
				try {
					final StatFs statFs = new StatFs(externalStorageDirectory.getPath());
					// Four blocks are held back, so block size 4096 with 100 available gives 4096
					// * 96 = 393216; fewer than four available gives a negative result, which
					// counts as low. The long operand keeps the product from overflowing int.
					n = statFs.getBlockSize() * (statFs.getAvailableBlocks() - 4L);
				} catch (Throwable t) {
					return 0L;
				}
			}
		}
		return n;
	}

	public static boolean isExternalStorageRemoved() {
		try {
			return Environment.getExternalStorageState().equals("removed");
		} catch (Exception ex) {
			LogUtil.logException(ex);
			return true;
		}
	}

	public static boolean isExternalStorageNotMounted() {
		try {
			// Any state other than mounted, such as read-only, counts as not mounted.
			return !Environment.getExternalStorageState().equals("mounted");
		} catch (Exception ex) {
			Log.e("XMPush-", new StringBuilder().append("check SDCard is busy: ").append(ex).toString());
			return true;
		}
	}

	public static boolean isStorageSpaceLow() {
		long externalFreeBytes = getExternalFreeBytes();
		return externalFreeBytes <= 102400L;
	}

	public static boolean isExternalStorageUsable() {
		return !isExternalStorageNotMounted() && !isStorageSpaceLow() && !isExternalStorageRemoved();
	}
}
