/*
 * Asks the native layer for a secret key on the first call and caches it in a static field. Later
 * calls return the same string without calling the native layer again.
 */
package app.secret;

import net.melteria.draw.model.NativeAPI;

public class SecretKeyHolder {

  private static String secretKey;

  public static String getSecretKey(){
    if (secretKey == null){
      secretKey = NativeAPI.nativeCreateSecretKey();
    }
    return secretKey;
  }

}
