// Stand-in for a utility class of the Alipay SDK (not served by Maven Central), under the name its
// callers in this tree use; only the called members.
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class RequestSigner {

    /** The active network of the device, null when there is none or it cannot be read. */
    public static NetworkInfo getActiveNetworkInfo(Object payContext, Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
