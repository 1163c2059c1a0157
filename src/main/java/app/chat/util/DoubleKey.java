/*
 * Combines two Glide cache keys into one so that a cached resource is tied to both. Equality, hash
 * and the disk-cache digest all take the first key and then the second, so swapping the two keys
 * gives a different key.
 */
package app.chat.util;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

import app.crypto.StringCipher;

public class DoubleKey implements Key {
   private final Key first;
   private final Key second;

   public DoubleKey(Key first, Key second) {
      this.first = first;
      this.second = second;
   }

   public boolean equals(Object o) {
      if(!(o instanceof DoubleKey)) {
         return false;
      } else {
         DoubleKey other = (DoubleKey)o;
         return this.first.equals(other.first) && this.second.equals(other.second);
      }
   }

   public int hashCode() {
      int result = this.first.hashCode();
      // With a first hash of 3 and a second of 5, the result is 31*3+5 = 98; the multiplier makes
      // the order of the keys matter.
      result = 31 * result + this.second.hashCode();
      return result;
   }

   public String toString() {
      return StringCipher.decrypt("NAAaBSIRAgELPwQJCwMOGxYCFSoMF0k=") + this.first + StringCipher.decrypt("XEEdDQYeAB0bBgRN") + this.second + '}';
   }

   public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
      this.first.updateDiskCacheKey(messageDigest);
      this.second.updateDiskCacheKey(messageDigest);
   }
}
