// Stand-in for the payment SDK's Base64 helper (not served by Maven Central).
package pendingStubView;

import android.util.Base64;

public class ScreenUtil {
    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
