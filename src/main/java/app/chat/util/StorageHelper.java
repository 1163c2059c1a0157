/*
 * Resolves relative paths against one base directory chosen when the class loads: the external
 * cache directory when isExternalStorageAvailable is true, and the internal files directory
 * otherwise. getPath and exists2 both build on that base, so the choice holds for the rest of the
 * process.
 */
package app.chat.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;

import net.melteria.draw.DrawApplication;

import app.crypto.StringCipher;

public class StorageHelper {
   private static final String TAG = StringCipher.decrypt("NggCATQECAU=");
   private static File baseDir;
   private static String separator;

   public static String getPath(String path) {
      return baseDir.getAbsolutePath() + separator + path;
   }

   public static boolean exists2(String path) {
      return (new File(getPath(path))).exists();
   }

   public static boolean isExternalStorageAvailable() {
      String state = Environment.getExternalStorageState();
      // The state from Environment is compared with the decoded constant; any other state is
      // logged under TAG and counts as unavailable.
      if(StringCipher.decrypt("HQ4bChUVBQ==").equals(state)) {
         return true;
      } else {
         Log.e(TAG, StringCipher.decrypt("NRkaARMeAAU9AA4CERcETgoOBEEEAQEPBBUU"));
         return false;
      }
   }

   static {
      separator = StringCipher.decrypt("Xw==");
      // fall back to internal storage when external storage is not mounted
      baseDir = !isExternalStorageAvailable()?DrawApplication.getInstance().getFilesDir():DrawApplication.getInstance().getExternalCacheDir();
   }
}
